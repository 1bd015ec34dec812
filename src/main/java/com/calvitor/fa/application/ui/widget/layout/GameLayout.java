/*
 * Builds the game screen by adding the GL surface view, full size and under a fixed id, to the
 * root the base class creates. It also maps a scene node's world bounds to an inset screen
 * rectangle so views can be placed over it.
 */
package com.calvitor.fa.application.ui.widget.layout;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.game.catapult2.R;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.scene.flat.FlatNode;

public class GameLayout extends LayoutFactory
{

    public GameLayout(Activity activity)
    {
        super(activity);
    }

    @Override
    public void fillup(RelativeLayout parent, GLSurfaceView surfaceview)
    {
        // set id
        surfaceview.setId(R.id.game_view);
        // add to the parent
        parent.addView(surfaceview, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Rectangle getScreenRect(FlatNode node, float leftOffset, float topOffset)
    {
        // Uses the left offset for the right side too, so the horizontal inset is symmetric.
        return getScreenRect(node, leftOffset, leftOffset, topOffset);
    }

    public Rectangle getScreenRect(FlatNode node, float leftOffset, float rightOffset, float topOffset)
    {
        Rectangle rect = Rectangle.getTemp();
        node.getWorldBoundingBox(rect);

        HUB.sceneViewManager.convertWorldRectToGLScreen(rect, rect);

        float l = leftOffset * HUB.sceneViewManager.getScreenWidthScale();
        float r = rightOffset * HUB.sceneViewManager.getScreenWidthScale();
        // Offsets are scaled per axis. For example, a left offset of 10 at width scale 2 gives l =
        // 20, so a 300-wide box with equal side offsets shrinks to 300 - 20 - 20 = 260.
        float t = topOffset * HUB.sceneViewManager.getScreenHeightScale();
        float left = rect.getLeft() + l;
        // Top is measured down from the surface's top edge by subtracting the GL-space top from
        // the surface height, then moved down by t. Height loses 2t, so the top offset insets both
        // the top and the bottom.
        float top = HUB.graphics.getHeight()
                        - rect.getTop()
                        + t;
        float width = rect.getWidth() - l - r;
        float height = rect.getHeight() - 2 * t;

        // The caller gets a fresh Rectangle it can keep, while the pooled temp goes back to the
        // pool before returning.
        Rectangle retRect = new Rectangle();
        retRect.set(left, top, width, height);

        Rectangle.releaseTemp(rect);
        return retRect;
    }

}
