/*
 * Holds one media file's name, URI, path, modification time and size, taken from the file system
 * by path or rebuilt from a Parcel. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them (name, path, URI string, date, size), so changing one side without the
 * other misreads every later field.
 */
package android.video.player.video.obj;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.media.ParcelableCreator;

import java.io.File;
import java.io.Serializable;

public class MediaWrapper implements Serializable, Parcelable {
    public String name;
    public Uri uri;
    public String path;
    public long dateModified = 0L;
    public long size = 0L;

    public MediaWrapper(String path) {

        if (path == null) {
            throw new NullPointerException("uri was null");
        }
        File file = new File(path);
        this.uri = Uri.fromFile(file);

        this.name = file.getName();
        this.path = path;

        // File.lastModified and File.length return 0 for a path that does not exist, so such a
        // path still builds an object, with zero date and size.
        dateModified = file.lastModified();
        size = file.length();
    }

    /**
     * The primitive field is autoboxed into a new Long on each call.
     */
    public final Long getDateModified() {
        return dateModified;
    }

    public final Long getSize() {
        return size;
    }

    /* Used to rebuild the object from parcel */
    public MediaWrapper(Parcel source) {
        name = source.readString();
        path = source.readString();
        uri = Uri.parse(source.readString());

        dateModified = source.readLong();
        size = source.readLong();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        // Both constructors set uri, so toString here has a value to write.
        dest.writeString(uri.toString());

        dest.writeLong(dateModified);
        dest.writeLong(size);
    }

    /* Parcelable interface */
    public static final Creator CREATOR = new ParcelableCreator(1);
}
