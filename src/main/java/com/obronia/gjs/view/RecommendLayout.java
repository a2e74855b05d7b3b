/*
 * A RelativeLayout that fills itself with the layout_recommend resource, but only when created
 * through the constructor taking attributes, as XML inflation does; the other two constructors
 * leave it empty.
 */
package com.obronia.gjs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obronia.gjs.R;

public class RecommendLayout extends RelativeLayout{

    public RecommendLayout(Context context) {
        super(context);
    }

    public RecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_recommend,this,true);
    }

    public RecommendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
