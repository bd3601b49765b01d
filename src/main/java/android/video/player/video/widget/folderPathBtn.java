/*
 * A horizontal strip of breadcrumb views owned by a folderPath. buildCrumbs turns an absolute path
 * into one view per path component. Each view is tagged with its directory File and clicked
 * through FolderClickListener code 2 on the owner. onLayout drops crumbs from the front until the
 * rest fit the measured width, keeping the deepest ones, and then places them in one centred row.
 * measureChildWithMargins and onLongClick shape how the strip measures and how it reacts to a long
 * press.
 */
package android.video.player.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

import uplayer.video.player.R;

class folderPathBtn extends LinearLayout implements View.OnLongClickListener {
    /**
     * Must be set before buildCrumbs or onLongClick run, because both use it directly.
     */
    public folderPath owner = null;
    /**
     * Shared by all instances. Each constructor maps "/" to the home icon, so the root crumb is
     * always an image button; other keys only appear if code elsewhere adds them.
     */
    public static final HashMap rootIcons = new HashMap();
    public folderPathBtn(Context ctx) {
        super(ctx);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setOnLongClickListener(this);
        rootIcons.put("/", R.drawable.ic_home);
    }
    public folderPathBtn(Context ctx, AttributeSet a) {
        super(ctx, a);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setOnLongClickListener(this);
        rootIcons.put("/", R.drawable.ic_home);
    }

    /**
     * Adds one breadcrumb for every prefix of the path that ends in '/', and one for the full path.
     * Prefixes registered in rootIcons get an icon button, the others a text label.
     */
    public final void buildCrumbs(File f) {
        String s = "";
        this.removeAllViews();

        // For /storage/Movies this yields crumbs for "/", "/storage/" and "/storage/Movies". The
        // first is the home icon; the others read "storage / " and "Movies / ", because File drops
        // the trailing slash. A path of just "/" gives a single crumb, since its only character is
        // both a slash and the last one.
        for(int i = 0; i < f.getAbsolutePath().length(); i++) {
            char ch = f.getAbsolutePath().charAt(i);
            s += ch;
            if( ch == '/' || (i == f.getAbsolutePath().length() - 1) ) {
                // We need a crumb for whatever we've accumulated so far
                File crumbDir = new File(s);
                View crumb;
                if (rootIcons.containsKey(crumbDir.getAbsolutePath())) {
                    ImageButton button = new ImageButton(owner.getContext());
                    crumb = button;
                    button.setImageResource((Integer) rootIcons.get(crumbDir.getAbsolutePath()));
                } else {
                    TextView label = new TextView(owner.getContext());
                    crumb = label;
                    label.setText(crumbDir.getName() + " / ");
                    label.setMaxLines(1);
                    label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                    label.setGravity(Gravity.CENTER_VERTICAL);
                }
                crumb.setBackground(null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                );
                // A 0 dp margin converts to 0 px, so crumbs sit edge to edge.
                params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, owner.getResources().getDisplayMetrics());
                crumb.setLayoutParams(params);
                // The tag is the only per-crumb data; every crumb gets a new listener with the
                // same owner and code.
                crumb.setTag(crumbDir);
                crumb.setOnClickListener(new FolderClickListener(owner, 2));
                this.addView(crumb);
            }
        }

        this.invalidate();
    }

    // Count how many trailing crumbs fit in the measured width and remove the leading ones that don't,
    // then lay the remaining crumbs out left to right, centred vertically
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = this.getPaddingTop();

        if(this.getChildCount() > 0) {
            // Counting starts at the deepest crumb and always counts at least one child. It stops
            // once the total exceeds the width or the children run out.
            int index = this.getChildCount() - 1;
            int usedWidth = 0;
            int fitting = 0;
            do {
                usedWidth += this.getChildAt(index).getMeasuredWidth();
                fitting++;
                index--;
            } while(usedWidth <= this.getMeasuredWidth() && index >= 0);

            // The last counted child is dropped if it overflowed. Widths 50, 80, 60 in a 150 px
            // strip sum to 60, 140, then 190, so fitting goes from 3 to 2 and the first crumb is
            // removed. A single crumb wider than the strip is removed too.
            if(usedWidth > this.getMeasuredWidth()) fitting--;

            int count = this.getChildCount();
            // Removing index 0 repeatedly drops the shallowest crumbs and keeps the deepest.
            for(int removed = 0; removed < count - fitting; ++removed) {
                this.removeViewAt(0);
            }
        }

        // Vertical space inside the paddings, used to centre each child.
        int innerHeight = this.getBottom() - this.getTop() - height - this.getPaddingBottom();
        int childCount = this.getChildCount();
        int left = this.getPaddingLeft();

        for(int childIndex = 0; childIndex < childCount; ++childIndex) {
            View v = this.getChildAt(1 * childIndex + 0);
            if(v == null) {
                left += 0;
            } else if(v.getVisibility() != View.GONE) {
                int childWidth = v.getMeasuredWidth();
                int childHeight = v.getMeasuredHeight();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
                // Centres the child, then shifts it by topMargin minus bottomMargin. An inner
                // height of 40, a child of 20 and top padding of 4 give a top of 14.
                int childTop = (innerHeight - childHeight) / 2 + height + lp.topMargin - lp.bottomMargin;
                int childLeft = left + lp.leftMargin;
                v.layout(childLeft, childTop, childWidth + childLeft, childHeight + childTop);
                // The next child starts at this one's right edge plus its rightMargin.
                left = childWidth + lp.rightMargin + childLeft;
                childIndex += 0;
            }
        }
    }

    // Measures each child against the full parent spec, ignoring the space already used by siblings
    @Override
    public final void measureChildWithMargins(View child, int parentWidthSpec, int widthUsed, int parentHeightSpec, int heightUsed) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        // widthUsed and heightUsed are not subtracted, so each crumb can measure as wide as the
        // whole strip. onLayout then decides which crumbs are kept.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(parentWidthSpec,
            this.getPaddingLeft() + this.getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);

        int childHeightSpec = ViewGroup.getChildMeasureSpec(parentHeightSpec,
            this.getPaddingTop() + this.getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);

        child.measure(childWidthSpec, childHeightSpec);
    }

    // A long click switches the owner to its text editor
    @Override
    public final boolean onLongClick(View v) {
        this.owner.setDisplayedChild(1);
        this.owner.viewMode = 2;
        // Returning true consumes the long press.
        return true;
    }
}
