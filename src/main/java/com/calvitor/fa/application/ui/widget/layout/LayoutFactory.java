/*
 * Builds an activity's view hierarchy in code. gen creates a full-size RelativeLayout root and
 * passes it, together with the GL surface view, to the subclass's fillup. The protected helpers
 * place children by absolute pixel margins taken from a LayoutSize and style text views. The
 * constructor captures the context, resources and display density that the helpers read later.
 */
package com.calvitor.fa.application.ui.widget.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.catapult2.R;

public abstract class LayoutFactory
{

    protected Context    _context;
    protected Activity   _activity;
    protected Resources  _res;
    /**
     * Display density in pixels per dp, used to turn pixel heights into text sizes.
     */
    protected float      _density;

    public LayoutFactory(Activity activity)
    {
        _context = activity;
        _activity = activity;

        _res = activity.getResources();

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        _density = dm.density;
    }

    protected RelativeLayout.LayoutParams getParams(LayoutSize ls)
    {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ls.getWidth(), ls.getHeight());
        // Positions the child absolutely by left and top margins in pixels; the right and bottom
        // margins stay zero.
        lp.setMargins(ls.getLeft(), ls.getTop(), 0, 0);
        return lp;
    }

    protected void addChild(RelativeLayout parent, View child, LayoutSize ls)
    {
        child.setLayoutParams(getParams(ls));
        parent.addView(child);
    }

    protected View addImageView(RelativeLayout parent, LayoutSize ls)
    {
        ImageView child = new ImageView(_context);
        addChild(parent, child, ls);
        return child;
    }

    protected void addTextViewToParent(RelativeLayout parent, TextView textView, LayoutSize ls, int id)
    {
        addChild(parent, textView, ls);
        textView.setId(id);
        textView.setBackgroundResource(R.color.transparent);
        textView.setPadding(0, 0, 0, 0);
        textView.setSingleLine();
        textView.setTextColor(Color.argb(255, 255, 255, 255));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The text size in sp comes from the box height. A box 48 px tall at density 2 gives 48 /
        // 2 / 1.2 = 20, keeping the text a little smaller than the box.
        textView.setTextSize(ls.getHeight() / _density / 1.2f);
    }

    protected TextView addTextView(ViewGroup parent, int id, String text, int color, float textSize, int gravity, boolean singleLine,
                                   LayoutSize ls)
    {

        // A null parent yields null without creating any view.
        if (parent == null)
            return null;

        // Only a RelativeLayout parent places the view by the LayoutSize margins. Any other parent
        // adds it with default params, and ls is not used.
        TextView textView = new TextView(_context);

        // if it's in relativeLayout
        if (parent instanceof RelativeLayout)
            addChild((RelativeLayout) parent, textView, ls);
        else
            parent.addView(textView); // otherwise

        // Ids of zero or below count as no id and are left unset; a null text leaves the view
        // empty.
        if (id > 0)
            textView.setId(id);

        if (text != null)
            textView.setText(text);

        if (singleLine)
            textView.setSingleLine();

        textView.setTextColor(color);
        textView.setGravity(gravity);
        textView.setTextSize(textSize);

        return textView;
    }

    /**
     * Each call returns a new root, and fillup adds the children before it is returned, so the
     * view is complete on return.
     */
    public View gen(GLSurfaceView surfaceview)
    {
        RelativeLayout rootLayout = new RelativeLayout(_context);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        fillup(rootLayout, surfaceview);

        return rootLayout;
    }

    public abstract void fillup(RelativeLayout rootLayout, GLSurfaceView surfaceview);

}
