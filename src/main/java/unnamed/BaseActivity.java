package unnamed;

import android.app.Activity;

/** The base of the game's activities. */
public abstract class BaseActivity extends Activity {
}
