/*
 * Client side of a cross-process playback service: each interface method turns into one
 * synchronous Binder transaction. The generic call helper writes the interface token and
 * arguments, sends them, checks the reply for a remote exception and hands the reply back. Small
 * typed readers (run, i, l, f, s and the three array getters) take one value from the reply and
 * recycle it. A method only works if its transaction code and argument order match what the
 * receiving side reads, since the parcel carries no names or types.
 */
package app.media2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import static app.media2.PlaybackServiceStub.*;

/**
 * Client side of the playback service in another process: each call is marshalled with the codes
 * and argument order that PlaybackServiceStub.onTransact reads.
 */
final class MediaPlaybackServiceProxy implements MediaPlaybackControl {
    /**
     * Written at the head of every request as the interface token, so it must be the same text the
     * receiving side expects for this interface.
     */
    private static final String DESCRIPTOR = "info.androidhive.materialdesign.IMediaPlaybackService";
    private final IBinder remote;

    MediaPlaybackServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** Sends code with args written in order; returns the reply positioned after the exception header. */
    private Parcel call(int code, Object... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            for (Object a : args) {
                // Each argument is written by its runtime type in the given order; booleans go out
                // as an int 1 or 0, and anything not matched above is cast to long[]. For example
                // openQueue(list, 3) writes the long array first, then the int 3.
                if (a instanceof Integer) data.writeInt((Integer) a);
                else if (a instanceof Boolean) data.writeInt((Boolean) a ? 1 : 0);
                else if (a instanceof Long) data.writeLong((Long) a);
                else if (a instanceof Float) data.writeFloat((Float) a);
                else if (a instanceof String) data.writeString((String) a);
                else data.writeLongArray((long[]) a);
            }
            // Flag 0 makes this a blocking call that waits for the reply, which the reads below
            // depend on.
            remote.transact(code, data, reply, 0);
            // Rethrows any exception the remote side put in the reply header; otherwise it moves
            // past that header so the next read gets the return value.
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            // The caller never sees the reply on failure, so it has to be freed here before
            // rethrowing.
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    /**
     * For calls with no return value: the reply is only checked for an exception, then dropped.
     */
    private void run(int code, Object... args) throws RemoteException {
        call(code, args).recycle();
    }

    /**
     * Also used for boolean results, which travel as an int; the callers treat any nonzero value
     * as true.
     */
    private int i(int code, Object... args) throws RemoteException {
        Parcel p = call(code, args);
        int r = p.readInt();
        p.recycle();
        return r;
    }

    private long l(int code, Object... args) throws RemoteException {
        Parcel p = call(code, args);
        long r = p.readLong();
        p.recycle();
        return r;
    }

    /**
     * Takes no arguments because only argument-free getters return a float.
     */
    private float f(int code) throws RemoteException {
        Parcel p = call(code);
        float r = p.readFloat();
        p.recycle();
        return r;
    }

    private String s(int code, Object... args) throws RemoteException {
        Parcel p = call(code, args);
        String r = p.readString();
        p.recycle();
        return r;
    }

    @Override public void skipToQueueItem(int index) throws RemoteException { run(TRANSACTION_skipToQueueItem, index); }
    @Override public void openQueue(long[] list, int position) throws RemoteException { run(TRANSACTION_openQueue, list, position); }
    @Override public int getAudioSessionId() throws RemoteException { return i(TRANSACTION_getAudioSessionId); }
    @Override public void skipToNext() throws RemoteException { run(TRANSACTION_skipToNext); }
    @Override public void seekTo(int timeSeconds) throws RemoteException { run(TRANSACTION_seekTo, timeSeconds); }
    @Override public long getBufferedDuration() throws RemoteException { return l(TRANSACTION_getBufferedDuration); }
    @Override public String getAlbumName() throws RemoteException { return s(TRANSACTION_getAlbumName); }
    @Override public int getQueuePosition() throws RemoteException { return i(TRANSACTION_getQueuePosition); }
    @Override public String getArtistName() throws RemoteException { return s(TRANSACTION_getArtistName); }
    @Override public void skipToPrevious() throws RemoteException { run(TRANSACTION_skipToPrevious); }
    /**
     * Sends the moveQueueItem code; index1 is written before index2 and the reply carries one int.
     */
    @Override public int moveQueueItemTo(int index1, int index2) throws RemoteException { return i(TRANSACTION_moveQueueItem, index1, index2); }
    @Override public float getVolume() throws RemoteException { return f(TRANSACTION_getVolume); }
    @Override public void setShuffle(boolean rndSelected) throws RemoteException { run(TRANSACTION_setShuffle, rndSelected); }
    @Override public void setLooping(boolean val) throws RemoteException { run(TRANSACTION_setLooping, val); }
    @Override public int getPlaybackState() throws RemoteException { return i(TRANSACTION_getPlaybackState); }
    @Override public int indexOfQueueId(long id) throws RemoteException { return i(TRANSACTION_indexOfQueueId, id); }
    /**
     * Two floats are written, left first, then right.
     */
    @Override public void setPanning(float left, float right) throws RemoteException { run(TRANSACTION_setPanning, left, right); }
    @Override public boolean isLoading() throws RemoteException { return i(TRANSACTION_isLoading) != 0; }
    @Override public void setEnabled(boolean val) throws RemoteException { run(TRANSACTION_setEnabled, val); }
    /**
     * Writes one long and reads one long back, unlike seekTo which sends an int and reads nothing.
     */
    @Override public long seekToPosition(long whereto) throws RemoteException { return l(TRANSACTION_seekToPosition, whereto); }
    @Override public float getSpeed2() throws RemoteException { return f(TRANSACTION_getSpeed2); }
    @Override public long getTotalDuration() throws RemoteException { return l(TRANSACTION_getTotalDuration); }
    @Override public int getCurrentIndex() throws RemoteException { return i(TRANSACTION_getCurrentIndex); }
    @Override public void setAutoPlay(boolean enableAutoPlay) throws RemoteException { run(TRANSACTION_setAutoPlay, enableAutoPlay); }
    @Override public String getQueueTitle(int index) throws RemoteException { return s(TRANSACTION_getQueueTitle, index); }
    @Override public long getCurrentPosition() throws RemoteException { return l(TRANSACTION_getCurrentPosition); }
    @Override public void setQueueOrder(long[] list, int position) throws RemoteException { run(TRANSACTION_setQueueOrder, list, position); }
    @Override public void removeQueueItem(int index) throws RemoteException { run(TRANSACTION_removeQueueItem, index); }
    @Override public void swapQueueItems(int index1, int index2) throws RemoteException { run(TRANSACTION_swapQueueItems, index1, index2); }
    @Override public void setDataSource(String path) throws RemoteException { run(TRANSACTION_setDataSource, path); }
    @Override public int getRepeatCount() throws RemoteException { return i(TRANSACTION_getRepeatCount); }
    @Override public String getPath() throws RemoteException { return s(TRANSACTION_getPath); }
    @Override public int getRepeatMode() throws RemoteException { return i(TRANSACTION_getRepeatMode); }
    @Override public int getShuffleMode() throws RemoteException { return i(TRANSACTION_getShuffleMode); }
    @Override public void seekRange(int start, int end) throws RemoteException { run(TRANSACTION_seekRange, start, end); }
    @Override public void setSpeed(float value) throws RemoteException { run(TRANSACTION_setSpeed, value); }
    @Override public int getRelativeIndex(int offset) throws RemoteException { return i(TRANSACTION_getRelativeIndex, offset); }
    @Override public boolean isPlaying() throws RemoteException { return i(TRANSACTION_isPlaying) != 0; }
    @Override public void clearQueue() throws RemoteException { run(TRANSACTION_clearQueue); }
    /**
     * Uses the setVolume code with a single float.
     */
    @Override public void setVolumeLevel(float level) throws RemoteException { run(TRANSACTION_setVolume, level); }
    @Override public long getQueueDuration() throws RemoteException { return l(TRANSACTION_getQueueDuration); }
    @Override public void pause() throws RemoteException { run(TRANSACTION_pause); }
    @Override public void play() throws RemoteException { run(TRANSACTION_play); }
    @Override public int getQueueLength() throws RemoteException { return i(TRANSACTION_getQueueLength); }
    @Override public void setRepeatMode(int mode) throws RemoteException { run(TRANSACTION_setRepeatMode, mode); }
    @Override public void setShuffleMode(int shufflemode) throws RemoteException { run(TRANSACTION_setShuffleMode, shufflemode); }
    @Override public void stop() throws RemoteException { run(TRANSACTION_stop); }
    @Override public String getSongTitle() throws RemoteException { return s(TRANSACTION_getSongTitle); }
    @Override public boolean hasNext() throws RemoteException { return i(TRANSACTION_hasNext) != 0; }
    @Override public void setQueueIndex(int index) throws RemoteException { run(TRANSACTION_setQueueIndex, index); }
    /**
     * The whole array travels as one argument and is written with writeLongArray; the reply is an
     * int.
     */
    @Override public int addToQueue(long[] ids) throws RemoteException { return i(TRANSACTION_addToQueue, (Object) ids); }
    @Override public int removeQueueIndex(int which) throws RemoteException { return i(TRANSACTION_removeQueueIndex, which); }

    @Override
    public long[] getQueue() throws RemoteException {
        Parcel p = call(TRANSACTION_getQueue);
        // Reads a length-prefixed long array from the reply into a new array.
        long[] r = p.createLongArray();
        p.recycle();
        return r;
    }

    @Override
    public int[] getQueueIds() throws RemoteException {
        Parcel p = call(TRANSACTION_getQueueIds);
        // Same pattern as getQueue, but the reply holds an int array.
        int[] r = p.createIntArray();
        p.recycle();
        return r;
    }

    @Override
    public float[] getEqualizerBands() throws RemoteException {
        Parcel p = call(TRANSACTION_getEqualizerBands);
        // Same pattern again, with a float array of band values.
        float[] r = p.createFloatArray();
        p.recycle();
        return r;
    }
}
