// Stand-in for the Android FFmpeg wrapper's command kit: builds an ffmpeg command line, keeps the
// running process and the time it has processed. The program comes from org.bytedeco:ffmpeg.
package com.admob.ads;

import java.util.ArrayList;

public class FfCmd {
    volatile Process process;
    volatile int processedTime;

    public Builder createCommand() {
        return new Builder();
    }

    /** Seconds of output written by the running command. */
    public int getProcessedTime() {
        return processedTime;
    }

    public void stopffmpeg() {
        Process p = process;
        if (p != null) {
            p.destroy();
        }
    }

    /** Path of the ffmpeg/ffprobe program unpacked by org.bytedeco's Loader (looked up by name, so no compile-time dependency). */
    static String program(String name) throws Exception {
        Class<?> loader = Class.forName("org.bytedeco.javacpp.Loader");
        return (String) loader.getMethod("load", Class.class).invoke(null, Class.forName("org.bytedeco.ffmpeg." + name));
    }

    public class Builder {
        final ArrayList<String> args = new ArrayList<>();
        String output;

        public Builder inputPaths(String[] paths) {
            for (String path : paths) {
                args.add("-i");
                args.add(path);
            }
            return this;
        }

        public Builder overwrite() {
            args.add(0, "-y");
            return this;
        }

        public Builder extraCommand(String extra) {
            if (extra != null) {
                for (String arg : extra.trim().split("\\s+")) {
                    if (!arg.isEmpty()) {
                        args.add(arg);
                    }
                }
            }
            return this;
        }

        public Builder outputPath(String path) {
            output = path;
            return this;
        }

        public cmd build() {
            args.add(output);
            return new cmd(FfCmd.this, args);
        }
    }
}
