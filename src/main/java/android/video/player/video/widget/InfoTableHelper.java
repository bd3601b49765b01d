/*
 * Holds the context and table layout for an info table, and supplies row holders cached in each
 * row view's tag.
 */
package android.video.player.video.widget;

import android.content.Context;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import uplayer.video.player.R;

public final class InfoTableHelper {
    public final Context context;
    public final TableLayout table;

    public InfoTableHelper(Context context, TableLayout tableLayout) {
        this.context = context;
        this.table = tableLayout;
    }

    /**
     * Looks up R.id.name and R.id.value only on the first call for a row view, then stores the
     * holder as its tag so later calls skip findViewById; a tag of any other type fails the cast.
     */
    public static InfoRowHolder obtainHolder(View view) {
        InfoRowHolder infoRowHolder = (InfoRowHolder) view.getTag();
        if (infoRowHolder != null) {
            return infoRowHolder;
        }
        InfoRowHolder infoRowHolder2 = new InfoRowHolder();
        infoRowHolder2.nameView = (TextView) view.findViewById(R.id.name);
        infoRowHolder2.valueView = (TextView) view.findViewById(R.id.value);
        view.setTag(infoRowHolder2);
        return infoRowHolder2;
    }
}
