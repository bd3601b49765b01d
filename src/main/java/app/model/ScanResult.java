package app.model;

import java.util.ArrayList;

/**
 * One listed directory: storage roots, folders and supported video files.
 */
public class ScanResult {
    public ArrayList<FileItem> rootItems;
    public ArrayList<FileItem> folders;
    public ArrayList<FileItem> mediaFiles;
}
