/*
 * An AppCompatEditText with no behaviour of its own, created from XML through the two-argument
 * constructor.
 */
package com.raltelin.shahe.ui.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Text input of the input dialog.
 */
public class RegexEditText extends AppCompatEditText {

    public RegexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
