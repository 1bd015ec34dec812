package com.calvitor.fa.scene.flat;

/**
 * A plain container node that groups the sprites of one drawing layer, such as a battle stage's
 * effect layer.
 */
public class Layer extends SceneNode {
}
