package app.library;

import java.util.ArrayList;

import app.model.FolderItem;
import l3.a_2;

/**
 * Subclassing with a concrete type argument keeps ArrayList<FolderItem> readable at runtime for
 * parsing the stored list.
 */
class LockListTypeToken extends a_2<ArrayList<FolderItem>> {
}
