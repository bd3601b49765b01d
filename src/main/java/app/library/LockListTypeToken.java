/*
 * Gives Gson the full generic list type needed to decode the saved locked folders.
 */
package app.library;

import java.util.ArrayList;

import app.model.FolderItem;
import com.google.gson.reflect.TypeToken;

class LockListTypeToken extends TypeToken<ArrayList<FolderItem>> {
}
