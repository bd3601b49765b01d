/*
 * Downloads one chosen subtitle for a video and closes the subtitle dialog afterwards.
 * onPreExecute shows the progress view and deletes subtitle files already stored for the video
 * under each listed extension. doInBackground fetches the files for the chosen subtitle through
 * owner.client, which the dialog's search created. It returns the text of the first file.
 * onPostExecute hides the progress view and, unless cancelled, announces the download on the
 * default event bus, toasts the outcome and removes the dialog.
 */
package app.player.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.github.assrt.response.SubtitleFile;
import com.github.assrt.response.SubtitleInfo;

import java.io.File;
import java.util.List;

import app.async.SimpleAsyncTask;

import app.actions.FileUtils2;

import app.media.actions.MediaUtils;

import org.greenrobot.eventbus.EventBus;

import uplayer.video.player.R;

/**
 * Task that downloads a subtitle from OpenSubtitles for a video.
 *
 * onPreExecute shows the progress view and deletes existing subtitle files
 * for the video; doInBackground downloads the subtitle content;
 * onPostExecute hides the progress view, shows a success or failure toast
 * and removes the dialog.
 */
public final class SubtitleDownloadTask extends SimpleAsyncTask {

    public final SubtitleInfo subtitle;
    public final String videoPath;
    public final SubtitleDialog owner;

    public SubtitleDownloadTask(SubtitleDialog owner, SubtitleInfo subtitleInfo, String videoPath) {
        this.owner = owner;
        this.subtitle = subtitleInfo;
        this.videoPath = videoPath;
    }

    @Override
    public Object doInBackground(Object[] params) {
        try {
            // Cancellation is checked before and after the network call, so a task cancelled
            // mid-download returns null without touching the returned files.
            if (!cancelled) {
                List<SubtitleFile> subtitleFiles = this.owner.client.downloadSubtitles(subtitle.getSubtitleFileId());
                if (!cancelled) {
                    subtitle.getFileName();
                    subtitle.getFormat();
                    // Only the first returned file is used. An empty list throws here, is caught
                    // below and ends as null, which is the failure case.
                    subtitleFiles.get(0).setVideoPath(videoPath);
                    subtitleFiles.get(0).setSubtitleFormat(subtitle.getFormat());
                    // The saved subtitle's text goes to onPostExecute; null means it failed.
                    return subtitleFiles.get(0).getContent(this.owner.getContext()).getContent();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        // Only a non-null text counts as success.
        boolean bool = result != null;
        try {
            SubtitleDialog subtitleDialog = this.owner;
            if (subtitleDialog.progressView != null) {
                // 4 is View.INVISIBLE, so the view keeps its space in the layout.
                subtitleDialog.progressView.setVisibility(4);
            }
            if (!cancelled) {
                // The string event is posted for both outcomes, before the toast is shown.
                EventBus.getDefault().post("subtitle_dwmld");
                if (bool) {
                    Toast.makeText(this.owner.getContext(), R.string.subtle_downlded, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this.owner.getContext(), R.string.no_service, Toast.LENGTH_LONG).show();
                }
                this.owner.getActivity().getSupportFragmentManager().beginTransaction().remove(this.owner).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreExecute() {
        SubtitleDialog subtitleDialog = this.owner;
        View progressView = subtitleDialog.progressView;
        progressView.setVisibility(0);
        Context context = subtitleDialog.getContext();
        String videoPath2 = this.videoPath;

        // Ensures MediaUtils is initialised
        File trimmedFile = MediaUtils.trimmedFile;
        try {
            String[] subtitleExt = {"_dwn.srt", ".srt", ".ssa", ".ass", ".scc", ".stl", ".ttml", ".txt", ".smi"};
            int subtitleExtLength = subtitleExt.length;
            int i = 0;
            while (subtitleExtLength-- > 0) {
                String ext = subtitleExt[i];
                i++;
                // Each name is the subtitle directory, then the name FileUtils2.getFileName gives
                // for the video path, then one of the nine extensions. Names with no existing file
                // are skipped.
                File subtitleFile = new File(FileUtils2.getSubtitleDirectory(context) + "/" + FileUtils2.getFileName(videoPath2) + ext);
                if (subtitleFile.exists()) {
                    subtitleFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
