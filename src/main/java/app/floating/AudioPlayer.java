/*
 * Wraps an Android MediaPlayer for a MediaPlaybackService: it loads a file path or content URI,
 * reapplies the service's stored speed and pitch, and pauses any connected cast session. The
 * no-argument constructor instead uses the same public fields as inputs to buildBillingParams,
 * which validates them and copies them into a new e_2. The constructor fixes the role, because
 * service is final and every method casts it to one type. The media methods need the
 * MediaPlaybackService constructor, and buildBillingParams needs the other one. setDataSource
 * resets the player on each call, so it can be called again to switch tracks.
 */
package app.floating;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.video.player.audio.service.MediaPlaybackService;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.internal.play_billing.zzu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Serves both as the media player wrapper of the playback service and as the billing flow params builder;
// in the billing role the fields hold the builder's state.
public final class AudioPlayer {
   /**
    * Holds either the MediaPlaybackService or the c_2 made by the no-argument constructor; every
    * method downcasts it, so a method from the other role fails with ClassCastException.
    */
   public final Object service;
   public MediaPlayer mediaPlayer;
   public CompletionListener completionListener;
   /**
    * Set true only when setDataSource finishes without an IOException or IllegalArgumentException;
    * in the billing role it is copied into params.g instead.
    */
   public boolean prepared;
   /**
    * Typed Object because it holds an ErrorRecoveryListener in the media role and is read as an
    * ArrayList by buildBillingParams.
    */
   public Object errorListener;
   public Handler handler;

   /**
    * Leaves the player, handler and both lists null; unless one list is later assigned and
    * non-empty, buildBillingParams throws its "Details of the products must be provided" error.
    */
   public AudioPlayer() {
      com.android.billingclient.api.c_2 updateParamsBuilder = new com.android.billingclient.api.c_2();
      // With a true, buildBillingParams skips its check that an old purchase value or external
      // transaction id was given.
      updateParamsBuilder.a = true;
      this.service = updateParamsBuilder;
   }

   public AudioPlayer(MediaPlaybackService playbackService) {
      this.service = playbackService;
      this.mediaPlayer = new MediaPlayer();
      this.completionListener = new CompletionListener(this);
      this.prepared = false;
      this.errorListener = new ErrorRecoveryListener(this);
      // Wake mode 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU running during
      // playback; the service supplies the Context it needs.
      this.mediaPlayer.setWakeMode(playbackService, 1);
   }

   public final void setDataSource(String path) {
      boolean isContentUri;
      try {
         // reset returns a player that already holds a track to the idle state, where
         // setDataSource is allowed; the prepared listener is cleared because prepare below runs
         // synchronously.
         this.mediaPlayer.reset();
         this.mediaPlayer.setOnPreparedListener((MediaPlayer.OnPreparedListener)null);
         isContentUri = path.startsWith("content://");
         MediaPlaybackService playbackService = (MediaPlaybackService)this.service;
         if (isContentUri) {
            MediaPlayer player = this.mediaPlayer;
            MediaPlaybackService context = playbackService;
            player.setDataSource(context, Uri.parse(path));
         } else {
            this.mediaPlayer.setDataSource(path);
         }

         // Stream type 3 is AudioManager.STREAM_MUSIC.
         this.mediaPlayer.setAudioStreamType(3);
         this.mediaPlayer.prepare();
         // Speed or pitch stored on the service is reapplied to the newly prepared player; values
         // of exactly 1.0 are skipped.
         if (playbackService.playbackSpeed != 1.0F) {
            this.setSpeed2(playbackService.playbackSpeed);
         }

         if (playbackService.playbackPitch != 1.0F) {
            this.setPitch2(playbackService.playbackPitch);
         }
      } catch (IOException e) {
         this.prepared = false;
         return;
      } catch (IllegalArgumentException e) {
         this.prepared = false;
         return;
      }

      this.mediaPlayer.setOnCompletionListener(this.completionListener);
      this.mediaPlayer.setOnErrorListener((MediaPlayer.OnErrorListener)this.errorListener);
      MediaPlaybackService playbackService = (MediaPlaybackService)this.service;
      // Broadcasts the standard open-session intent with the new audio session id so an equalizer
      // can attach; because each load creates a session, every successful setDataSource sends it
      // again.
      if (playbackService.audioEffectsEnabled) {
         Intent intent = new Intent("android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION");
         intent.putExtra("android.media.extra.AUDIO_SESSION", this.mediaPlayer.getAudioSessionId());
         intent.putExtra("android.media.extra.PACKAGE_NAME", playbackService.getPackageName());
         playbackService.sendBroadcast(intent);
      }

      this.prepared = true;
   }

   /**
    * Equal channel volumes get f on both sides. Otherwise each stored channel is multiplied by f:
    * left 0.8 and right 0.4 with f 0.5 give 0.4 and 0.2. An f of 0 silences both channels.
    */
   public final void setVolume(float f) {
      MediaPlaybackService mediaPlaybackService = (MediaPlaybackService) service;
      if (mediaPlaybackService.leftVolume == mediaPlaybackService.rightVolume) {
         mediaPlayer.setVolume(f, f);
      } else {
         mediaPlayer.setVolume(mediaPlaybackService.leftVolume * f, mediaPlaybackService.rightVolume * f);
      }
   }

   public final void setSpeed2(float f) {
      try {
         MediaPlaybackService service = (MediaPlaybackService)this.service;
         // While casting, speed is neither applied nor stored, so the service keeps its previous
         // value.
         if (service.isCasting) {
            return;
         }

         MediaPlayer player = this.mediaPlayer;
         PlaybackParams params = player.getPlaybackParams();
         player.setPlaybackParams(params.setSpeed(f));
         // Stored only after setPlaybackParams succeeds; if it throws, for example for a speed the
         // device rejects, the exception is printed and the old value is kept.
         service.playbackSpeed = f;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final void setPitch2(float f) {
      try {
         MediaPlaybackService service = (MediaPlaybackService)this.service;
         if (service.isCasting) {
            return;
         }

         MediaPlayer player = this.mediaPlayer;
         PlaybackParams params = player.getPlaybackParams();
         player.setPlaybackParams(params.setPitch(f));
         // Same rule as for speed: the stored pitch changes only when the player accepted it and
         // no cast is active.
         service.playbackPitch = f;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The local pause always happens; the remote branch runs only when the cast is connected,
    * active, has a session and is not already marked paused.
    */
   public final void pauseAndScheduleResume() {
      this.mediaPlayer.pause();
      MediaPlaybackService playbackService = (MediaPlaybackService)this.service;
      Boolean state = MediaPlaybackService.sharedState;
      MediaPlaybackService castService = playbackService;

      try {
         // While casting, the remote session is paused as well.
         if (!castService.remotePaused && castService.castConnected && castService.isCasting && castService.castSession != null) {
            RemoteMediaClient client = castService.remoteMediaClient;
            if (client != null) {
               client.s();
               // remotePlaying is cleared right after the client call, and the ResumeRunnable
               // built with 0 runs on the service's handler 500 ms later.
               castService.remotePlaying = false;
               MediaPlaybackService target = playbackService;
               ResumeRunnable resumeRunnable = new ResumeRunnable(target, 0);
               castService.handler.postDelayed((Runnable)resumeRunnable, 500L);
            }
         }
      } catch (Exception e) {
         // A failure in the cast branch is printed and swallowed, so the local player stays paused
         // either way.
         e.printStackTrace();
      }
   }

   /**
    * Exactly one of errorListener, read as an ArrayList, or completionListener, read as a List,
    * must be non-empty; a null list counts as empty.
    */
   public final com.android.billingclient.api.e_2 buildBillingParams() {
      int hasSkuDetails;
      if (((ArrayList) this.errorListener) != null && !((ArrayList)this.errorListener).isEmpty()) {
         hasSkuDetails = 1;
      } else {
         hasSkuDetails = 0;
      }

      boolean hasProductDetails;
      if ((List)(Object)this.completionListener != null && !((List)(Object)this.completionListener).isEmpty()) {
         hasProductDetails = true;
      } else {
         hasProductDetails = false;
      }

      // Both empty throws, and both non-empty throws: for example, one SKU together with one
      // product entry is rejected.
      if (hasSkuDetails == 0 && !hasProductDetails) {
         throw new IllegalArgumentException("Details of the products must be provided.");
      } else if (hasSkuDetails != 0 && hasProductDetails) {
         throw new IllegalArgumentException("Set SkuDetails or ProductDetailsParams, not both.");
      } else {
         if (hasSkuDetails == 0) {
            HttpMethods.failIfNonNull(((List)(Object)this.completionListener).get(0));
            if (((List)(Object)this.completionListener).size() > 0) {
               HttpMethods.failIfNonNull(((List)(Object)this.completionListener).get(0));
               throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
            }

            throw null;
         }

         // Null entries are rejected before the type loop, which would otherwise call a() on them.
         if (((ArrayList)this.errorListener).contains((Object)null)) {
            throw new IllegalArgumentException("SKU cannot be null.");
         }

         // Consistency is checked only with two or more SKUs. An entry passes if it or the first
         // entry has type play_pass_subs; otherwise its type must equal the first one. For types
         // [inapp, play_pass_subs, subs], the loop throws at subs.
         if (((ArrayList)this.errorListener).size() > 1) {
            com.android.billingclient.api.h_2 firstSku = (com.android.billingclient.api.h_2)((ArrayList)this.errorListener).get(0);
            String skuType = firstSku.a();
            ArrayList skus = (ArrayList)this.errorListener;
            int count = skus.size();

            for (int index = 0; index < count; ++index) {
               com.android.billingclient.api.h_2 sku = (com.android.billingclient.api.h_2)skus.get(index);
               if (!skuType.equals("play_pass_subs") && !sku.a().equals("play_pass_subs") && !skuType.equals(sku.a())) {
                  throw new IllegalArgumentException("SKUs should have the same type.");
               }
            }

            // Package names are compared with the same play_pass_subs exemption, using the first
            // SKU's value as the reference.
            String packageName = firstSku.b.optString("packageName");
            ArrayList skusToCheck = (ArrayList)this.errorListener;
            int packageCount = skusToCheck.size();

            for (int index = 0; index < packageCount; ++index) {
               com.android.billingclient.api.h_2 sku = (com.android.billingclient.api.h_2)skusToCheck.get(index);
               if (!skuType.equals("play_pass_subs") && !sku.a().equals("play_pass_subs") && !packageName.equals(sku.b.optString("packageName"))) {
                  throw new IllegalArgumentException("All SKUs must have the same package name.");
               }
            }
         }

         com.android.billingclient.api.e_2 params = new com.android.billingclient.api.e_2();
         boolean hasPackageName;
         // hasPackageName is true only when SKUs were given and the first one has a non-empty
         // packageName.
         if (hasSkuDetails != 0 && !((com.android.billingclient.api.h_2)((ArrayList)this.errorListener).get(0)).b.optString("packageName").isEmpty()) {
            hasPackageName = true;
         } else {
            if (hasProductDetails) {
               HttpMethods.failIfNonNull(((List)(Object)this.completionListener).get(0));
               throw null;
            }
            hasPackageName = false;
         }

         params.a = hasPackageName;
         params.b = (String)(Object)this.mediaPlayer;
         params.c = (String)(Object)this.handler;
         com.android.billingclient.api.c_2 updateParamsBuilder = (com.android.billingclient.api.c_2)this.service;
         updateParamsBuilder.getClass();
         int hasOldPurchase;
         // Every isEmpty call here receives null, which TextUtils treats as empty, so both flags
         // are 0; the second throw is avoided only because the constructor set a to true.
         if (!TextUtils.isEmpty((CharSequence)null) || !TextUtils.isEmpty((CharSequence)null)) {
            hasOldPurchase = 1;
         } else {
            hasOldPurchase = 0;
         }

         int hasExternalTransactionId;
         if (!TextUtils.isEmpty((CharSequence)null)) {
            hasExternalTransactionId = 1;
         } else {
            hasExternalTransactionId = 0;
         }

         if (hasOldPurchase != 0 && hasExternalTransactionId != 0) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
         } else if (!updateParamsBuilder.a && hasOldPurchase == 0 && hasExternalTransactionId == 0) {
            throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
         } else {
            com.android.billingclient.api.d_2 updateParams = new com.android.billingclient.api.d_2();
            updateParams.a = null;
            updateParams.c = 0;
            updateParams.d = 0;
            updateParams.b = null;
            params.d = updateParams;
            ArrayList skuList;
            // The SKU list is copied, so later changes to errorListener do not reach the returned
            // params; a null list becomes an empty one.
            if ((ArrayList)this.errorListener != null) {
               skuList = new ArrayList((ArrayList)this.errorListener);
            } else {
               skuList = new ArrayList();
            }

            params.f = skuList;
            boolean personalized = this.prepared;
            params.g = personalized;
            if ((List)(Object)this.completionListener != null) {
               params.e = zzu.o((List)(Object)this.completionListener);
            } else {
               params.e = zzu.p();
            }

            return params;
         }
      }
   }
}
