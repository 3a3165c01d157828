// Stand-in for the Android support library's AppCompatActivity, which no registry here serves.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

/**
 * An activity whose action bar can be a toolbar of its layout. The window must have no action
 * bar of its own (a NoActionBar theme, or FEATURE_NO_TITLE).
 */
public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
