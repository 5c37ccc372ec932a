// Stand-in for the AndEngine 2D engine, which no registry here serves: no rendering, only what this project calls.
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontUtils;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** A text's box: as wide as its widest line and one font size high per line. */
public class Text extends Entity {
	private final Font mFont;
	private CharSequence mText;

	public Text(float pX, float pY, Font pFont, CharSequence pText, VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), pVertexBufferObjectManager);
	}

	public Text(float pX, float pY, Font pFont, CharSequence pText, int pCharactersMaximum, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, measureWidth(pFont, pText), measureHeight(pFont, pText));
		mFont = pFont;
		mText = pText;
	}

	public CharSequence getText() {
		return mText;
	}

	public void setText(CharSequence pText) {
		mText = pText;
		mWidth = measureWidth(mFont, pText);
		mHeight = measureHeight(mFont, pText);
	}

	private static float measureWidth(Font pFont, CharSequence pText) {
		float widest = 0;
		int start = 0;
		for (int i = 0; i <= pText.length(); i++) {
			if (i == pText.length() || pText.charAt(i) == '\n') {
				widest = Math.max(widest, FontUtils.measureText(pFont, pText, start, i));
				start = i + 1;
			}
		}
		return widest;
	}

	private static float measureHeight(Font pFont, CharSequence pText) {
		int lines = 1;
		for (int i = 0; i < pText.length(); i++) {
			if (pText.charAt(i) == '\n') {
				lines++;
			}
		}
		return lines * pFont.getSize();
	}
}
