/*
 * An EditText whose back key, once a runnable is set, runs that runnable instead of going to the
 * input method.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Edit field that hands the back key to a runnable instead of only closing the keyboard.
 */
public class CustomEditText extends EditText {
    private Runnable onBackListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackListener(Runnable listener) {
        onBackListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Both the down and up events are consumed, so the input method never sees back, but the
        // runnable runs once, on up. With no runnable, the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackListener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackListener.run();
            }
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
