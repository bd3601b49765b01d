/*
 * Callback that TrackAdapter rows use to report a menu tap, passing the row view and its position.
 */
package app.ui;

import android.view.View;

public interface ItemMenuListener {

    void onMenuClick(View view, int position);

}
