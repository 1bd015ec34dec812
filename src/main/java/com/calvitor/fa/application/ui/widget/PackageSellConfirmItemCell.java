package com.calvitor.fa.application.ui.widget;

/**
 * The cell of the item offered for sale in the sell confirmation, drawn as in the bag.
 */
public class PackageSellConfirmItemCell extends PackageRightItemCell {
}
