// Stand-in for the native player's track format class; the platform player never yields one.
package com.android.media.video.player;

import player.api.StringLookup;

public class abMediaFormat implements StringLookup {
    @Override
    public String lookup(String key) {
        return null;
    }
}
