// Stand-in for the AndEngine 2D engine, which no registry here serves: no rendering, only what this project calls.
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

/** Opens assets/<base path><name>, so a missing file is an IOException. */
public class SoundFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Sound createSoundFromAsset(SoundManager pSoundManager, Context pContext, String pAssetPath) throws IOException {
		pContext.getAssets().open(sAssetBasePath + pAssetPath).close();
		return new Sound(sAssetBasePath + pAssetPath);
	}
}
