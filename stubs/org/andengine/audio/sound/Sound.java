// Stand-in for the AndEngine 2D engine, which no registry here serves: no rendering, only what this project calls.
package org.andengine.audio.sound;

import android.util.Log;

/** There is no audio device here: play() leaves a log line instead of a sound. */
public class Sound {
	private final String mAssetPath;

	Sound(String pAssetPath) {
		mAssetPath = pAssetPath;
	}

	public void play() {
		Log.i("Sound", "play " + mAssetPath);
	}
}
