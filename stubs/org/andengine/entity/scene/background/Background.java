// Stand-in for the AndEngine 2D engine, which no registry here serves: no rendering, only what this project calls.
package org.andengine.entity.scene.background;

/** Nothing is drawn here, so the colour is not kept. */
public class Background {
	public Background(float pRed, float pGreen, float pBlue) {
	}

	public Background(float pRed, float pGreen, float pBlue, float pAlpha) {
	}
}
