package android.support.v7.a;

import android.app.Activity;

/**
 * Stand-in for the app's shrunk copy of the support library's activity base. The activities use
 * only platform Activity members through it, so it is a plain Activity.
 */
public class u extends Activity {
}
