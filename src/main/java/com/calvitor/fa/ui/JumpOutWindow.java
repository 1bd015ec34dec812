package com.calvitor.fa.ui;

/**
 * A dialog that pops out of its centre when shown and shrinks into it when hidden.
 */
public class JumpOutWindow extends Window {

	public JumpOutWindow(String name, float width, float height) {
		super(name, width, height, AnimStyle.JumpOut);
	}
}
