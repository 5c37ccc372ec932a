// Stand-in for the AndEngine 2D engine, which no registry here serves: no rendering, only what this project calls.
package org.andengine.engine.options;

public enum ScreenOrientation { LANDSCAPE_FIXED }
