// Stand-in for the Android design support library's NavigationView, which no registry here
// serves. Only its listener interface is used.
package android.support.design.widget;

import android.view.MenuItem;

/**
 * Not a view here, unlike the design library's NavigationView, which is a layout.
 */
public class NavigationView {

    /**
     * Told when an item of a navigation menu is chosen; returns true when it handled it.
     */
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
