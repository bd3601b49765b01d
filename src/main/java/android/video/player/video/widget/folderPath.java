/*
 * A two-page path bar. Page 0 shows clickable breadcrumbs for the current directory inside a
 * horizontal scroller, and page 1 an EditText with a go button for typing a path. navigateTo is
 * the main entry. It accepts only existing directories, rebuilds the crumbs, stores the caller's
 * ScrollPosition under the parent path, posts a scroll task and updates the text. Then it always
 * tells pathListener the file with any position saved for it. navigateAndHide wraps it for typed
 * input, and setPathSilently only moves currentDir and the crumbs. viewMode tracks the shown page:
 * 1 for crumbs, 2 for the editor.
 */
package android.video.player.video.widget;

import android.content.Context;
import android.os.Environment;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.io.File;
import java.util.HashMap;

import app.library.MultiTypeCallback;
import app.player.ui.EditorActionListener;
import app.task.DispatchTask;
import app.model.ScrollPosition;

import uplayer.video.player.R;

public class folderPath extends ViewFlipper {
    /**
     * Starts as the external storage directory. It changes only on a successful navigateTo or
     * setPathSilently.
     */
    public File currentDir = null;
    public int viewMode = 1;
    public File rootDir = null;
    /**
     * Keyed by absolute directory path. Each value is the ScrollPosition recorded when navigating
     * into a child of that directory, and it is handed back when that directory is opened again.
     */
    public final HashMap callbacks = new HashMap();
    public ImageButton editButton = null;
    public folderPathBtn pathButtons = null;
    public HorizontalScrollView pathScroll = null;
    public EditText pathEdit = null;
    public ImageButton goButton = null;

    public final boolean navigateTo(File f, ScrollPosition p) {
        boolean ok = true;

        // Both checks must pass: a missing path fails exists, and a plain file fails isDirectory.
        if( !f.exists() ) ok = false;
        if( !f.isDirectory() ) ok = false;

        if(ok) {
            this.currentDir = f;

            // Crumbs are rebuilt before the scroll task is posted, so the task runs against the
            // new crumb views.
            pathButtons.buildCrumbs(f);

            // Store our position under the parent directory, so it can be restored when we go back there
            if( null != p )
                callbacks.put(f.getParentFile().getAbsolutePath(), p);

            // The scroll work is posted to pathScroll's queue instead of running now, so it runs
            // after this call returns.
            this.pathScroll.post(new DispatchTask(15, this));

            // Update pathbox text
            pathEdit.setText( f.getAbsolutePath() );
        }

        // Saved position for f, if any
        p = callbacks.get( f.getAbsolutePath() ) != null ? (ScrollPosition) callbacks.get( f.getAbsolutePath() ) : null;
        // Notify the listener, with the saved position if we have one
        pathListener.handleFile(f, p);
        return ok;
    }

    public final boolean navigateAndHide(String loc) {
        File d = new File(loc);
        if( navigateTo(d, null) ) {
            // The keyboard is hidden and the crumb page shown only on success. On failure the
            // editor stays as it was and false is returned.
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);

            setDisplayedChild(0);
            viewMode = 1;
            return true;
        }

        return false;
    }

    /**
     * Unlike navigateTo, this stores no position, leaves the text box and listener alone, and
     * ignores invalid paths without any signal.
     */
    public final void setPathSilently(String loc) {
        boolean ok = true;

        File f = new File(loc);
        if( !f.exists() ) ok = false;
        if( !f.isDirectory() ) ok = false;

        if(ok) {
            this.currentDir = f;

            pathButtons.buildCrumbs(f);
        }
    }

    /**
     * Declared after the methods but assigned as a field initializer, so it is set before the
     * constructor body runs.
     */
    public PathListener pathListener = new MultiTypeCallback(2, this);

    public folderPath(Context context, AttributeSet set) {
        super(context, set);

        this.currentDir = Environment.getExternalStorageDirectory();
        this.rootDir = Environment.getExternalStorageDirectory();

        // Page changes between crumbs and editor fade in and out.
        this.setInAnimation(getContext(), R.anim.fade_in);
        this.setOutAnimation(getContext(), R.anim.fade_out);

        //
        // Set up node 0, the breadcrumb browser
        //
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setLayoutParams( new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ) );
        addView(rl);

        // Add the edit button
        this.editButton = new ImageButton(getContext());
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        );
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.editButton.setLayoutParams(p);
        this.editButton.setId(R.id.folder_edit_btn);
        // The edit button is added hidden and has no image or click listener here.
        this.editButton.setVisibility(View.GONE);
        rl.addView( this.editButton );

        // Add the root button
        ImageButton bt = new ImageButton( getContext() );
        p = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        );
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bt.setLayoutParams(p);
        bt.setId(R.id.folder_root_btn);
        bt.setImageResource(R.drawable.ic_home);
        bt.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Root button clicks go through FolderClickListener with code 0; the button also starts
        // hidden.
        bt.setOnClickListener(new FolderClickListener(this, 0));
        bt.setVisibility(View.GONE);
        rl.addView( bt );

        RelativeLayout.LayoutParams sclp = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // The scroller sits between the root and edit buttons. alignWithParent lets it fall back
        // to the parent's edges while those anchors are GONE.
        sclp.addRule( RelativeLayout.LEFT_OF, this.editButton.getId() );
        sclp.addRule( RelativeLayout.RIGHT_OF, bt.getId() );
        sclp.alignWithParent = true;

        this.pathScroll = new HorizontalScrollView( getContext() );
        this.pathScroll.setLayoutParams(sclp);
        this.pathScroll.setHorizontalScrollBarEnabled(false);
        this.pathScroll.setHorizontalFadingEdgeEnabled(true);

        rl.addView(this.pathScroll);

        // The path buttons holder
        this.pathButtons = new folderPathBtn( getContext() );
        this.pathButtons.setLayoutParams(
            new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        );
        // owner must be set before any buildCrumbs call, since each crumb takes its context,
        // resources and click target from it.
        this.pathButtons.owner = this;
        this.pathScroll.addView(this.pathButtons);

        //
        // Set up node 1, the "plain" edittext
        //
        RelativeLayout rl2 = new RelativeLayout(getContext());
        rl2.setLayoutParams( new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ) );
        this.addView(rl2);

        // The "go" button
        this.goButton = new ImageButton(getContext());
        p = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        );
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        goButton.setLayoutParams(p);
        goButton.setId(R.id.folder_go_btn);
        goButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Add the OnClick listener
        goButton.setOnClickListener(new FolderClickListener(this, 1));
        rl2.addView( goButton );

        // The edit text
        this.pathEdit = new EditText( getContext() );
        p = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        );
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        p.alignWithParent = true;
        p.addRule( RelativeLayout.LEFT_OF, goButton.getId() );
        this.pathEdit.setLayoutParams(p);
        // TYPE_TEXT_VARIATION_URI is passed without TYPE_CLASS_TEXT, exactly as written.
        this.pathEdit.setInputType( InputType.TYPE_TEXT_VARIATION_URI );
        this.pathEdit.setImeOptions( EditorInfo.IME_ACTION_GO );
        this.pathEdit.setId(R.id.folder_editext);
        // IME "GO" handler
        this.pathEdit.setOnEditorActionListener(new EditorActionListener(1, this));
        rl2.addView(this.pathEdit);
    }

    @Override
    public final void setEnabled(boolean en) {
        // Enabling shows the crumb page. Disabling switches to the editor page, disables its field
        // and hides the go button, so the path shows there without editing.
        if( en ) {
            this.setDisplayedChild(0);
            this.viewMode = 1;
        } else {
            this.setDisplayedChild(1);
            this.viewMode = 2;
        }

        this.pathEdit.setEnabled(en);

        this.goButton.setVisibility( !en ? View.GONE : View.VISIBLE );

        super.setEnabled(en);
    }
}
