/*
 * Updates the rating dialog's message, emoji image and feedback view as the star rating changes,
 * sorting ratings into five bands.
 */
package app.rating;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import uplayer.video.player.R;

public final class RatingFeedbackListener implements RatingBar.OnRatingBarChangeListener {
	public final TextView messageView;
	public final ImageView emojiView;
	public final TextView feedbackView;

	public RatingFeedbackListener(final TextView messageView,
								  final ImageView emojiView,
								  final TextView feedbackView) {
		this.messageView = messageView;
		this.emojiView = emojiView;
		this.feedbackView = feedbackView;
	}

	@Override
	public final void onRatingChanged(final RatingBar ratingBar, final float rate, final boolean fromUser) {
		// The .1 margins sort half-star values into bands: 4.5 and 5 fall in the top band, and 3.5
		// and 4 in the next. So 3.5 still thanks the user, while 3.0 shows the sorry message and
		// reveals the feedback view.
		if (rate > 4.1) {
			messageView.setText(R.string.thank_yu);
			emojiView.setImageResource(R.drawable.ic_emfiv);
			// INVISIBLE rather than GONE keeps the feedback view's space, so the layout does not
			// shift between bands.
			feedbackView.setVisibility(View.INVISIBLE);
		} else if (rate > 3.1) {
			messageView.setText(R.string.thank_yu);
			emojiView.setImageResource(R.drawable.ic_emfor);
			feedbackView.setVisibility(View.INVISIBLE);
		} else if (rate > 2.1) {
			messageView.setText(R.string.oh_no);
			emojiView.setImageResource(R.drawable.ic_emthr);
			feedbackView.setVisibility(View.VISIBLE);
		} else if (rate > 1.1) {
			messageView.setText(R.string.oh_no);
			emojiView.setImageResource(R.drawable.ic_emtwo);
			feedbackView.setVisibility(View.VISIBLE);
		} else {
			messageView.setText(R.string.oh_no);
			emojiView.setImageResource(R.drawable.ic_emone);
			feedbackView.setVisibility(View.VISIBLE);
		}
	}
}
