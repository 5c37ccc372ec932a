// Stand-in for the AndEngine 2D engine, which no registry here serves: no rendering, only what this project calls.
package org.andengine.audio.sound;

/** There is no audio device here. */
public class SoundManager {
}
