/*
 * Stand-in for the support library's Toolbar (android.support.v7.widget): the framework's
 * android.widget.Toolbar under the support name, so that layouts and casts keep it.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
