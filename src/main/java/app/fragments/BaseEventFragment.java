/*
 * Fragment base class that registers itself with the default EventBus when attached and
 * unregisters when detached, so @Subscribe methods in subclasses receive events only while
 * attached.
 */
package app.fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

public class BaseEventFragment extends Fragment {

    public boolean active;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

}
