package app.library;

import java.util.ArrayList;

import model.FolderItem;
import types.TypeHolder;

/**
 * As a subclass, it keeps ArrayList<FolderItem> in its generic superclass, where runtime
 * reflection can read it.
 */
class ResultListType extends TypeHolder<ArrayList<FolderItem>> {
    ResultListType() {
    }
}
