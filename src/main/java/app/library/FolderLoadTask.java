/*
 * Lists one directory on a background thread for the folder browser and then shows the result.
 * doInBackground fills the shared FileListLoader held by the fragment with three lists: root
 * entries, folders and supported media files. It sorts them and returns them joined in that order.
 * onPostExecute installs the list in the FolderBrowserAdapter, fills its MediaStore cache for
 * non-folder entries and restores the scroll position. The loader's cancelled flag is checked
 * before each stage, and the task's own cancelled flag gates onPostExecute.
 */
package app.library;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import app.video.list.FolderBrowserAdapter;
import app.async.SimpleAsyncTask;
import app.util.MediaUtils;
import app.media.files.FileListLoader;
import formats.SupportedFormats;
import app.actions.FileUtils2;
import app.model.FileItem;
import app.model.MediaInfo2;
import app.model.ScanResult;
import app.model.ScrollPosition;

public final class FolderLoadTask extends SimpleAsyncTask {
   public final FolderBrowserFragment fragment;

   public FolderLoadTask(FolderBrowserFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object doInBackground(Object[] params) {
      FileListLoader loader = this.fragment.loader;
      Objects.toString(loader.directory);
      // Resets the counts and lists for a new scan. listFiles returns null when the path is not a
      // readable directory; entryCount then stays 0 and the scan takes the fallback branch below.
      if(!loader.cancelled) {
         loader.entryCount = 0;
         loader.files = loader.directory.listFiles();
         SystemClock.uptimeMillis();
         File[] files = loader.files;
         if(files != null) {
            loader.entryCount = files.length;
         }

         loader.folders = new ArrayList<>(loader.entryCount);
         loader.mediaFiles = new ArrayList<>(loader.entryCount);
         loader.rootItems = new ArrayList<>(3);
      }

      boolean cancelled = loader.cancelled;
      ScanResult result;
      // Leaving the inner block with break scan, on cancel, falls through to result = null; break
      // scanned skips that line and keeps the built result.
      scanned: {
         scan: {
            if(!cancelled) {
               File[] files = loader.files;
               Context context = loader.context;
               String rootPath = loader.rootPath;
               if(files != null) {
                  for(File file : files) {
                     if(loader.cancelled) {
                        break scan;
                     }

                     // These three fields describe the current entry only, so they are reset for
                     // each entry; a media file therefore records 0 subfolders and 0 videos.
                     loader.isEmpty = true;
                     loader.subfolderCount = 0;
                     loader.videoCount = 0;
                     // .nomedia markers and hidden entries are skipped outright.
                     if(!file.getName().equalsIgnoreCase(".nomedia")) {
                        file.getName().equalsIgnoreCase(".nomedia");
                        if(!file.isHidden()) {
                           if(file.isDirectory()) {
                              if(file.isDirectory()) {
                                 // A folder's counts look one level deep. Each visible child
                                 // folder adds to subfolderCount, and each visible child with a
                                 // supported extension adds to videoCount; either one makes the
                                 // folder non-empty. A folder holding "Clip.MP4", one subfolder
                                 // and ".nomedia" gets 1 and 1, provided ".mp4" is in
                                 // SupportedFormats.extensions.
                                 File[] children = file.listFiles();
                                 if(children != null) {
                                    for(File child : children) {
                                       if(!child.getName().equalsIgnoreCase(".nomedia") && !child.isHidden()) {
                                          if(child.isDirectory()) {
                                             loader.subfolderCount++;
                                             loader.isEmpty = false;
                                          } else {
                                             // The extension is lowercased and prefixed with a dot
                                             // before the lookup, and a null or empty extension
                                             // never matches; the same test picks media files
                                             // further down.
                                             String extension = FileUtils2.getFileExtension(child.getName());
                                             if(extension != null && extension.length() > 0
                                                   ? SupportedFormats.extensions.contains("." + extension.toLowerCase()) : false) {
                                                loader.videoCount++;
                                                loader.isEmpty = false;
                                             }
                                          }
                                       }
                                    }
                                 }
                              }

                              // The entry at rootPath is listed as a root under rootLabel and is
                              // never marked empty; every other folder goes to folders with its
                              // counts.
                              if(file.getAbsolutePath().equals(rootPath)) {
                                 loader.rootItems.add(new FileItem(file, loader.rootLabel, true, false, loader.subfolderCount, loader.videoCount));
                              } else {
                                 loader.folders.add(new FileItem(file, loader.folderLabel, true, loader.isEmpty, loader.subfolderCount, loader.videoCount));
                              }
                           } else {
                              String extension = FileUtils2.getFileExtension(file.getName());
                              if(extension != null && extension.length() > 0
                                    ? SupportedFormats.extensions.contains("." + extension.toLowerCase()) : false) {
                                 loader.mediaFiles.add(new FileItem(file, null, false, false, loader.subfolderCount, loader.videoCount));
                              }
                           }
                        }
                     }
                  }
               } else {
                  // Fallback for a directory that could not be listed: offer the primary root and
                  // a secondary storage root instead.
                  if(cancelled) {
                     break scan;
                  }

                  try {
                     File root = new File(rootPath);
                     loader.rootItems.add(new FileItem(root, loader.rootLabel, true, false, loader.subfolderCount, loader.videoCount));
                     // The SECONDARY_STORAGE environment value is replaced by the first removable
                     // external cache dir, cut at "/Android", so
                     // "/storage/X/Android/data/pkg/cache" gives "/storage/X". If neither source
                     // yields a path, new File(null) throws and the catch keeps only the primary
                     // root.
                     String secondaryPath = System.getenv("SECONDARY_STORAGE");
                     for(File cacheDir : context.getExternalCacheDirs()) {
                        if(Environment.isExternalStorageRemovable(cacheDir)) {
                           secondaryPath = cacheDir.getPath().split("/Android")[0];
                           break;
                        }
                     }

                     File secondary = new File(secondaryPath);
                     // The secondary root's counts are -1 because they are not computed here.
                     loader.rootItems.add(new FileItem(secondary, loader.rootLabel, true, false, -1, -1));
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }

               // One saved sort code, read with key 6, orders both folders and media files, each
               // through its own comparator; roots use their natural order. A failing sort is
               // printed and the scan goes on.
               int sortCode = MediaUtils.getSavedSortOrder(context, 6);
               if(!loader.cancelled) {
                  try {
                     Collections.sort(loader.rootItems);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }

               if(!loader.cancelled) {
                  try {
                     Collections.sort(loader.folders, MediaUtils.sortKeyFor(sortCode));
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }

               if(!loader.cancelled) {
                  try {
                     Collections.sort(loader.mediaFiles, MediaUtils.browserSortKeyFor(sortCode));
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }

               if(!loader.cancelled) {
                  result = new ScanResult();
                  result.folders = loader.folders;
                  result.mediaFiles = loader.mediaFiles;
                  result.rootItems = loader.rootItems;
                  break scanned;
               }
            }
         }

         result = null;
      }

      // A cancelled scan has no result to list.
      if (result == null) return null;
      // Roots come first, then folders, then media files, and the adapter shows them in this
      // order.
      ArrayList list = new ArrayList<>();
      list.addAll(result.rootItems);
      list.addAll(result.folders);
      list.addAll(result.mediaFiles);
      return list;
   }

   @Override
   public final void onPostExecute(Object result) {
      ArrayList list = (ArrayList)result;
      // A cancelled task leaves the adapter untouched. A null list from a cancelled scan still
      // replaces the items when the task itself was not flagged.
      if(!this.cancelled) {
         FolderBrowserFragment fragment = this.fragment;
         FolderBrowserAdapter adapter = fragment.adapter;
         if(adapter != null) {
            adapter.items = list;
            if(list != null) {
               try {
                  // Only non-folder entries go to MediaInfo2, which fills the adapter's mediaInfo
                  // from MediaStore; a failure there is printed and the list still shows.
                  ArrayList paths = new ArrayList<>();
                  for(FileItem item : (ArrayList<FileItem>)list) {
                     if(!item.folder) {
                        paths.add(item.getPath());
                     }
                  }

                  String[] pathArray = new String[paths.size()];
                  paths.toArray(pathArray);
                  MediaInfo2.cacheFromMediaStore(adapter.context, pathArray, adapter.mediaInfo);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

            adapter.notifyDataSetChanged();
            // Marks the fragment active and stops the refresh spinner that onPreExecute may have
            // started.
            fragment.active = true;
            SwipeRefreshLayout swipeRefresh = fragment.swipeRefresh;
            if(swipeRefresh != null) {
               swipeRefresh.setRefreshing(false);
            }

            // Scrolls to the saved position, or to the top when none is saved.
            if(fragment.savedScrollPos != null) {
               LinearLayoutManager layoutManager = (LinearLayoutManager)fragment.fileList.getLayoutManager();
               ScrollPosition savedScrollPos = fragment.savedScrollPos;
               layoutManager.scrollToPositionWithOffset(savedScrollPos.index, savedScrollPos.offset);
            } else {
               ((LinearLayoutManager)fragment.fileList.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            }

            // A pending scrollPos then overrides that position and is cleared, so it applies to
            // one load only.
            if(fragment.scrollPos != null) {
               LinearLayoutManager layoutManager = (LinearLayoutManager)fragment.fileList.getLayoutManager();
               ScrollPosition scrollPos = fragment.scrollPos;
               layoutManager.scrollToPositionWithOffset(scrollPos.index, scrollPos.offset);
               fragment.scrollPos = null;
            }
         }
      }
   }

   @Override
   public final void onPreExecute() {
      FolderBrowserFragment fragment = this.fragment;
      SwipeRefreshLayout swipeRefresh = fragment.swipeRefresh;
      // The spinner appears only when needsReload is set, as FolderRefreshListener2 does on a pull
      // to refresh.
      if(swipeRefresh != null && fragment.needsReload) {
         swipeRefresh.setRefreshing(true);
      }

   }
}
