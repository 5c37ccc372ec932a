// Stand-in for the AndEngine 2D engine, which no registry here serves: no rendering, only what this project calls.
package org.andengine.audio.music;

/** The project loads no music, so the base path is not kept. */
public class MusicFactory {
	public static void setAssetBasePath(String pAssetBasePath) {
	}
}
