/*
 * Base for inventory grid cells built from back, front and highlight sprites; the cell takes the
 * back sprite's size and shows selection only through the highlight. The constructor adds no
 * children; addChildElements adds them, back first.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.model.item.AbstractItem;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public abstract class PackageBaseCell extends AbstractWidget implements
        IListItem {
    protected Sprite _backView;
    protected Sprite _frontView;
    protected Sprite _highlightView;

    protected boolean _selected;

    public PackageBaseCell(Sprite backView, Sprite frontView,
            Sprite highlightView) {
        _backView = backView;
        _frontView = frontView;
        _highlightView = highlightView;

        // Cells start unselected, matching _selected's default false.
        _highlightView.setVisible(false);

        setWidthHeight(backView.getWidth(), backView.getHeight());
    }

    protected void addChildElements() {
        addChild(_backView);
        addChild(_frontView);
        addChild(_highlightView);
    }

    public abstract void clearContent();

    public abstract void setContent(AbstractItem object, int gender);

    @Override
    public void select() {
        // Flag and highlight always change together, so isSelected matches what is drawn.
        _selected = true;
        _highlightView.setVisible(true);
    }

    @Override
    public void unselect() {
        _selected = false;
        _highlightView.setVisible(false);
    }

    @Override
    public boolean isSelected() {

        return _selected;
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();
        // Front and highlight are centered on the back sprite, so sprites of different sizes share
        // one center.
        LayoutUtil.layout(_frontView, AlignType.CENTER, _backView,
                AlignType.CENTER);
        LayoutUtil.layout(_highlightView, AlignType.CENTER, _backView,
                AlignType.CENTER);
    }
}
