/*
 * Assembles a panel from four edge sprites around a center node. Bottom is anchored to the
 * parent's bottom, center stacks on bottom, top stacks on center, and the left and right pieces
 * attach to bottom according to the splice format. Every setter runs layoutSelf again, so a change
 * takes effect at once. Flags record which edges are flipped so the layout can shift each one by
 * its own size.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class SpliceBackground extends SceneNode {
    public static final String TOP_BUTTOM_SPLICE = "TopButtomSplice";
    public static final String LEFT_RIGHT_SPLICE = "LeftRightSplice";

    /**
     * Compared with the two constants; any other value leaves left and right unpositioned.
     */
    private String _spliceFormat;

    private Sprite _top;
    private Sprite _buttom;
    private Sprite _left;
    private Sprite _right;
    private SceneNode _center;
    /**
     * Shift applied at each seam between joined pieces; zero means the pieces meet edge to edge.
     */
    private int _offset;

    private boolean _topRotated;
    private boolean _buttomRotated;
    private boolean _leftRotated;
    private boolean _rightRotated;

    public SpliceBackground(String top, String buttom, String left, String right,
                            String center, int centerWidth, int centerHeight,
                            int width, int height, String spliceFormat) {
        _spliceFormat = spliceFormat;
        _top = new Sprite(top);
        _buttom = new Sprite(buttom);
        _left = new Sprite(left);
        _right = new Sprite(right);

        // Subclasses may override genCenterSprite to supply a different node; its size is forced
        // to centerWidth × centerHeight whatever its texture is.
        _center = genCenterSprite(center);
        _center.setWidthHeight(centerWidth, centerHeight);
        setWidthHeight(width, height);
        addChild(_center);
        addChild(_top);
        addChild(_buttom);
        addChild(_left);
        addChild(_right);

        layoutSelf();
    }

    protected SceneNode genCenterSprite(String center) {
        return new Sprite(center);
    }

    public void setTopRotate() {
        // Mirrors the piece vertically; the flag makes layoutSelf shift it by its own height to
        // make up for the flip.
        _top.setScale(1, -1);
        _topRotated = true;
        layoutSelf();
    }

    public void setButtomRotate() {
        _buttom.setScale(1, -1);
        _buttomRotated = true;
        layoutSelf();
    }

    public void setLeftRotate() {
        _left.setScale(-1, 1);
        _leftRotated = true;
        layoutSelf();
    }

    public void setRightRotate() {
        _right.setScale(-1, 1);
        _rightRotated = true;
        layoutSelf();
    }

    public void setOffset(int offset) {
        _offset = offset;
        layoutSelf();
    }

    /**
     * Order matters: bottom is placed first because center, left and right are measured from it,
     * and top is measured from center. Example: with a flipped bottom of height 40 and offset 5,
     * bottom moves by 40 and center is placed at -5+40 = 35 from bottom's top edge.
     */
    protected void layoutSelf() {
        float buttomRotateOffset = _buttomRotated ? _buttom.getHeight() : 0;
        float topOffset = _topRotated ? -_top.getHeight() : 0;
        float leftOffset = _leftRotated ? _left.getWidth() : 0;
        float rightOffset = _rightRotated ? -_right.getWidth() : 0;

        LayoutUtil.layoutToParent(_buttom, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM, 0, buttomRotateOffset);
        LayoutUtil.layout(_center, AlignType.CENTER_BOTTOM, _buttom, AlignType.CENTER_TOP, 0, -_offset+buttomRotateOffset);
        LayoutUtil.layout(_top, AlignType.CENTER_BOTTOM, _center, AlignType.CENTER_TOP, 0, topOffset -_offset);
        // In top-bottom mode left and right stand on bottom's top edge at its two ends; in
        // left-right mode they sit beside bottom, outside its edges, each shifted horizontally by
        // _offset toward it.
        if(_spliceFormat.equals(TOP_BUTTOM_SPLICE)){
            LayoutUtil.layout(_left, AlignType.LEFT_BOTTOM, _buttom, AlignType.LEFT_TOP, leftOffset, -_offset+buttomRotateOffset);
            LayoutUtil.layout(_right, AlignType.RIGHT_BOTTOM, _buttom, AlignType.RIGHT_TOP, rightOffset, -_offset+buttomRotateOffset);
        }else if(_spliceFormat.equals(LEFT_RIGHT_SPLICE)){
            LayoutUtil.layout(_left, AlignType.RIGHT_BOTTOM, _buttom, AlignType.LEFT_BOTTOM, _offset+leftOffset, buttomRotateOffset);
            LayoutUtil.layout(_right, AlignType.LEFT_BOTTOM, _buttom, AlignType.RIGHT_BOTTOM, rightOffset-_offset, buttomRotateOffset);
        }
    }
}
