/*
 * Contract for a URL-keyed image cache: entries are stored from a stream or a bitmap, read back as
 * a File, and cleared all at once.
 */
package app.cache;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import com.nostra13.universalimageloader.utils.IoUtils;

public interface ImageCache {

  boolean putStream(String url, InputStream stream, IoUtils.CopyListener options) throws IOException;

  boolean putBitmap(String url, Bitmap bitmap) throws IOException;

  File get(String url);

  void clear();
}
