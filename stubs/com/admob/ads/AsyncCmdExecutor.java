// Stand-in for the Android FFmpeg wrapper's executor: runs the ffmpeg program of org.bytedeco:ffmpeg
// on a worker thread, feeds the kit's processed time from ffmpeg's "time=" lines, then reports on
// the main thread to the listener and, as the native library did, to CmdService.FFCMD_Finished.
package com.admob.ads;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AsyncCmdExecutor {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)");
    private final cmd command;
    private final cmdProcessListener listener;

    public AsyncCmdExecutor(cmd command, cmdProcessListener listener) {
        this.command = command;
        this.listener = listener;
    }

    public void execute() {
        new Thread(this::run, "ffmpeg").start();
    }

    private void run() {
        FfCmd kit = command.kit;
        int code;
        StringBuilder log = new StringBuilder();
        try {
            ArrayList<String> line = new ArrayList<>();
            line.add(FfCmd.program("ffmpeg"));
            line.add("-nostdin");
            line.addAll(command.args);
            Process process = kit.process = new ProcessBuilder(line).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String s; (s = reader.readLine()) != null; ) {
                log.append(s).append('\n');
                Matcher m = TIME.matcher(s);
                if (m.find()) {
                    kit.processedTime = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Integer.parseInt(m.group(3));
                }
            }
            code = process.waitFor();
        } catch (Throwable e) {
            e.printStackTrace();
            code = -1;
        }
        kit.process = null;
        final int rc = code;
        final String message = log.toString();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (rc == 0) {
                listener.onSuccess(message);
            } else {
                System.err.println(message);
                listener.onFailure(rc);
            }
            CmdService.FFCMD_Finished(String.valueOf(rc));
        });
    }
}
