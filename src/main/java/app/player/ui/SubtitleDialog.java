/*
 * Dialog for finding subtitles online for the video whose path is in the static videoPath.
 * performSearch picks the search mode from the text field and starts SubtitleSearchTask; a result
 * click goes through SwitchingListener and can lead to download, which runs SubtitleDownloadTask.
 * The views, the language and the client are kept in fields so these task and listener classes can
 * reach them.
 */
package app.player.ui;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.video.player.extras.ItemClickSupport;
import android.video.player.video.activity.VideoActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.assrt.api.OpenSubtitlesClient;
import com.github.assrt.response.SubtitleInfo;

import app.dispatch.SwitchingListener;
import app.video.list.SubtitleAdapter;
import uplayer.video.player.R;

/**
 * Online subtitle search for the video at videoPath: search by the video file or by typed text in
 * the chosen language; tapping a result downloads it.
 */
public class SubtitleDialog extends DialogFragment {
    /**
     * Static, so it is shared by every dialog instance and must be set before a search starts.
     */
    public static String videoPath;
    public EditText queryInput;
    /**
     * Reset on every search to tell the task whether to search by text or by the file.
     */
    public Boolean useQueryText = Boolean.FALSE;
    public OpenSubtitlesClient client;
    public String language = "";
    public View progressView;
    public View emptyView;
    public final SubtitleAdapter subtitleAdapter = new SubtitleAdapter();
    public VideoActivity callback;

    /** Searches by the typed text when there is some, else by the video file. */
    public static void performSearch(SubtitleDialog dialog) {
        // Trimming means text made only of spaces still counts as empty and leads to a file
        // search.
        if (dialog.queryInput.getText().toString().trim().length() > 0) {
            dialog.useQueryText = Boolean.TRUE;
        } else {
            dialog.useQueryText = Boolean.FALSE;
        }
        // The path is passed as the task's one parameter; the cast makes the array the varargs
        // list itself.
        new SubtitleSearchTask(dialog).execute((Object[]) new String[]{videoPath});
    }

    public static void download(SubtitleDialog dialog, SubtitleInfo subtitle, String videoPath) {
        new SubtitleDownloadTask(dialog, subtitle, videoPath).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        callback = (VideoActivity) getActivity();
        View root = inflater.inflate(R.layout.dia_subtitle_search, container, false);
        queryInput = root.findViewById(R.id.edt_search);
        queryInput.setOnEditorActionListener(new EditorActionListener(0, this));
        progressView = root.findViewById(R.id.progressBar2);
        emptyView = root.findViewById(R.id.txt_warn);
        RecyclerView list = root.findViewById(R.id.rv);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(subtitleAdapter);
        ItemClickSupport.from(list).clickCallback = new SwitchingListener(23, this);
        root.findViewById(R.id.img_close).setOnClickListener(new SubtitleClickListener(this, 0));
        root.findViewById(R.id.img_search).setOnClickListener(new SubtitleClickListener(this, 1));
        root.findViewById(R.id.img_back).setOnClickListener(new SubtitleClickListener(this, 2));
        Spinner spinner = root.findViewById(R.id.spinner);
        spinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.sub_languages)));
        // Language codes kept in the same order as the names in the spinner, so the listener can
        // look up the code for the selected position.
        TypedArray codes = getResources().obtainTypedArray(R.array.sub_language_codes);
        spinner.setOnItemSelectedListener(new LanguageSelectListener(this, codes));
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only starts the extra task when a client exists, i.e. one was set up earlier.
        if (client != null) {
            new SubtitleSearchTask(this, 0).execute();
        }
    }
}
