/*
 * A MediaPlayer that is also its own prepared listener. When preparation finishes it starts
 * playback and sets up the owning fltser's progress bar, total-time label, audio focus request and
 * progress ticks. owner is read without a null check, so it must be set before preparation
 * completes.
 */
package app.floating;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.video.player.audio.service.fltser;
import android.view.View;

import app.media.actions.MusicUtils;

final public class AudioPreparedPlayer extends MediaPlayer implements MediaPlayer.OnPreparedListener {
	public fltser owner;
	public boolean prepared = false;
	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		final fltser ss = owner;
		// Nothing is set up while the service's mediaPlayer field is null, so a prepare that
		// completes after that field was cleared does not start playback.
		if (ss.mediaPlayer != null) {
			ss.mediaPlayer = (AudioPreparedPlayer) mp;
			ss.mediaPlayer.start();
			if (ss.mediaPlayer != null) {
				// A zero duration leaves the bar hidden and the total time unset. Otherwise
				// milliseconds become seconds for formatting, e.g. 185000 ms is passed as 185.
				if ((ss.duration = ss.mediaPlayer.getDuration()) != 0) {
					ss.progressBar.setVisibility(View.VISIBLE);
					ss.totalTimeView.setText(MusicUtils.formatDuration(ss, ss.duration / 1000));
				}
				ss.progressBar.setOnSeekBarChangeListener(ss);
				ss.audioManager.requestAudioFocus(ss.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
				Handler pHandler = ss.progressHandler;
				if(pHandler!=null){
					// Any pending message 1 is removed before the new one is queued, so repeated
					// prepares leave a single progress tick pending, due 200 ms later.
					Message msg = pHandler.obtainMessage(1);
					pHandler.removeMessages(1);
					pHandler.sendMessageDelayed(msg, 200);					 
				} 
				ss.updatePlayButton();
			}
		}
	}
}
