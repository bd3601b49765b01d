/*
 * Collects top-level helpers for a media player: formatting durations, speeds and colors, cropping
 * thumbnails, searching MediaStore for songs, albums and artists, finding Storage Access Framework
 * documents to delete files, storing sort preferences and setting player options. Each search runs
 * a prefix LIKE query, adds a contains query when results are short, and passes each cursor to a
 * reader that closes it. The sort helpers share the "sortprefv2" preferences file, keyed by a
 * screen code (4, 5, 6, 99, 100, 101), and getSavedSortOrder and isSortAscending read back what
 * the save functions write. The battery helpers share two flags in the preferences reached through
 * ServiceCallbacks.getInstance.
 */
@file:JvmName("MediaUtils")

package app.util

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.TypedValue
import android.video.player.audio.activ.Activity_search
import android.video.player.extras.ServiceCallbacks
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentActivity
import app.actions.FileUtils2
import app.equalizer.ui.Preset
import app.media.actions.MusicUtils
import com.android.media.video.player.abMediaPlayer
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import crashlytics.MultiListener
import dialogs.BatteryPermissionSheet
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.abs
import kotlin.math.max
import model.Album
import model.Artist
import model.Song
import player.api.VideoPlayer
import adapter.PlayerAdapter
import sorting.SortKey

/**
 * Any input below one millisecond, zero and negatives included, returns the empty string because
 * the work runs only when ms >= 1. Example: 3,725,000 ms gives totalSeconds 3725, hours 1, minutes
 * 62 % 60 = 2 and seconds 5, so the result is "1:02:05". 65,000 ms gives "1:05", because minutes
 * are zero-padded only when hours are shown.
 */
fun formatDuration(ms: Long): String {
    var result = ""
    if (ms >= 1L) {
        try {
            val isNegative = ms < 0
            val absMs = abs(ms)

            val totalSeconds = absMs / 1000
            val seconds = (totalSeconds % 60).toInt()
            val minutes = ((totalSeconds / 60) % 60).toInt()
            val hours = (totalSeconds / 3600).toInt()

            // A US-locale DecimalFormat with the pattern "00" pads to two ASCII digits whatever
            // the device locale.
            val nf = NumberFormat.getInstance(Locale.US) as DecimalFormat
            nf.applyPattern("00")

            val minusString = if (isNegative) "-" else ""

            result = if (hours > 0) {
                "$minusString$hours:${nf.format(minutes)}:${nf.format(seconds)}"
            } else {
                "$minusString$minutes:${nf.format(seconds)}"
            }
        } catch (e: Exception) {
            // Any exception leaves the result as the empty string.
            e.printStackTrace()
        }
    }
    return result
}

fun createServiceCallbacks(context: Context): ServiceCallbacks {
    // The first argument is fixed at 1, and a new MultiListener is bound to the same context.
    return ServiceCallbacks(1, context, MultiListener(context))
}

/**
 * Opens the system prompt that asks the user to exempt this package from battery optimization.
 */
fun requestIgnoreBatteryOptimization(context: Context) {
    val packageName = context.packageName
    val intent = Intent().apply {
        action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
        // Starting an activity from a context that is not an Activity, such as a service or
        // application context, needs FLAG_ACTIVITY_NEW_TASK.
        if (context !is android.app.Activity) {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
    // The settings screen identifies the app by a package: URI built from this app's own package
    // name.
    intent.data = Uri.parse("package:${packageName}")
    context.startActivity(intent)
}

/**
 * A file that is already missing counts as deleted. A direct recursive delete runs first. If it
 * fails and the file still exists, the Storage Access Framework document for the file is looked up
 * without creating anything, and that document is deleted instead.
 */
fun deleteFile(context: Context, file: File): Boolean {
    if (!file.exists()) return true

    var success = FileUtils2.deleteRecursively(file)
    if (!success) {
        val df = if (file.exists()) findOrCreateDocumentFile(context, file, null, false) else null
        success = df?.delete() ?: false
    }
    // The result is true only if the file system no longer has the path, so a delete call that
    // reports success while the file remains still returns false.
    return success && !file.exists()
}

/**
 * Center-crops the bitmap to 4:3, then shrinks it to reqWidth by reqWidth*3/4 only if the crop is
 * larger in either dimension. Example: 1920x1080 with reqWidth 320: 1080 is not above 1440, but
 * 1920 is above 1080*4/3 = 1440, so finalW is 1440 and x is 240, and the crop is then scaled to
 * 320x240. A null input returns null. On an exception the function returns whatever bitmap it held
 * at that point.
 */
fun cropAndScaleThumbnail(bitmap: Bitmap?, reqWidth: Int): Bitmap? {
    var result = bitmap
    try {
        if (result != null) {
            val h = result.height
            val w = result.width
            var y = 0
            var x = 0
            var finalH = h
            var finalW = w

            // Crop to a 4:3 aspect ratio
            if (h > ((w * 3) / 4)) {
                finalH = (w * 3) / 4
                y = (h - finalH) / 2
            } else if (w > ((h * 4) / 3)) {
                finalW = (h * 4) / 3
                x = (w - finalW) / 2
            }

            // The input bitmap is not recycled here, so the caller still owns it.
            result = Bitmap.createBitmap(result!!, x, y, finalW, finalH)

            val scaledHeight = (reqWidth * 3) / 4
            if (finalW > reqWidth || finalH > scaledHeight) {
                // Passing false as the filter flag selects unfiltered sampling.
                result = Bitmap.createScaledBitmap(result!!, reqWidth, scaledHeight, false)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result
}

/**
 * Returns at most 10 songs. Titles that start with the query come first; if fewer than 10 are
 * found, titles that contain the query after at least one leading character are added. A title
 * matches both queries only if the query also occurs later in it. The characters % and _ in the
 * query act as LIKE wildcards.
 */
fun searchSongs(activitySearch: Activity_search, query: String): List<Song> {
    val list = readSongs(querySongs(activitySearch, arrayOf(query + "%")))
    if (list.size < 10) {
        list.addAll(readSongs(querySongs(activitySearch, arrayOf("%_" + query + "%"))))
    }
    // subList returns a view backed by the list, not a copy.
    return if (list.size >= 10) list.subList(0, 10) else list
}

/**
 * Maps a java.io.File to a DocumentFile by finding a persisted, writable tree grant for the file's
 * storage root and then walking the relative path one segment at a time. With create true, missing
 * segments are created: directories for intermediate segments, and for the last segment a file
 * when mimeType is given. With create false, a missing segment returns null. Null is also returned
 * when no storage root or matching grant exists, or when the canonical path throws an IOException.
 */
fun findOrCreateDocumentFile(context: Context, file: File, mimeType: String?, create: Boolean): DocumentFile? {
    val root = FileUtils2.getStorageRootOf(context, file) ?: return null
    var relativePath: String?
    var isRoot: Boolean
    try {
        val canonicalPath = file.canonicalPath
        if (root != canonicalPath) {
            // Example: root /storage/card and canonical path /storage/card/Music/a.mp3 give the
            // relative path Music/a.mp3; the +1 skips the separator after the root.
            relativePath = canonicalPath.substring(root.length + 1)
            isRoot = false
        } else {
            relativePath = null
            isRoot = true
        }
    } catch (e: IOException) {
        return null
    } catch (e: SecurityException) {
        // If resolving the canonical path is denied, the file is treated as the root, so the tree
        // document itself is returned.
        relativePath = null
        isRoot = true
    }

    // Find a writable tree permission that covers one of the storage roots
    var treeUri: Uri? = null
    // The labelled break leaves both loops at the first matching grant. Grants without write
    // permission are skipped.
    search@ for (permission in context.contentResolver.persistedUriPermissions) {
        if (!permission.isWritePermission) {
            continue
        }
        val tree = DocumentFile.fromTreeUri(context, permission.uri)
        for (storagePath in FileUtils2.getExternalStorageRoots(context)) {
            // A grant matches only when the file's root equals one of the external storage roots
            // and isSameFile finds the same last-modified time and name on that root directory and
            // the granted tree.
            if (root == storagePath as String? && isSameFile(storagePath as String?, tree)) {
                treeUri = tree!!.uri
                break@search
            }
        }
    }
    if (treeUri == null) {
        return null
    }
    var document = DocumentFile.fromTreeUri(context, treeUri)
    if (isRoot) {
        return document
    }
    // Pattern.split drops trailing empty strings, so a trailing slash adds no empty segment.
    val parts = Pattern.compile("/").split(relativePath!!)
    for (index in parts.indices) {
        val name = parts[index]
        val isLast = index == parts.size - 1
        // findFile scans the directory's children, so each segment costs one listing of its
        // parent.
        val child = document!!.findFile(name)
        document = if (child == null && create) {
            if (isLast && mimeType != null) {
                document.createFile(mimeType, name)
            } else {
                document.createDirectory(name)
            }
        } else {
            child
        }
        // A null here means a segment is missing while create is false, or that creating it
        // failed.
        if (document == null) {
            return null
        }
    }
    return document
}

/**
 * Stores the two flags that showBatteryPermissionSheet reads: recreate goes under
 * first_time_battery_per and onResume under battery_per_appstart. apply() writes in the
 * background.
 */
fun saveBatteryPrefs(context: Context, recreate: Boolean, onResume: Boolean) {
    val prefs = (ServiceCallbacks.getInstance(context).secondary as SharedPreferences).edit()
    prefs.putBoolean("first_time_battery_per", recreate)
    prefs.putBoolean("battery_per_appstart", onResume)
    prefs.apply()
}

/**
 * Stores the ascending flag under a key chosen by screen code; unknown codes write nothing.
 * commit() writes synchronously on the calling thread. isSortAscending reads the same keys, with
 * true as the default.
 */
fun saveSortAscending(activity: FragmentActivity, sortCode: Int, orderAscending: Boolean) {
    try {
        val prefs = activity.getSharedPreferences("sortprefv2", Context.MODE_PRIVATE)
        when (sortCode) {
            4 -> prefs.edit().putBoolean("dirsortasc", orderAscending).commit()
            5 -> prefs.edit().putBoolean("vidsortasc", orderAscending).commit()
            6 -> prefs.edit().putBoolean("browsersortasc", orderAscending).commit()
            99 -> prefs.edit().putBoolean("songsortasc", orderAscending).commit()
            100 -> prefs.edit().putBoolean("artistsortasc", orderAscending).commit()
            101 -> prefs.edit().putBoolean("albumsortasc", orderAscending).commit()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Only screens 4, 5 and 6 store a sort field; getSavedSortOrder reads these keys back.
 */
fun saveSortOrder(activity: FragmentActivity, sortBy: Int, sortCode: Int) {
    try {
        val prefs = activity.getSharedPreferences("sortprefv2", Context.MODE_PRIVATE)
        when (sortCode) {
            4 -> prefs.edit().putInt("dirsort", sortBy).commit()
            5 -> prefs.edit().putInt("vidsort", sortBy).commit()
            6 -> prefs.edit().putInt("browsersort", sortBy).commit()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * The option names are computed through getTextOrEmpty before the null check, and a null player
 * then receives none of them.
 */
fun configurePlayerOptions(player: abMediaPlayer?, showThumbs: Boolean) {
    val alwaysOnOption = app.media.actions.MediaUtils.getTextOrEmpty("c3VidGl0bGU%3D%0A")
    val groupOptions = arrayOf(
        app.media.actions.MediaUtils.getTextOrEmpty("bWVkaWFjb2RlYy1tcGVnNA%3D%3D%0A"),
        app.media.actions.MediaUtils.getTextOrEmpty("bWVkaWFjb2RlYy1hdmM%3D%0A"),
        app.media.actions.MediaUtils.getTextOrEmpty("bWVkaWFjb2RlYy1oZXZj%0A"),
        app.media.actions.MediaUtils.getTextOrEmpty("bWVkaWFjb2RlYy1tcGVnMg%3D%3D%0A"),
        app.media.actions.MediaUtils.getTextOrEmpty("bWVkaWFjb2RlYy00aw%3D%3D%0A"),
        app.media.actions.MediaUtils.getTextOrEmpty("bWVkaWFjb2RlYy1hdXRvLXJvdGF0ZQ%3D%3D%0A")
    )
    val groupDisabledOption = app.media.actions.MediaUtils.getTextOrEmpty("bWVkaWFjb2RlYy1oYW5kbGUtcmVzb2x1dGlvbi1jaGFuZ2U%3D%0A")
    val fallbackOption = app.media.actions.MediaUtils.getTextOrEmpty("bWVkaWFjb2RlYw%3D%3D%0A")
    val disabledOption = app.media.actions.MediaUtils.getTextOrEmpty("b3BlbnNsZXM%3D%0A")
    val levelOption = app.media.actions.MediaUtils.getTextOrEmpty("ZnJhbWVkcm9w%0A")
    val formatOption = app.media.actions.MediaUtils.getTextOrEmpty("b3ZlcmxheS1mb3JtYXQ%3D%0A")
    app.media.actions.MediaUtils.getTextOrEmpty("dm4%3D%0A")
    val startOption = app.media.actions.MediaUtils.getTextOrEmpty("c3RhcnRPcGVyYXRpb24tb24tcHJlcGFyZWQ%3D%0A")
    val sdkVersionOption = app.media.actions.MediaUtils.getTextOrEmpty("YW5kcm9pZF92ZXJzaW9u%0A")
    val categoryOneOption = app.media.actions.MediaUtils.getTextOrEmpty("aHR0cC1kZXRlY3QtcmFuZ2Utc3VwcG9ydA%3D%3D%0A")
    val categoryTwoOption = app.media.actions.MediaUtils.getTextOrEmpty("c2tpcF9sb29wX2ZpbHRlcg%3D%3D%0A")

    if (player != null) {
        player.setOption(4, 1, alwaysOnOption)

        // With showThumbs true, each name in groupOptions is set to 1 and one further option is
        // set to 0. Otherwise a single fallback option is set to 0.
        if (showThumbs) {
            for (key in groupOptions) {
                player.setOption(4, 1, key)
            }
            player.setOption(4, 0, groupDisabledOption)
        } else {
            player.setOption(4, 0, fallbackOption)
        }

        player.setOption(4, 0, disabledOption)
        player.setOption(4, 5, levelOption)
        player.setOption(4, 842225234, formatOption)
        player.setOption(4, 0, startOption)
        // The running SDK level is passed as the option value.
        player.setOption(4, Build.VERSION.SDK_INT.toLong(), sdkVersionOption)
        player.setOption(1, 0, categoryOneOption)
        player.setOption(2, 48, categoryTwoOption)
    }
}

fun setViewVisibility(view: View?, visibility: Int) {
    // A null view is ignored.
    view?.visibility = visibility
}

/**
 * On app start the sheet shows only when battery_per_appstart is true and the app is not already
 * exempt. Otherwise it shows unless first_time_battery_per is true or the app is exempt.
 * saveBatteryPrefs writes both flags.
 */
fun showBatteryPermissionSheet(activity: AppCompatActivity, onAppStart: Boolean) {
    val skip = if (onAppStart) {
        !(ServiceCallbacks.getInstance(activity).secondary as SharedPreferences)
            .getBoolean("battery_per_appstart", false) || isIgnoringBatteryOptimizations(activity)
    } else {
        (ServiceCallbacks.getInstance(activity).secondary as SharedPreferences)
            .getBoolean("first_time_battery_per", false) || isIgnoringBatteryOptimizations(activity)
    }
    if (!skip) {
        BatteryPermissionSheet().show(activity.supportFragmentManager, "ModalBottomSheet")
    }
}

/**
 * Returns at the first matching prefix. An empty array gives false, and an empty prefix string
 * matches any value.
 */
fun startsWithAny(value: String, prefixes: Array<String>): Boolean {
    for (prefix in prefixes) {
        if (value.startsWith(prefix)) {
            return true
        }
    }
    return false
}

/**
 * Compares a path with a document by last-modified time and name only, not by full path or
 * content. A null path gives false.
 */
fun isSameFile(path: String?, file: DocumentFile?): Boolean {
    if (path == null) {
        return false
    }
    val localFile = File(path)
    return localFile.lastModified() == file!!.lastModified() && localFile.name == file.name
}

/**
 * True when both documents belong to the same granted tree.
 */
fun isSameTree(first: DocumentFile?, second: DocumentFile?): Boolean {
    if (first == null || second == null) {
        return false
    }
    return DocumentsContract.getTreeDocumentId(first.uri) == DocumentsContract.getTreeDocumentId(second.uri)
}

/**
 * Only IOException is swallowed; any other exception from close() still propagates.
 */
fun closeQuietly(closeable: Closeable?) {
    if (closeable != null) {
        try {
            closeable.close()
        } catch (e: IOException) {
        }
    }
}

fun joinPair(first: String?, second: String?): String {
    // Uses the unit separator U+001F, the same separator that joinKeys uses and splitKeys splits
    // on. A null argument appears as the text "null".
    return first + "\u001f" + second
}

/**
 * Joins the parts with U+001F and appends the suffix after the record separator U+001E, which
 * splitKeys strips off. Example: joinKeys("s", "a", "b") gives a, U+001F, b, U+001E, s. With no
 * parts and a null suffix the result is empty. Null parts appear as "null".
 */
fun joinKeys(suffix: String?, vararg parts: String?): String {
    val builder = StringBuilder()
    if (parts.isNotEmpty()) {
        builder.append(parts[0])
        for (index in 1 until parts.size) {
            builder.append('\u001f')
            builder.append(parts[index])
        }
    }
    if (suffix != null) {
        builder.append('\u001e')
        builder.append(suffix)
    }
    return builder.toString()
}

/**
 * Scales each RGB channel to 80%, truncates the result and keeps alpha. Example: red 200, green
 * 100 and blue 7 become 160, 80 and 5, since 5.6 truncates to 5.
 */
fun darkenColor(color: Int): Int {
    val red = Color.red(color)
    val green = Color.green(color)
    val blue = Color.blue(color)
    val redValue = red.toDouble()
    val newRed = max(redValue - redValue * 0.2, 0.0).toInt()
    val greenValue = green.toDouble()
    val newGreen = max(greenValue - greenValue * 0.2, 0.0).toInt()
    val blueValue = blue.toDouble()
    val newBlue = max(blueValue - 0.2 * blueValue, 0.0).toInt()
    return Color.argb(Color.alpha(color), newRed, newGreen, newBlue)
}

/**
 * Runs URL decoding, then Base64 decoding with default flags, then reads the bytes as UTF-8. On
 * failure the function returns the last stage that succeeded: the URL-decoded text if only the
 * Base64 step failed, or the input itself if URL decoding failed. A null input comes back as null.
 */
fun decodeBase64(encoded: String?): String? {
    var value = encoded
    return try {
        value = URLDecoder.decode(value, "UTF-8")
        val bytes = Base64.decode(value, 0)
        String(bytes, StandardCharsets.UTF_8)
    } catch (e: Exception) {
        e.printStackTrace()
        value
    }
}

fun dpToPx(context: Context, dp: Float): Int {
    // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so dp is scaled by the display density.
    val px = TypedValue.applyDimension(1, dp, context.resources.displayMetrics)
    val rounded = (px + 0.5).toInt()
    // A positive value that rounds to 0 becomes 1, so a positive size never collapses to zero
    // pixels. Example: 0.2dp at density 1.5 is 0.3px, which rounds to 0, so the function returns
    // 1. Zero and negative values keep their rounded value.
    return if (rounded != 0 || !(px > 0.0f)) rounded else 1
}

fun formatSpeed(speed: Float): String {
    // Example: 1.5 gives "1.50x". The US locale keeps the decimal separator a period.
    return String.format(Locale.US, "%.2fx", speed)
}

/**
 * Follows the same prefix-then-contains pattern as searchSongs, matches album names and caps the
 * result at 7. Results are ordered by album name, ignoring case.
 */
fun searchAlbums(activitySearch: Activity_search, query: String): List<Album> {
    val args = arrayOf(query + "%")
    val projection = arrayOf("_id", "album", "artist", "artist_id", "numsongs", "minyear")
    val list = readAlbums(
        MusicUtils.queryMedia(
            activitySearch, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, "album LIKE ?",
            args, "album COLLATE NOCASE "
        )
    )
    if (list.size < 7) {
        val containsArgs = arrayOf("%_" + query + "%")
        val containsProjection = arrayOf("_id", "album", "artist", "artist_id", "numsongs", "minyear")
        list.addAll(
            readAlbums(
                MusicUtils.queryMedia(
                    activitySearch, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, containsProjection,
                    "album LIKE ?", containsArgs, "album COLLATE NOCASE "
                )
            )
        )
    }
    return if (list.size >= 7) list.subList(0, 7) else list
}

/**
 * Reads columns by position, so the cursor must follow searchAlbums' projection, with id, album
 * and artist at 0 to 2. The cursor is closed after reading, even when it is empty. A null cursor
 * gives an empty list.
 */
fun readAlbums(cursor: Cursor?): ArrayList<Album> {
    val list = ArrayList<Album>()
    if (cursor != null && cursor.moveToFirst()) {
        do {
            val id = cursor.getLong(0)
            val album = cursor.getString(1)
            val artist = cursor.getString(2)
            cursor.getLong(3)
            cursor.getInt(4)
            cursor.getInt(5)
            list.add(Album(id, album, artist))
        } while (cursor.moveToNext())
    }
    cursor?.close()
    return list
}

/**
 * Follows the same prefix-then-contains search as searchAlbums, matching artist names and capped
 * at 7.
 */
fun searchArtists(activitySearch: Activity_search, query: String): List<Artist> {
    val args = arrayOf(query + "%")
    val projection = arrayOf("_id", "artist", "number_of_albums", "number_of_tracks")
    val list = readArtists(
        MusicUtils.queryMedia(
            activitySearch, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, projection,
            "artist LIKE ?", args, "artist COLLATE NOCASE "
        )
    )
    if (list.size < 7) {
        val containsArgs = arrayOf("%_" + query + "%")
        val containsProjection = arrayOf("_id", "artist", "number_of_albums", "number_of_tracks")
        list.addAll(
            readArtists(
                MusicUtils.queryMedia(
                    activitySearch, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, containsProjection,
                    "artist LIKE ?", containsArgs, "artist COLLATE NOCASE "
                )
            )
        )
    }
    return if (list.size >= 7) list.subList(0, 7) else list
}

/**
 * Positions 2 and 3 are number_of_albums and number_of_tracks from searchArtists' projection.
 * Artist takes the two counts before the name and the id.
 */
fun readArtists(cursor: Cursor?): ArrayList<Artist> {
    val list = ArrayList<Artist>()
    if (cursor != null && cursor.moveToFirst()) {
        do {
            val id = cursor.getLong(0)
            val artist = cursor.getString(1)
            val albumCount = cursor.getInt(2)
            val trackCount = cursor.getInt(3)
            list.add(Artist(albumCount, trackCount, artist, id))
        } while (cursor.moveToNext())
    }
    cursor?.close()
    return list
}

/**
 * Sort codes come in pairs, and the even code of each pair passes true. Codes 1008 and 1009 share
 * field 2 with 100 and 101 here. Any other code, including 104 to 113, which getSavedSortOrder can
 * return, gives null.
 */
fun sortKeyFor(sortOrder: Int): SortKey? {
    return when (sortOrder) {
        100 -> SortKey(2, true)
        101 -> SortKey(2, false)
        102 -> SortKey(1, true)
        103 -> SortKey(1, false)
        1006 -> SortKey(3, true)
        1007 -> SortKey(3, false)
        1008 -> SortKey(2, true)
        1009 -> SortKey(2, false)
        else -> null
    }
}

/**
 * Matches sortKeyFor except for 1008 and 1009, which map to field 0 here.
 */
fun browserSortKeyFor(sortOrder: Int): SortKey? {
    return when (sortOrder) {
        100 -> SortKey(2, true)
        101 -> SortKey(2, false)
        102 -> SortKey(1, true)
        103 -> SortKey(1, false)
        1006 -> SortKey(3, true)
        1007 -> SortKey(3, false)
        1008 -> SortKey(0, true)
        1009 -> SortKey(0, false)
        else -> null
    }
}

fun identityHex(value: Any?): String {
    // Uses the identity hash, so any hashCode override has no effect; null gives "0".
    return Integer.toHexString(System.identityHashCode(value))
}

/**
 * Reverses joinKeys: everything from the first U+001E is cut off, and the rest is split on U+001F.
 * Example: a, U+001F, b, U+001E, s gives [a, b]. Trailing empty parts are dropped by
 * Pattern.split.
 */
fun splitKeys(joined: String?): Array<String> {
    var value = joined
    try {
        val index = value!!.indexOf('\u001e')
        if (index >= 0) {
            value = value.substring(0, index)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return Pattern.compile("\u001f").split(value)
}

/**
 * Returns the player itself if it is an abMediaPlayer, or the mediaPlayer inside a PlayerAdapter
 * if that inner player is one. Any other player gives null.
 */
fun toAbMediaPlayer(player: VideoPlayer?): abMediaPlayer? {
    var result: abMediaPlayer? = null
    if (player == null) {
        return null
    }
    if (player is abMediaPlayer) {
        result = player
    } else if (player is PlayerAdapter) {
        val inner = player.mediaPlayer
        if (inner is abMediaPlayer) {
            result = inner
        }
    }
    return result
}

/**
 * Parses the JSON stored under key into a Preset with Gson. Malformed JSON is caught and gives
 * null; other exceptions propagate.
 */
fun readSavedEntry(preferences: SharedPreferences, key: String): Preset? {
    return try {
        Gson().fromJson(preferences.getString(key, ""), Preset::class.java)
    } catch (e: JsonSyntaxException) {
        e.printStackTrace()
        null
    }
}

/**
 * Reads by the positions in querySongs' projection: id 0, title 1, artist 2, album 3 and album_id
 * 7. The cursor is closed afterwards, and a null cursor gives an empty list.
 */
fun readSongs(cursor: Cursor?): ArrayList<Song> {
    val list = ArrayList<Song>()
    if (cursor != null && cursor.moveToFirst()) {
        do {
            val id = cursor.getLong(0)
            val title = cursor.getString(1)
            val artist = cursor.getString(2)
            val album = cursor.getString(3)
            cursor.getInt(4)
            cursor.getInt(5)
            cursor.getInt(6)
            val albumId = cursor.getLong(7)
            list.add(Song(id, albumId, title, artist, album))
        } while (cursor.moveToNext())
    }
    cursor?.close()
    return list
}

// Maps the saved sort field and direction for a screen to a sort order code
fun getSavedSortOrder(context: Context, sortCode: Int): Int {
    // The ascending flag picks the even code of a pair, and descending picks the next code up.
    // Example: screen 4 with dirsort 104 and dirsortasc false returns 105, and a stored 102
    // returns 102 ascending or 103 descending. Screen 5 maps 108, 110 and 112 to their pairs and
    // anything else to 106/107. Screen 6 maps 102, 1006 and 1008 to their pairs and anything else
    // to 100/101. Other screen codes, and any exception, return 100.
    var order = 100
    try {
        val ascending = isSortAscending(context, sortCode)
        val prefs = context.getSharedPreferences("sortprefv2", 0)
        var nameOrder = 103
        if (sortCode != 4) {
            if (sortCode == 5) {
                val saved = prefs.getInt("vidsort", 106)
                if (saved == 108) {
                    return if (ascending) 108 else 109
                }
                if (saved == 110) {
                    return if (ascending) 110 else 111
                }
                if (saved == 112) {
                    return if (ascending) 112 else 113
                }
                return if (ascending) 106 else 107
            }
            if (sortCode != 6) {
                return order
            }
            val saved = prefs.getInt("browsersort", 100)
            if (saved != 102) {
                if (saved == 1006) {
                    return if (ascending) 1006 else 1007
                }
                if (saved == 1008) {
                    return if (ascending) 1008 else 1009
                }
                return if (ascending) 100 else 101
            }
            if (ascending) {
                nameOrder = 102
            }
        } else {
            val saved = prefs.getInt("dirsort", 100)
            if (saved != 102) {
                if (saved == 104) {
                    return if (ascending) 104 else 105
                }
                return if (ascending) 100 else 101
            }
            if (ascending) {
                nameOrder = 102
            }
        }
        order = nameOrder
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return order
}

fun isVideoLayoutMode(context: Context): Boolean {
    // Reads laymodevid from the same sort preferences file; mode 0 is MODE_PRIVATE, and the
    // default is false.
    return context.getSharedPreferences("sortprefv2", 0).getBoolean("laymodevid", false)
}

fun isIgnoringBatteryOptimizations(context: Context): Boolean {
    try {
        val packageName = context.packageName
        // "power" is Context.POWER_SERVICE. A missing service or any exception reports false,
        // which showBatteryPermissionSheet treats as not exempt.
        val manager = context.getSystemService("power") as? PowerManager
        if (manager != null) {
            return manager.isIgnoringBatteryOptimizations(packageName)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}

/**
 * Unknown screen codes and keys that were never saved both default to ascending.
 */
fun isSortAscending(context: Context, sortCode: Int): Boolean {
    val prefs = context.getSharedPreferences("sortprefv2", 0)
    return when (sortCode) {
        4 -> prefs.getBoolean("dirsortasc", true)
        5 -> prefs.getBoolean("vidsortasc", true)
        6 -> prefs.getBoolean("browsersortasc", true)
        99 -> prefs.getBoolean("songsortasc", true)
        100 -> prefs.getBoolean("artistsortasc", true)
        101 -> prefs.getBoolean("albumsortasc", true)
        else -> true
    }
}

/**
 * Queries MediaStore audio with the eight columns that readSongs reads by position. The selection
 * is title != '' AND title LIKE ?, with the single argument, and results are ordered by title
 * ignoring case.
 */
fun querySongs(activitySearch: Activity_search, args: Array<String>): Cursor? {
    val projection = arrayOf("_id", "title", "artist", "album", "duration", "track", "artist_id", "album_id")
    val selection = if (!TextUtils.isEmpty("title LIKE ?")) "title != '' AND title LIKE ?" else "title != ''"
    return MusicUtils.queryMedia(
        activitySearch, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, args,
        "title COLLATE NOCASE "
    )
}

/**
 * Alternates characters, starting with first. first must be the same length as second or one
 * character longer, otherwise IllegalArgumentException is thrown. Example: "ace" and "bd" give
 * "abcde".
 */
fun interleave(first: String, second: String): String {
    val difference = first.length - second.length
    if (difference < 0 || difference > 1) {
        throw IllegalArgumentException("Invalid input received")
    }
    val builder = StringBuilder(first.length + second.length)
    for (index in first.indices) {
        builder.append(first[index])
        if (second.length > index) {
            builder.append(second[index])
        }
    }
    return builder.toString()
}
