/*
 * Wraps a TextView so that its layout width can be set, applied through requestLayout, and its
 * current width read back.
 */
package com.dorrobex.musicplayer.view;

import android.widget.TextView;

public class TextViewPack {
    TextView textView;

    public TextViewPack(TextView view){
        textView = view;
    }

    public void setWidth(int width){
        textView.getLayoutParams().width = width;
        textView.requestLayout();
    }

    public  int getWidth(){
        return textView.getWidth();
    }
}
