// Stand-in for the app wall (see the class comment).
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the app wall's animated entry: a plain layout holding its two item views from
 * the layout file. The wall is an ad service, so nothing is loaded into it and it never flips.
 */
public class AppWallAnimLayout extends FrameLayout {

    public AppWallAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
