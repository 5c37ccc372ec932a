/*
 * Exercises the library's progress bar, scrolling list and aligned text controls directly, outside
 * any screen, at an 800x480 landscape size. Controls share one vertex buffer manager, are driven
 * by plain calls or synthetic touches, and are checked through positions, colours and private
 * fields read with GameHost.get.
 */
package com.DalveRio.GameLib;

import static org.junit.Assert.assertEquals;

import com.DalveRio.GameLib.List.AGList;
import com.DalveRio.GameLib.List.AGListItem;
import com.DalveRio.GameLib.List.AlignChangeableText;
import com.DalveRio.GameLib.Utils.ProgressBar;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The library's list, text and progress controls, as its screens and the game use them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ControlsTest {
	private final VertexBufferObjectManager vbo = new VertexBufferObjectManager();

	@Test
	public void aProgressBarCoversWhatIsLeftAfterEachResize() {
		ProgressBar bar = new ProgressBar(0, 0, 100, 10, vbo);
		Entity hider = GameHost.get(bar, "hider");
		bar.setPercentage(0.5f);
		// Positions are entity centres: at width 200 and half full, the hider spans 100..200, so
		// its centre is 150.
		bar.setWidth(200);
		assertEquals(150, hider.getX(), 0.01f);
		// Resizing to 400 keeps the half: the background spans 0..400 (centre 200) and the hider
		// 200..400 (centre 300).
		bar.setSize(400, 10);
		assertEquals(400, bar.getWidth(), 0f);
		assertEquals(200, GameHost.<Entity>get(bar, "progressBg").getX(), 0.01f);
		assertEquals(300, hider.getX(), 0.01f);
	}

	@Test
	public void aListLaysItsRowsOutAgainAfterADragAndSelectsAnyRow() {
		// A separate list resized while it has no rows; the call must not throw.
		new AGList(0, 0, 300, 100, vbo).setSize(300, 80);
		AGList list = new AGList(0, 0, 300, 100, vbo);
		AGListItem[] rows = new AGListItem[3];
		for (int i = 0; i < 3; i++) {
			list.addItem(rows[i] = new AGListItem(0, 0, 200, 50, vbo));
		}
		list.adjust();
		float[] laidOut = { rows[0].getY(), rows[1].getY(), rows[2].getY() };
		// A drag from y 50 to y 60 shifts row 0 by the same +10 in y.
		list.onAreaTouched(new TouchEvent(TouchEvent.ACTION_DOWN, 50, 50), 50, 50);
		list.onAreaTouched(new TouchEvent(TouchEvent.ACTION_MOVE, 50, 60), 50, 60);
		assertEquals(laidOut[0] + 10, rows[0].getY(), 0.01f);
		// adjust puts each row back where it stood before the drag.
		list.adjust();
		for (int i = 0; i < 3; i++) {
			assertEquals(laidOut[i], rows[i].getY(), 0.01f);
		}
		// Selected alpha 0.2 becomes 0.2 × 255 = 51 in the row's packed colour.
		list.setSelectedColor(1, 1, 1, 0.2f);
		list.selectIndex(0);
		assertEquals(51, android.graphics.Color.alpha(rows[0].getColor()));
	}

	@Test
	public void rowTextsFollowEachOtherAndCommasCanBeTurnedOff() throws Exception {
		Font font = GameHost.get(GameHost.startAgain("news.xml", 99), "mFont");
		AGListItem row = new AGListItem(0, 0, 400, 50, vbo);
		AlignChangeableText position = new AlignChangeableText(0, 0, font, "Position", HorizontalAlign.LEFT, 16, vbo);
		AlignChangeableText score = new AlignChangeableText(0, 0, font, "Score", HorizontalAlign.LEFT, 16, vbo);
		row.addText(position);
		row.addText(score);
		// Texts are placed left to right: the first starts at 0 and the second starts where the
		// first ends.
		assertEquals(0, position.getX() - position.getWidth() / 2, 0.01f);
		assertEquals(position.getWidth(), score.getX() - score.getWidth() / 2, 0.01f);

		AlignChangeableText number = new AlignChangeableText(0, 0, font, "1234", HorizontalAlign.RIGHT, 16, vbo);
		// With commas off, 1234 keeps its plain digits instead of gaining a thousands separator.
		number.setCommas(false);
		assertEquals("1234", number.getText().toString());
	}
}
