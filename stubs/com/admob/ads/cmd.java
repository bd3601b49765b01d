// Stand-in for the Android FFmpeg wrapper's built command: the ffmpeg arguments and the kit running them.
package com.admob.ads;

import java.util.List;

public class cmd {
    final FfCmd kit;
    final List<String> args;

    cmd(FfCmd kit, List<String> args) {
        this.kit = kit;
        this.args = args;
    }
}
