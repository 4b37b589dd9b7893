package unnamed;

import android.app.Activity;

/**
 * Base of the settings activity. It adds nothing to Activity.
 */
public class BaseActivity extends Activity {
}
