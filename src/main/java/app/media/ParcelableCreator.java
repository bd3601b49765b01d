/*
 * Creates Song or MediaWrapper objects and arrays from parcels, choosing by the type passed to the
 * constructor.
 */
package app.media;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaMetadataCompat;
import android.video.player.auto.utils.Song;
import android.video.player.video.obj.MediaWrapper;

/**
 * One creator serves several types, picked by type: 0 Song, any other value (1) MediaWrapper.
 */
public final class ParcelableCreator implements Parcelable.Creator {


  public final int type;
  
  public ParcelableCreator(int type){
    this.type = type;
  }

  @Override
  public final Object[] newArray(int size) {
    switch (type) {
      case 0 : {
        return new Song[size];
      }
      default :{
        return new MediaWrapper[size];
      }
    }
  }

  @Override
  public final Object createFromParcel(Parcel source) {
    switch (type) {
      case 0 : {
        // Fields must be read in the order they were written: metadata parcelable, then id, then
        // duration; reading the longs in another order swaps id and duration.
        MediaMetadataCompat metadata = source.readParcelable(MediaMetadataCompat.class.getClassLoader());
        long id = source.readLong();
        long duration = source.readLong();
        return new Song(id, metadata, duration);
      }
      default : {
        return new MediaWrapper(source);
      }
    }
  }

}
