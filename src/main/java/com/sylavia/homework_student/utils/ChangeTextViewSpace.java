/*
 * Keeps the caller's text and shows a copy with a no-break space after every character but the
 * last, each space scaled horizontally by (spacing + 1) / 10. setText and setSpacing both rebuild
 * the shown text from originalText.
 */
package com.sylavia.homework_student.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;

/**
 * 可调字间距的 TextView：在字与字之间插入按 spacing 缩放的空格
 */
public class ChangeTextViewSpace extends AppCompatTextView {
    // 不写初始值：父类构造时已经通过 setText 赋值，初始值会在其后把它冲掉
    private float spacing;
    private CharSequence originalText;

    public ChangeTextViewSpace(Context context) {
        super(context);
    }

    public ChangeTextViewSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applySpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The other setText overloads route here; null becomes empty so applySpacing always has
        // text to work on.
        originalText = text == null ? "" : text;
        applySpacing();
    }

    private void applySpacing() {
        // originalText is null only if no setText has run yet.
        if (originalText == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < originalText.length(); i++) {
            builder.append(originalText.charAt(i));
            if (i + 1 < originalText.length()) {
                builder.append('\u00A0');
            }
        }
        SpannableString finalText = new SpannableString(builder.toString());
        if (builder.length() > 1) {
            // Odd indexes hold the inserted spaces: "abc" becomes a, space, b, space, c with spans
            // at 1 and 3. Spacing 0 makes each space 0.1 of its width; spacing 9 gives full width.
            for (int i = 1; i < builder.length(); i += 2) {
                finalText.setSpan(new ScaleXSpan((spacing + 1) / 10), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(finalText, BufferType.SPANNABLE);
    }
}
