/*
 * Runs one media action, picked by a menu resource id, against an array of track ids, and then
 * reports back through an optional CompletionCallback. The caller builds it with the action id, a
 * Context and the ids, and hands it to whatever thread executes Runnables. Multi-track actions
 * pass the whole array on to MusicUtils or PlaylistUtils. Single-track actions use only ids[0].
 * Any exception is logged instead of being thrown.
 */
package app.media.actions;

import android.app.Activity;
import android.content.Context;

import app.playlist.PlaylistUtils;

import uplayer.video.player.R;

public final class ActionRunnable implements Runnable {
	/**
	 * Always false, because the only constructor sets it that way, so the send action never shares
	 * in that mode.
	 */
	public final boolean sendAll;
	public final Context context;
	public final int actionId;
	public final CompletionCallback callback;
	public final long[] ids;

	public ActionRunnable(int actionId, Context context, CompletionCallback callback, long[] ids){
		this.actionId = actionId;
		this.context = context;
		this.ids = ids;
        sendAll = false;
        this.callback = callback;
	}

	@Override
	public final void run() {
        // Stays true unless deleteTracks returns false, so the callback fires for every other
        // action even when it throws. An empty ids array, for example, throws on ids[0], and the
        // exception is caught.
        boolean success = true;
        try {

            switch ( actionId ){
                case R.id.action_delete:
                    // The cast needs an Activity. Any other Context throws ClassCastException,
                    // which is caught while success is still true.
                    success = MusicUtils.deleteTracks((Activity)context, ids);
                    break;
                case R.id.action_ringtone:
                    MusicUtils.setAsRingtoneById(context, ids[0]);
                    break;
                case R.id.action_search:
                    MusicUtils.searchSongOnline(context, ids[0], 103);
                    break;
                case R.id.action_details:
                    MusicUtils.showSongInfo(context, ids[ 0 ]);
                    break;
                case R.id.action_cut:
                    MusicUtils.cutSongById(context, ids[ 0 ]);
                    break;
                case R.id.action_edit_tag:
                    MusicUtils.editTags(context, ids[ 0 ], MusicUtils.getSongPath(context, ids[ 0 ]));
                    break;
                case R.id.action_play:
                    MusicUtils.playAll(context, ids, 0, false);
                    break;
                case R.id.action_play_next:
                    MusicUtils.addToPlaylist(context, ids, 2);
                    break;
                case R.id.action_add_to_queue:
                case R.id.action_add_to_queue_all:
                    MusicUtils.addToPlaylist(context, ids, 3);
                    break;
                case R.id.action_add_to_playlist:
                    PlaylistUtils.addToPlaylist(context, ids);
                    break;
                case R.id.action_send:
                    MusicUtils.shareMedia(context, ids, sendAll);
                    break;
                default:
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        
        // A null callback is allowed. The action still runs, and nothing is notified.
        if ( success && callback != null) callback.onComplete();
        
	}
}
