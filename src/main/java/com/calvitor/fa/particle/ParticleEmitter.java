package com.calvitor.fa.particle;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.texture.Texture;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * A trail: while isEmitter is true it emits particles of its texture at bindNode's position (taken
 * in this emitter's parent space, so both should share it); each drifts and shrinks away over its
 * life. Particles already out keep going after emitting stops.
 */
public class ParticleEmitter extends SceneNode {

	private static final int MAX = 64;
	/** Particles per second, and a particle's life in seconds. */
	private static final float RATE = 60, LIFE = 0.5f, SPEED = 20;

	public boolean isEmitter = true;
	public SceneNode bindNode;

	private final Random random = new Random();
	/** Per particle: x, y, vx, vy, age; a particle with age >= LIFE is free. */
	private final float[] particles = new float[MAX * 5];
	private float pending;

	public ParticleEmitter(String textureName) {
		texture = HUB.textureManager.getTextureByName(textureName);
		for (int i = 0; i < MAX; i++) {
			particles[i * 5 + 4] = LIFE;
		}
	}

	@Override
	public void update(long dt) {
		float s = dt / 1000f;
		for (int i = 0; i < MAX; i++) {
			int p = i * 5;
			if (particles[p + 4] < LIFE) {
				particles[p] += particles[p + 2] * s;
				particles[p + 1] += particles[p + 3] * s;
				particles[p + 4] += s;
			}
		}
		if (isEmitter && bindNode != null) {
			pending += RATE * s;
			for (int i = 0; i < MAX && pending >= 1; i++) {
				int p = i * 5;
				if (particles[p + 4] >= LIFE) {
					float angle = random.nextFloat() * 6.2832f;
					particles[p] = bindNode.getX() - getX();
					particles[p + 1] = bindNode.getY() - getY();
					particles[p + 2] = (float) Math.cos(angle) * SPEED;
					particles[p + 3] = (float) Math.sin(angle) * SPEED;
					particles[p + 4] = 0;
					pending--;
				}
			}
			pending = Math.min(pending, 1);
		}
		super.update(dt);
	}

	@Override
	protected void drawSelf(GL10 gl) {
		Texture t = texture;
		if (t == null) {
			return;
		}
		for (int i = 0; i < MAX; i++) {
			int p = i * 5;
			float life = 1 - particles[p + 4] / LIFE;
			if (life > 0) {
				float w = t.getWidth() * life, h = t.getHeight() * life;
				HUB.renderer.drawTexture(gl, t, particles[p] - w / 2, particles[p + 1] - h / 2, w, h, red, green,
						blue);
			}
		}
	}
}
