package drawer;

import android.os.Bundle;
import android.video.player.activity.PermissionActivityWithEventBus;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.Subscribe;

import app.fragments.BaseEventFragment;
import uplayer.video.player.R;

/**
 * Shown in place of the libraries while storage permission is missing: asks for it once and
 * offers a button to ask again.
 */
public class SdPermissionFragment extends BaseEventFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ((PermissionActivityWithEventBus) getActivity()).requestStoragePermission(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sd_permission, container, false);
        view.findViewById(R.id.btn_grant).setOnClickListener(v -> ((PermissionActivityWithEventBus) getActivity()).requestStoragePermission(true));
        return view;
    }

    /** BaseEventFragment registers every fragment on the bus; this screen reacts to no event. */
    @Subscribe
    public void onMessageEvent(String event) {
    }
}
