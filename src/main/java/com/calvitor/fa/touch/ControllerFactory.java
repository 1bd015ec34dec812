package com.calvitor.fa.touch;

/**
 * Makes the camera controller of a battle stage.
 */
public class ControllerFactory {

	/** A new controller each call. */
	public static ViewController get() {
		return new ViewController();
	}
}
