/*
 * Runs subtitle work for SubtitleDialog. Mode 0 logs the shared client out; mode 1, the
 * one-argument constructor's default, searches and fills the dialog's result list. The search
 * creates and logs in the client on first use and stores it in the dialog, where later searches
 * and downloads reuse it. onPreExecute clears the list and shows progress; onPostExecute hides
 * progress and shows either the results or the empty view. Only mode 1 has these pre- and
 * post-steps.
 */
package app.player.ui;

import android.view.View;

import com.github.assrt.api.OpenSubtitlesClient;
import com.github.assrt.impl.OpenSubtitlesClientImpl;
import com.github.assrt.response.SubtitleInfo;

import java.io.File;
import java.net.URL;
import java.util.List;

import androidx.preference.PreferenceManager;

import app.async.SimpleAsyncTask;
import uplayer.video.player.R;

/**
 * Subtitle task for SubtitleDialog.
 * Mode 0 logs the client out; mode 1 searches OpenSubtitles and shows the results.
 */
public final class SubtitleSearchTask extends SimpleAsyncTask {

    /**
     * Any value other than 0 searches in doInBackground, but only exactly 1 gets the progress and
     * result handling.
     */
    public int mode;
    public final SubtitleDialog owner;

    public SubtitleSearchTask(SubtitleDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    public SubtitleSearchTask(SubtitleDialog owner) {
        this(owner, 1);
    }

    @Override
    public Object doInBackground(Object[] params) {
        int mode = this.mode;
        List<SubtitleInfo> results = null;
        SubtitleDialog owner = this.owner;
        switch (mode) {
            case 0:
                try {
                    OpenSubtitlesClient client = owner.client;
                    if (client != null) {
                        client.logout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            default: {
                // params must hold the video path first. It is used for the file-based search.
                String[] paths = (String[]) params;
                try {
                    // The server address is a setting; its default is the subtitle_server string.
                    URL url = new URL(PreferenceManager.getDefaultSharedPreferences(owner.getContext())
                            .getString("subtitle_server", owner.getString(R.string.subtitle_server)));
                    // The client logs in with the language current at creation. Later language
                    // changes still reach searches through owner.language, but not the login.
                    if (owner.client == null) {
                        OpenSubtitlesClientImpl newClient = new OpenSubtitlesClientImpl(url);
                        newClient.login("", "", owner.language, "YOUR_USER_AGENT");
                        owner.client = newClient;
                    }
                    String path = paths[0];
                    File file = new File(path);
                    String.valueOf(file.hashCode());
                    String.valueOf(file.length());
                    String query = owner.queryInput.getText().toString();
                    // When useQueryText is set, this runs a text search with the trimmed query.
                    // Otherwise the search uses the video file itself.
                    if (owner.useQueryText.booleanValue()) {
                        results = owner.client.searchSubtitles(owner.language, query.trim(), "", "");
                    } else {
                        results = owner.client.searchSubtitles(owner.language, file);
                    }
                } catch (Exception e1) {
                    // Any failure, including errors caught as Throwable, leaves results null.
                    e1.printStackTrace();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                return results;
            }
        }
    }

    @Override
    public void onPostExecute(Object result) {
        switch (this.mode) {
            case 1: {
                List<SubtitleInfo> subtitles = (List) result;
                SubtitleDialog subtitleDialog2 = this.owner;
                if (subtitleDialog2.progressView != null) {
                    subtitleDialog2.progressView.setVisibility(View.INVISIBLE);
                }
                // A cancelled task still hides progress, but leaves the list and the empty view
                // untouched.
                if (!cancelled) try {
                    int i = View.VISIBLE;
                    int j;
                    if (subtitles == null) {
                        j = View.VISIBLE;
                    } else {
                        j = 8;
                    }
                    subtitleDialog2.emptyView.setVisibility(j);
                    // Empty view is shown only for an empty result list
                    if (subtitles == null || subtitles.size() >= 1) {
                        i = View.GONE;
                    }
                    subtitleDialog2.emptyView.setVisibility(i);
                    // A null or empty result leaves the adapter as onPreExecute set it, with no
                    // rows.
                    if ((subtitles != null) && (subtitles.size() > 0)) {
                        subtitleDialog2.subtitleAdapter.subtitles = subtitles;
                        subtitleDialog2.subtitleAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onPreExecute() {
        switch (this.mode) {
            case 1: {
                SubtitleDialog subtitleDialog2 = this.owner;
                // Clearing before the search starts means old results disappear even if the search
                // then fails.
                subtitleDialog2.progressView.setVisibility(View.VISIBLE);
                subtitleDialog2.subtitleAdapter.subtitles = null;
                subtitleDialog2.subtitleAdapter.notifyDataSetChanged();
                return;
            }
            default:
                return;
        }
    }

}
