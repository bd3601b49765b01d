/*
 * Receives binder transactions for the playback service and turns each into a call on
 * MediaPlaybackControl or on the PlaybackBinder subclass, writing any result back into the reply
 * parcel. A client obtains a MediaPlaybackControl through asInterface, which returns this object
 * itself when the binder is local and otherwise wraps it in MediaPlaybackServiceProxy. The sending
 * side and onTransact must agree on the DESCRIPTOR string, the TRANSACTION_ code numbers and the
 * order in which arguments and results are written. Several cases cast this to PlaybackBinder and
 * reach the service through serviceRef, so those cases throw ClassCastException unless the
 * concrete instance is a PlaybackBinder.
 */
package app.media2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.video.player.audio.service.MediaPlaybackService;

import app.floating.PlaybackBinder;

/**
 * Local-side IPC implementation stub class.
 */
public abstract class PlaybackServiceStub extends Binder implements MediaPlaybackControl {
    /**
     * Interface token: attachInterface registers it, INTERFACE_TRANSACTION reports it, and
     * enforceInterface compares it with the token at the head of each incoming call parcel, so a
     * sender using a different string has every call rejected.
     */
    private static final String DESCRIPTOR = "info.androidhive.materialdesign.IMediaPlaybackService";

    /**
     * Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
     * find it and skip the parcel round trip for callers in the same process.
     */
    public PlaybackServiceStub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder, the local implementation when one is registered under
     * DESCRIPTOR, and a MediaPlaybackServiceProxy otherwise, so callers use one type either way.
     */
    public static MediaPlaybackControl asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // The instanceof test keeps out a local object registered under the same descriptor that
        // does not implement MediaPlaybackControl; such an object falls through to the proxy.
        if (((iin != null) && (iin instanceof MediaPlaybackControl))) {
            return ((MediaPlaybackControl) iin);
        }
        // No matching local interface: calls go through the proxy, are marshalled into parcels,
        // and arrive back in onTransact.
        return new MediaPlaybackServiceProxy(obj);
    }

    /**
     * The stub is its own binder, so asBinder returns this object itself.
     */
    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Answered before the token check because an interface query carries no token; it only
            // reports the descriptor.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
        // enforceInterface throws SecurityException when the parcel's token differs from
        // DESCRIPTOR, so no method runs for a mismatched caller; codes outside the call range skip
        // the check.
        if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
            data.enforceInterface(DESCRIPTOR);
        }
        switch (code) {
            case TRANSACTION_play: {
                play();
                // writeNoException puts the success header the reader checks before any result; a
                // void call writes nothing more after it.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_pause: {
                pause();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_stop: {
                stop();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_isPlaying: {
                boolean _result = isPlaying();
                reply.writeNoException();
                // Booleans travel as ints, 1 for true and 0 for false.
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case TRANSACTION_getSongTitle: {
                String _result = getSongTitle();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getAlbumName: {
                String _result = getAlbumName();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getArtistName: {
                String _result = getArtistName();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getArtistId: {
                // getArtistId is not declared on MediaPlaybackControl, so the call goes through
                // the PlaybackBinder cast.
                long _result = ((PlaybackBinder) this).getArtistId();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case TRANSACTION_moveQueueItem: {
                int _arg0;
                // Arguments are read in the order they were written: the first int becomes index1
                // and the second index2, so swapping the reads would swap the two positions.
                _arg0 = data.readInt();
                int _arg1;
                _arg1 = data.readInt();
                int _result = moveQueueItemTo(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getPath: {
                String _result = getPath();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getAudioSessionId: {
                int _result = getAudioSessionId();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_openQueue: {
                long[] _arg0;
                // createLongArray reads a length and then that many longs; a length of -1 yields
                // null, which is passed on to openQueue as is.
                _arg0 = data.createLongArray();
                int _arg1;
                _arg1 = data.readInt();
                openQueue(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getQueue: {
                long[] _result = getQueue();
                reply.writeNoException();
                // writeLongArray writes the length first, or -1 for a null array, so the reader
                // can rebuild null as null.
                reply.writeLongArray(_result);
                return true;
            }
            case TRANSACTION_getShuffleMode: {
                int _result = getShuffleMode();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getRepeatMode: {
                int _result = getRepeatMode();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getRepeatCount: {
                int _result = getRepeatCount();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_seekRange: {
                int _arg0;
                _arg0 = data.readInt();
                int _arg1;
                _arg1 = data.readInt();
                seekRange(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getQueuePosition: {
                int _result = getQueuePosition();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getCurrentIndex: {
                int _result = getCurrentIndex();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setQueueIndex: {
                int _arg0;
                _arg0 = data.readInt();
                setQueueIndex(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setSpeed: {
                float _arg0;
                _arg0 = data.readFloat();
                setSpeed(_arg0);
                reply.writeNoException();
                return true;
            }
            // Two removal codes exist: this one returns removeQueueIndex's int to the caller,
            // while TRANSACTION_removeQueueItem at offset 22 calls removeQueueItem and writes no
            // result.
            case TRANSACTION_removeQueueIndex: {
                int _arg0;
                _arg0 = data.readInt();
                int _result = removeQueueIndex(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getQueueDuration: {
                long _result = getQueueDuration();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case TRANSACTION_getTotalDuration: {
                long _result = getTotalDuration();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case TRANSACTION_getQueueIds: {
                int[] _result = getQueueIds();
                reply.writeNoException();
                reply.writeIntArray(_result);
                return true;
            }
            case TRANSACTION_addToQueue: {
                long[] _arg0;
                // addToQueue receives the whole decoded array, possibly null, and its int result
                // is written after the header.
                _arg0 = data.createLongArray();
                int _result = addToQueue(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getSpeed2: {
                float _result = getSpeed2();
                reply.writeNoException();
                reply.writeFloat(_result);
                return true;
            }
            case TRANSACTION_isLoading: {
                boolean _result = isLoading();
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case TRANSACTION_isPlayerNull: {
                // Result is true when the service's multiPlayer is null. The field is read while
                // holding the service's monitor, so the read is ordered with any code that changes
                // multiPlayer under the same lock; the other service fields below are read without
                // it.
                MediaPlaybackService service = (MediaPlaybackService) ((PlaybackBinder) this).serviceRef.get();
                boolean _result;
                synchronized (service) {
                    _result = service.multiPlayer == null;
                }
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case TRANSACTION_setDataSource: {
                String _arg0;
                // readString returns null when a null string was written, and that null reaches
                // setDataSource unchanged.
                _arg0 = data.readString();
                setDataSource(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getVolume: {
                float _result = getVolume();
                reply.writeNoException();
                reply.writeFloat(_result);
                return true;
            }
            case TRANSACTION_setVolume: {
                float _arg0;
                _arg0 = data.readFloat();
                // Code name and method differ: TRANSACTION_setVolume calls setVolumeLevel.
                setVolumeLevel(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_skipToQueueItem: {
                int _arg0;
                _arg0 = data.readInt();
                skipToQueueItem(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_hasNext: {
                boolean _result = hasNext();
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case TRANSACTION_skipToPrevious: {
                skipToPrevious();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_skipToNext: {
                skipToNext();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setPanning: {
                float _arg0;
                _arg0 = data.readFloat();
                float _arg1;
                _arg1 = data.readFloat();
                setPanning(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setShuffle: {
                boolean _arg0;
                // Any nonzero int decodes as true, so a sender writing 1 or 2 gets the same
                // result; only 0 means false.
                _arg0 = (0 != data.readInt());
                setShuffle(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setAutoPlay: {
                boolean _arg0;
                _arg0 = (0 != data.readInt());
                setAutoPlay(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setLooping: {
                boolean _arg0;
                _arg0 = (0 != data.readInt());
                setLooping(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setQueueOrder: {
                long[] _arg0;
                _arg0 = data.createLongArray();
                int _arg1;
                _arg1 = data.readInt();
                setQueueOrder(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_clearQueue: {
                clearQueue();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getBufferedDuration: {
                long _result = getBufferedDuration();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case TRANSACTION_getCurrentPosition: {
                long _result = getCurrentPosition();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            // Unlike seekTo, which reads an int and writes nothing back, this reads a long and
            // writes back the long that seekToPosition returns.
            case TRANSACTION_seekToPosition: {
                long _arg0;
                _arg0 = data.readLong();
                long _result = seekToPosition(_arg0);
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case TRANSACTION_seekTo: {
                int _arg0;
                _arg0 = data.readInt();
                seekTo(_arg0);
                reply.writeNoException();
                return true;
            }
            // TRANSACTION_skipToIndex does not call skipToQueueItem; it passes the read int to
            // PlaybackBinder.moveToIndex.
            case TRANSACTION_skipToIndex: {
                int _arg0;
                _arg0 = data.readInt();
                ((PlaybackBinder) this).moveToIndex(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getQueueTitle: {
                int _arg0;
                _arg0 = data.readInt();
                String _result = getQueueTitle(_arg0);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_removeQueueItem: {
                int _arg0;
                _arg0 = data.readInt();
                removeQueueItem(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setEnabled: {
                boolean _arg0;
                _arg0 = (0 != data.readInt());
                setEnabled(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_isEnabled: {
                // isEnabled, isAutoPlay and isLooping read public fields of the service directly,
                // without the lock used by isPlayerNull and without going through any method of
                // this interface.
                boolean _result = ((MediaPlaybackService) ((PlaybackBinder) this).serviceRef.get()).enabled;
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case TRANSACTION_isAutoPlay: {
                boolean _result = ((MediaPlaybackService) ((PlaybackBinder) this).serviceRef.get()).autoPlay;
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case TRANSACTION_isLooping: {
                boolean _result = ((MediaPlaybackService) ((PlaybackBinder) this).serviceRef.get()).looping;
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case TRANSACTION_isEqualizerEnabled: {
                // The equalizer, bass boost and virtualizer queries are methods of PlaybackBinder,
                // not of MediaPlaybackControl.
                boolean _result = ((PlaybackBinder) this).isEqualizerEnabled();
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case TRANSACTION_isBassBoostEnabled: {
                boolean _result = ((PlaybackBinder) this).isBassBoostEnabled();
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case TRANSACTION_isVirtualizerMissing: {
                boolean _result = ((PlaybackBinder) this).isVirtualizerMissing();
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case TRANSACTION_getEqualizerBands: {
                float[] _result = getEqualizerBands();
                reply.writeNoException();
                // writeFloatArray writes -1 for a null array, otherwise the length followed by
                // each band value.
                reply.writeFloatArray(_result);
                return true;
            }
            case TRANSACTION_getPlaybackState: {
                int _result = getPlaybackState();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // Sets the service's enabled field directly; unlike TRANSACTION_setEnabled at offset
            // 15, no setEnabled method runs, so anything that method does besides storing the flag
            // does not happen here.
            case TRANSACTION_setEnabledFlag: {
                boolean _arg0;
                _arg0 = (0 != data.readInt());
                ((MediaPlaybackService) ((PlaybackBinder) this).serviceRef.get()).enabled = _arg0;
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getRelativeIndex: {
                int _arg0;
                _arg0 = data.readInt();
                int _result = getRelativeIndex(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // Same pattern for autoPlay: the field is assigned directly, while
            // TRANSACTION_setAutoPlay at offset 43 goes through setAutoPlay.
            case TRANSACTION_setAutoPlayFlag: {
                boolean _arg0;
                _arg0 = (0 != data.readInt());
                ((MediaPlaybackService) ((PlaybackBinder) this).serviceRef.get()).autoPlay = _arg0;
                reply.writeNoException();
                return true;
            }
            // Same pattern for looping: the field is assigned directly, while
            // TRANSACTION_setLooping at offset 32 goes through setLooping.
            case TRANSACTION_setLoopingFlag: {
                boolean _arg0;
                _arg0 = (0 != data.readInt());
                ((MediaPlaybackService) ((PlaybackBinder) this).serviceRef.get()).looping = _arg0;
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getStatusFlag: {
                // Reports the service's statusFlag field as 1 or 0.
                boolean _result = ((MediaPlaybackService) ((PlaybackBinder) this).serviceRef.get()).statusFlag;
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case TRANSACTION_update: {
                // update is called on the service itself, and only the no-exception header
                // follows.
                MediaPlaybackService service = (MediaPlaybackService) ((PlaybackBinder) this).serviceRef.get();
                service.update();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getQueueLength: {
                int _result = getQueueLength();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // The two ints are read as index1 and then index2 for swapQueueItems.
            case TRANSACTION_swapQueueItems: {
                int _arg0;
                _arg0 = data.readInt();
                int _arg1;
                _arg1 = data.readInt();
                swapQueueItems(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setShuffleMode: {
                int _arg0;
                _arg0 = data.readInt();
                setShuffleMode(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_indexOfQueueId: {
                long _arg0;
                _arg0 = data.readLong();
                // Takes a long id from the parcel and writes back the int index that
                // indexOfQueueId returns.
                int _result = indexOfQueueId(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setRepeatMode: {
                int _arg0;
                _arg0 = data.readInt();
                setRepeatMode(_arg0);
                reply.writeNoException();
                return true;
            }
        }
        // Unknown codes and system codes such as DUMP are left to Binder.onTransact, which returns
        // false for codes it does not handle.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Each code is FIRST_CALL_TRANSACTION plus an offset; with FIRST_CALL_TRANSACTION equal to 1,
     * play is 42. The 69 offsets cover 0 to 68 with no gap or repeat, and the sending side has to
     * use the same numbers, so renumbering one side alone routes calls to the wrong method.
     */
    static final int TRANSACTION_play = (IBinder.FIRST_CALL_TRANSACTION + 41);
    static final int TRANSACTION_pause = (IBinder.FIRST_CALL_TRANSACTION + 40);
    static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 39);
    static final int TRANSACTION_isPlaying = (IBinder.FIRST_CALL_TRANSACTION + 37);
    static final int TRANSACTION_getSongTitle = (IBinder.FIRST_CALL_TRANSACTION + 47);
    static final int TRANSACTION_getAlbumName = (IBinder.FIRST_CALL_TRANSACTION + 48);
    static final int TRANSACTION_getArtistName = (IBinder.FIRST_CALL_TRANSACTION + 50);
    static final int TRANSACTION_getArtistId = (IBinder.FIRST_CALL_TRANSACTION + 51);
    static final int TRANSACTION_moveQueueItem = (IBinder.FIRST_CALL_TRANSACTION + 60);
    static final int TRANSACTION_getPath = (IBinder.FIRST_CALL_TRANSACTION + 56);
    static final int TRANSACTION_getAudioSessionId = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_openQueue = (IBinder.FIRST_CALL_TRANSACTION + 52);
    static final int TRANSACTION_getQueue = (IBinder.FIRST_CALL_TRANSACTION + 53);
    static final int TRANSACTION_getShuffleMode = (IBinder.FIRST_CALL_TRANSACTION + 59);
    static final int TRANSACTION_getRepeatMode = (IBinder.FIRST_CALL_TRANSACTION + 64);
    static final int TRANSACTION_getRepeatCount = (IBinder.FIRST_CALL_TRANSACTION + 66);
    static final int TRANSACTION_seekRange = (IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_getQueuePosition = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_getCurrentIndex = (IBinder.FIRST_CALL_TRANSACTION + 38);
    static final int TRANSACTION_setQueueIndex = (IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_removeQueueIndex = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_getQueueDuration = (IBinder.FIRST_CALL_TRANSACTION + 44);
    static final int TRANSACTION_getTotalDuration = (IBinder.FIRST_CALL_TRANSACTION + 57);
    static final int TRANSACTION_getQueueIds = (IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_addToQueue = (IBinder.FIRST_CALL_TRANSACTION + 62);
    static final int TRANSACTION_getSpeed2 = (IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_isLoading = (IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_isPlayerNull = (IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_setDataSource = (IBinder.FIRST_CALL_TRANSACTION + 33);
    static final int TRANSACTION_setVolume = (IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_getVolume = (IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_setSpeed = (IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_skipToQueueItem = (IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_hasNext = (IBinder.FIRST_CALL_TRANSACTION + 31);
    static final int TRANSACTION_skipToPrevious = (IBinder.FIRST_CALL_TRANSACTION + 30);
    static final int TRANSACTION_skipToNext = (IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_setPanning = (IBinder.FIRST_CALL_TRANSACTION + 67);
    static final int TRANSACTION_setShuffle = (IBinder.FIRST_CALL_TRANSACTION + 42);
    static final int TRANSACTION_setAutoPlay = (IBinder.FIRST_CALL_TRANSACTION + 43);
    static final int TRANSACTION_setLooping = (IBinder.FIRST_CALL_TRANSACTION + 32);
    static final int TRANSACTION_setQueueOrder = (IBinder.FIRST_CALL_TRANSACTION + 35);
    static final int TRANSACTION_clearQueue = (IBinder.FIRST_CALL_TRANSACTION + 23);
    static final int TRANSACTION_getBufferedDuration = (IBinder.FIRST_CALL_TRANSACTION + 49);
    static final int TRANSACTION_getCurrentPosition = (IBinder.FIRST_CALL_TRANSACTION + 45);
    static final int TRANSACTION_seekToPosition = (IBinder.FIRST_CALL_TRANSACTION + 46);
    static final int TRANSACTION_seekTo = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_skipToIndex = (IBinder.FIRST_CALL_TRANSACTION + 55);
    static final int TRANSACTION_getQueueTitle = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_removeQueueItem = (IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_setEnabled = (IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_isEnabled = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_isAutoPlay = (IBinder.FIRST_CALL_TRANSACTION + 27);
    static final int TRANSACTION_isLooping = (IBinder.FIRST_CALL_TRANSACTION + 28);
    static final int TRANSACTION_isEqualizerEnabled = (IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_isBassBoostEnabled = (IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_isVirtualizerMissing = (IBinder.FIRST_CALL_TRANSACTION + 18);
    /**
     * Offset 68 is the highest, giving code 69, far below LAST_CALL_TRANSACTION, so every code
     * here passes the token check range test.
     */
    static final int TRANSACTION_getEqualizerBands = (IBinder.FIRST_CALL_TRANSACTION + 68);
    static final int TRANSACTION_getPlaybackState = (IBinder.FIRST_CALL_TRANSACTION + 65);
    /**
     * Offset 0 gives the lowest code, equal to FIRST_CALL_TRANSACTION itself.
     */
    static final int TRANSACTION_setEnabledFlag = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getRelativeIndex = (IBinder.FIRST_CALL_TRANSACTION + 24);
    static final int TRANSACTION_setAutoPlayFlag = (IBinder.FIRST_CALL_TRANSACTION + 25);
    static final int TRANSACTION_setLoopingFlag = (IBinder.FIRST_CALL_TRANSACTION + 26);
    static final int TRANSACTION_getStatusFlag = (IBinder.FIRST_CALL_TRANSACTION + 29);
    static final int TRANSACTION_update = (IBinder.FIRST_CALL_TRANSACTION + 34);
    static final int TRANSACTION_getQueueLength = (IBinder.FIRST_CALL_TRANSACTION + 36);
    static final int TRANSACTION_swapQueueItems = (IBinder.FIRST_CALL_TRANSACTION + 54);
    static final int TRANSACTION_setShuffleMode = (IBinder.FIRST_CALL_TRANSACTION + 58);
    static final int TRANSACTION_indexOfQueueId = (IBinder.FIRST_CALL_TRANSACTION + 61);
    static final int TRANSACTION_setRepeatMode = (IBinder.FIRST_CALL_TRANSACTION + 63);
}
