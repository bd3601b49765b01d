// Stand-in for the app's copy of an OpenSubtitles client: a downloaded subtitle, saved beside the
// app's other subtitles as <video name>_dwn.srt (or .<format>).
package com.github.assrt.response;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.actions.FileUtils2;

public class SubtitleFile {
    public final byte[] data;
    public String videoPath;
    public String format;

    public SubtitleFile(byte[] data) {
        this.data = data;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setSubtitleFormat(String format) {
        this.format = format;
    }

    public SubtitleFile getContent(Context context) throws IOException {
        String suffix = format == null || format.equalsIgnoreCase("srt") ? "_dwn.srt" : "." + format;
        File out = new File(FileUtils2.getSubtitleDirectory(context), FileUtils2.getFileName(videoPath) + suffix);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            stream.write(data);
        }
        return this;
    }

    public String getContent() {
        return new String(data, StandardCharsets.UTF_8);
    }
}
