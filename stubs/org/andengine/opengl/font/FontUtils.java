// Stand-in for the AndEngine 2D engine, which no registry here serves: no rendering, only what this project calls.
package org.andengine.opengl.font;

public class FontUtils {
	/** No glyphs are rendered here, so every character takes this share of the font size. */
	private static final float CHARACTER_WIDTH_SHARE = 0.6f;

	public static float measureText(Font pFont, CharSequence pText, int pStart, int pEnd) {
		return (pEnd - pStart) * pFont.getSize() * CHARACTER_WIDTH_SHARE;
	}
}
