/*
 * Computes a camera position that follows a target node, like a spring. The spring pull grows with
 * the camera's distance from the target, and mass scales it down. Velocity builds up across calls
 * and moves the camera only while the target pulls away. Once the offset changes sign on an axis,
 * that axis snaps to the target. Switching target restarts the offset tracking but keeps the
 * velocity. Only reset clears the velocity.
 */
package com.calvitor.fa.follow;

import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.scene.flat.FlatNode;

/**
 * A spring-based camera following class.
 * 
 */
public class BungeeFollow {

	private Vector2f velocity = new Vector2f();

	private Vector2f relatVelocity = new Vector2f();
	private Vector2f prevRelatPos = new Vector2f();

	private FlatNode targetNode = null;
	
	private boolean lockX = false;
	private boolean lockY = false;

	private float stiffness = 100;
	private float mass = 10;

	public void follow(FlatNode target, Vector2f targetP, Vector2f cameraP, float deltaTime,
			Vector2f result) {

		// For the first frame on a new target, the camera stays where it is.
		if (targetNode == null || targetNode != target) {
			initTarget(target, targetP, cameraP);
			result.set(cameraP);
		} else {
			Vector2f d = Vector2f.getTemp();

			// -------------------------
			// Calculate spring velocity
			// f = kx/m
			// v = v' + f * time
			// -------------------------
			Vector2f f = Vector2f.getTemp();
			Vector2f n = Vector2f.getTemp();
			Vector2f vel = Vector2f.getTemp();

			targetP.subtract(cameraP, d);

			// A sign flip in the offset means the camera has crossed the target on that axis. That
			// axis stays locked until the target changes.
			if (!lockX && d.x * prevRelatPos.x < 0)
				lockX = true;
			if (!lockY && d.y * prevRelatPos.y < 0)
				lockY = true;

			// v = rela - prevRela
			d.subtract(prevRelatPos, relatVelocity);
			prevRelatPos.set(d);

			d.normalize(n);
			// Traced with stiffness 100 and mass 10, offset (10,0) and deltaTime 0.1: force
			// (1000,0), acceleration (100,0), velocity grows by (10,0), and the step below is
			// (1,0).
			n.scale(stiffness * d.length(), f);
			f.scale(1.0f / mass, vel);
			velocity.add(vel.scale(deltaTime));

			velocity.scale(deltaTime, d);

			float x, y;

			if (lockX)
				x = targetP.x;
			else
				x = relatVelocity.x * prevRelatPos.x > 0 ? cameraP.x + d.x : cameraP.x;

			if (lockY)
				y = targetP.y;
			else
				y = relatVelocity.y * prevRelatPos.y > 0 ? cameraP.y + d.y : cameraP.y;

			result.set(x, y);

			// The four pooled temporaries are all returned to the pool. Missing a release would
			// leak them on every frame.
			Vector2f.releaseTemp(vel);
			Vector2f.releaseTemp(n);
			Vector2f.releaseTemp(f);
			Vector2f.releaseTemp(d);
		}
	}

	private void initTarget(FlatNode _target, Vector2f targetP, Vector2f cameraP) {
		targetNode = _target;

		targetP.subtract(cameraP, prevRelatPos);

		relatVelocity.set(Vector2f.ZERO);

		lockX = false;
		lockY = false;
	}

	/**
	 * Also drops the target, so the next follow call starts again from its init frame.
	 */
	public void reset() {
		velocity.set(Vector2f.ZERO);
		targetNode = null;
	}
}
