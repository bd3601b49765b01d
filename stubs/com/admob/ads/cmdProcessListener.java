// Stand-in for the Android FFmpeg wrapper's result callback.
package com.admob.ads;

public interface cmdProcessListener {
    void onSuccess(String message);

    void onFailure(int returnCode);
}
