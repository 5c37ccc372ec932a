// Stand-in for the AndEngine 2D engine, which no registry here serves: no rendering, only what this project calls.
package org.andengine.opengl.texture;

/** Nothing is uploaded to a GPU here, so loading does nothing. */
public class Texture {
	public void load() {
	}
}
