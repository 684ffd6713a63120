/*
 * TextView whose typeface is chosen by an integer attribute: 0 gives monospace, and 1 and 2 give
 * fonts loaded from the app's assets. In the layout editor the attribute is not read and the
 * default typeface stays. The context-only constructor always uses monospace.
 */
package com.sylavia.homework_student.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.sylavia.homework_student.R;

public class MyTextView extends AppCompatTextView {

    private Typeface mTypeface;

    public MyTextView(Context context) {
        super(context);
        if (!isInEditMode()) {
            mTypeface = Typeface.MONOSPACE;
            setTypeface(mTypeface);
        }
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.MyTextView);
        // Reads the first attribute of the MyTextView styleable; when it is unset it reads as 0,
        // which gives monospace.
        int tag = typedArray.getInt(0, 0);
        typedArray.recycle();
        switch (tag) {
            case 0:
                mTypeface = Typeface.MONOSPACE;
                break;
            case 1:
                mTypeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/zzgf.ttf");
                break;
            case 2:
                mTypeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/hn.ttf");
                break;
            default:
                // Any other value leaves mTypeface null, and that null is then passed to
                // setTypeface.
                break;
        }
        setTypeface(mTypeface);
    }
}
