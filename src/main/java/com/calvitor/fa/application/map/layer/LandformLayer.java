package com.calvitor.fa.application.map.layer;

import com.calvitor.fa.model.Landform;
import com.calvitor.fa.scene.flat.Layer;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.util.TwoDimensionBitSet;

import java.util.Arrays;

/**
 * The map's ground, drawn from the battle model's landform: the map's landform file as the model
 * read it, less every crater the model has cut since. Rows whose solid runs are alike form one
 * band, and each run of a band is one ground sprite stretched over it, so ground is drawn exactly
 * where the model finds ground.
 */
public class LandformLayer extends Layer {
	public static final String GROUND_TEXTURE = "battlemap/scene/resource/bridge/bridge_a_1";

	private Landform landform;
	private int[] runBuffer = new int[0];

	public Landform getLandform() {
		return landform;
	}

	/**
	 * Drops the old ground and draws the landform's current bits.
	 */
	public void build(Landform value) {
		landform = value;
		clearChildren();
		int width = landform.getWidth();
		int height = landform.getHeight();
		if (runBuffer.length < width + 1) {
			runBuffer = new int[width + 1];
		}
		TwoDimensionBitSet bits = landform.getTransparentSet();
		int[] band = null;
		int bandTop = 0;
		for (int row = 0; row <= height; row++) {
			int[] runs = row < height ? rowRuns(bits, row, width) : null;
			if (band != null && !Arrays.equals(band, runs)) {
				addBand(band, bandTop, row, height);
				band = null;
			}
			if (band == null) {
				band = runs;
				bandTop = row;
			}
		}
	}

	/**
	 * Start and end x of each solid run of one row, in pairs.
	 */
	private int[] rowRuns(TwoDimensionBitSet bits, int row, int width) {
		int n = 0;
		boolean solid = false;
		for (int x = 0; x <= width; x++) {
			boolean bit = x < width && bits.get(row, x);
			if (bit != solid) {
				runBuffer[n++] = x;
				solid = bit;
			}
		}
		return Arrays.copyOf(runBuffer, n);
	}

	/**
	 * One sprite per run for the rows top..end-1; rows count downwards, so the band's lowest y is
	 * the smaller of its two end rows' y.
	 */
	private void addBand(int[] runs, int top, int end, int height) {
		float bottom = Math.min(Landform.transY(top, height), Landform.transY(end - 1, height));
		for (int i = 0; i < runs.length; i += 2) {
			Sprite ground = new Sprite(GROUND_TEXTURE);
			ground.setAnchorPoint(0, 0);
			ground.setPosition(runs[i], bottom);
			ground.setWidthHeight(runs[i + 1] - runs[i], end - top);
			addChild(ground);
		}
	}
}
