/*
 * Reads a string from its own styleable attribute and shows it as HTML-parsed text. If reading
 * fails or the string is empty, the normal TextView text is kept.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zenretec.R;

/**
 * Description: textview showing its "text" attribute as html
 */
public class HtmlTextView extends AppCompatTextView
{

    public HtmlTextView(Context context)
    {
        this(context,null);
    }

    public HtmlTextView(Context context,AttributeSet attrs)
    {
        this(context,attrs,android.R.attr.textViewStyle);
    }

    public HtmlTextView(Context context,AttributeSet attrs,int defStyle)
    {
        super(context,attrs,defStyle);
        String text = "";
        TypedArray a = null;
        // Read and recycle failures are swallowed, leaving text empty or null, and applyHtml
        // returns early for either.
        try{
            a = context.obtainStyledAttributes(attrs,R.styleable.HtmlTextView);
            text = a.getString(0);
        }catch(Exception e){
        }finally{
            if(a != null){
                try{
                    a.recycle();
                }catch(Exception e){
                }
            }
        }
        applyHtml(text);
    }

    private void applyHtml(String text)
    {
        if(TextUtils.isEmpty(text)){
            return;
        }
        Spanned spanned;
        // On API 24 and higher, the legacy mode flag reproduces the parsing of the one-argument
        // call used on older versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            spanned = Html.fromHtml(text,Html.FROM_HTML_MODE_LEGACY);
        }else{
            spanned = Html.fromHtml(text);
        }
        setText(spanned);
    }
}
