package com.calvitor.fa.application.map.sprite.controller;

/**
 * A battle-map controller that the stage steps once per frame.
 */
public interface IController {
	public void update(long deltaTime);
}
