/* STAND-IN for rockerhieu's EmojiconEditText (not served by any registry): an EditText; emoji show as the font draws them. */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {
    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
