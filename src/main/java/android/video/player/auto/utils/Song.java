package android.video.player.auto.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaMetadataCompat;

import app.media.ParcelableCreator;

/**
 * A song of the media-browser library: its MediaStore id and metadata.
 */
public final class Song implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParcelableCreator(0);

    public final long id;
    public final MediaMetadataCompat metadata;
    public final Long duration;

    public Song(long id, MediaMetadataCompat metadata, Long duration) {
        this.id = id;
        this.metadata = metadata;
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same order as ParcelableCreator reads: metadata, id, duration.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(metadata, flags);
        dest.writeLong(id);
        dest.writeLong(duration == null ? 0L : duration);
    }
}
