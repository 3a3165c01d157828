// Stand-in for the Android support library's ActionMenuView, which no registry here serves.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ActionMenuView extends android.widget.ActionMenuView {

    public ActionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
