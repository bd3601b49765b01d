/*
 * Gson type token for ArrayList<FolderItem> that keeps the generic type available for
 * deserialization.
 */
package app.library;

import java.util.ArrayList;

import app.model.FolderItem;
import com.google.gson.reflect.TypeToken;

class ResultListType extends TypeToken<ArrayList<FolderItem>> {
    ResultListType() {
    }
}
