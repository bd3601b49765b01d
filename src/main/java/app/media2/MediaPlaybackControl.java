/*
 * Declares the operations a client can invoke on the playback service: transport controls, queue
 * edits and queries, seeking, volume, speed and panning, and track and state queries.
 * PlaybackServiceStub.onTransact decodes each incoming transaction into one of these calls, and
 * asInterface hands out either the local implementation or MediaPlaybackServiceProxy as this type.
 * Each method declares RemoteException because a call may cross a process boundary.
 */
package app.media2;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * IPC interface of the media playback service.
 */
public interface MediaPlaybackControl extends IInterface {
    /**
     * The stub's skipToIndex code does not come here; it calls moveToIndex on PlaybackBinder
     * instead.
     */
    void skipToQueueItem(int index) throws RemoteException;

    void openQueue(long[] list, int position) throws RemoteException;

    int getAudioSessionId() throws RemoteException;

    void skipToNext() throws RemoteException;

    /**
     * Takes an int and returns nothing; seekToPosition is the separate long-based seek that
     * reports a long back.
     */
    void seekTo(int timeSeconds) throws RemoteException;

    long getBufferedDuration() throws RemoteException;

    String getAlbumName() throws RemoteException;

    int getQueuePosition() throws RemoteException;

    String getArtistName() throws RemoteException;

    void skipToPrevious() throws RemoteException;

    /**
     * The stub reaches this through TRANSACTION_moveQueueItem, reading index1 before index2, and
     * sends the int result back.
     */
    int moveQueueItemTo(int index1, int index2) throws RemoteException;

    float getVolume() throws RemoteException;

    void setShuffle(boolean rndSelected) throws RemoteException;

    void setLooping(boolean val) throws RemoteException;

    int getPlaybackState() throws RemoteException;

    int indexOfQueueId(long id) throws RemoteException;

    void setPanning(float left, float right) throws RemoteException;

    boolean isLoading() throws RemoteException;

    /**
     * The stub's separate setEnabledFlag code writes the service's enabled field without calling
     * this method.
     */
    void setEnabled(boolean val) throws RemoteException;

    long seekToPosition(long whereto) throws RemoteException;

    float getSpeed2() throws RemoteException;

    long getTotalDuration() throws RemoteException;

    float[] getEqualizerBands() throws RemoteException;

    int getCurrentIndex() throws RemoteException;

    void setAutoPlay(boolean enableAutoPlay) throws RemoteException;

    String getQueueTitle(int index) throws RemoteException;

    long getCurrentPosition() throws RemoteException;

    void setQueueOrder(long[] list, int position) throws RemoteException;

    void removeQueueItem(int index) throws RemoteException;

    void swapQueueItems(int index1, int index2) throws RemoteException;

    /**
     * The path comes from Parcel.readString, so a caller that writes null delivers null here.
     */
    void setDataSource(final String path) throws RemoteException;

    int getRepeatCount() throws RemoteException;

    String getPath() throws RemoteException;

    long[] getQueue() throws RemoteException;

    int getRepeatMode() throws RemoteException;

    int getShuffleMode() throws RemoteException;

    int[] getQueueIds() throws RemoteException;

    void seekRange(int start, int end) throws RemoteException;

    void setSpeed(float value) throws RemoteException;

    int getRelativeIndex(int offset) throws RemoteException;

    boolean isPlaying() throws RemoteException;

    void clearQueue() throws RemoteException;

    /**
     * Reached through the code named TRANSACTION_setVolume.
     */
    void setVolumeLevel(float level) throws RemoteException;

    long getQueueDuration() throws RemoteException;

    void pause() throws RemoteException;

    void play() throws RemoteException;

    int getQueueLength() throws RemoteException;

    void setRepeatMode(int mode) throws RemoteException;

    void setShuffleMode(int shufflemode) throws RemoteException;

    void stop() throws RemoteException;

    String getSongTitle() throws RemoteException;

    boolean hasNext() throws RemoteException;

    void setQueueIndex(int index) throws RemoteException;

    int addToQueue(long[] ids) throws RemoteException;

    int removeQueueIndex(int which) throws RemoteException;
}
