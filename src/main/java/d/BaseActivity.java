package d;

import android.app.Activity;

// Base of the VC screens that extend it.
public class BaseActivity extends Activity {

} // end of class
