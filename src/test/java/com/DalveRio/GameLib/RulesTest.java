/*
 * Three rule checks on a landscape 800x480 configuration. After each shuffle the deck deals each
 * of 52 cards exactly once and then returns null. A new score goes into the 20-slot table below
 * any equal scores, and only if it beats the last slot. A table button acts only when a press and
 * a release both land on it.
 */
package com.DalveRio.GameLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.DalveRio.GameLib.CardDeck.Card;
import com.DalveRio.GameLib.CardDeck.Deck;
import com.ValmeNex.TriTowersFree.TriTowersFree;

import java.util.HashSet;
import java.util.Set;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class RulesTest {
	@Test
	public void everyShuffleDealsEachCardOnceThenNothing() {
		TextureRegion[] faces = new TextureRegion[52];
		// A single 77x105 region serves as every face and back, since only the card values are
		// checked.
		java.util.Arrays.fill(faces, new TextureRegion(77, 105));
		Deck deck = new Deck(52, faces, faces, new Scene(), null);
		for (int shuffle = 0; shuffle < 20; shuffle++) {
			deck.shuffle();
			Set<Integer> dealt = new HashSet<Integer>();
			// getNext returning null ends the deal, so the loop also checks that the deck stops
			// after the last card.
			for (Card card; (card = deck.getNext()) != null;) {
				// Set.add returns false for a value already dealt, so any repeated card fails
				// here.
				assertTrue(dealt.add(card.getCard()));
			}
			assertEquals(52, dealt.size());
			assertEquals(0, deck.remaining());
		}
	}

	@Test
	public void aScoreEntersTheTableBelowEqualOnesAndOnlyIfItBeatsTheLast() throws Exception {
		TriTowersFree game = GameHost.startAgain("news.xml", 99);
		int[] table = { 900, 500, 500, 100 };
		for (int i = 0; i < 20; i++) {
			// Slots 0 to 3 take the table values and slots 4 to 19 hold 50, so all 20 slots are
			// filled before any score is added.
			game.scores[i].score = i < table.length ? table[i] : 50;
		}
		game.addScore(500);
		// 500 lands at index 3, under the two equal 500s rather than above them. The default of -2
		// keeps a missing extra apart from the -1 that means no entry.
		assertEquals(3, GameHost.nextStarted(game).intent.getIntExtra("index", -2));
		// The 100 and the first 50 each move down one slot to make room.
		int[] expected = { 900, 500, 500, 500, 100, 50 };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], game.scores[i].score);
		}
		game.addScore(50);
		// 50 only ties slot 19's 50 and does not beat it, so the index is -1 and the table is
		// unchanged.
		assertEquals(-1, GameHost.nextStarted(game).intent.getIntExtra("index", -2));
		assertEquals(50, game.scores[19].score);
		// The saved value under "Score3" must be 500, the score now held in slot 3.
		assertEquals(500, GameHost.saved().getInt("Score3", 0));
	}

	@Test
	public void aButtonClicksOnlyOnAReleaseOverItAfterAPressOnIt() throws Exception {
		Table table = new Table(GameHost.startAgain("news.xml", 99));
		Entity takingScore = GameHost.get(table.game, "takingScore");
		float[] button = GameHost.<Entity>get(GameHost.get(table.game, "takeScore"), "mUpButton").getSceneCenterCoordinates();
		GameHost.touch(table.game, TouchEvent.ACTION_DOWN, button[0], button[1]);
		// A release at (30, 470), away from the button, must not count as a click.
		GameHost.touch(table.game, TouchEvent.ACTION_UP, 30, 470);
		// A release over the button with no fresh press on it must not count either, so the panel
		// stays hidden and click2.mp3 is never played.
		GameHost.touch(table.game, TouchEvent.ACTION_UP, button[0], button[1]);
		assertFalse(takingScore.isVisible());
		assertEquals(0, Table.played("click2.mp3"));
		table.press("takeScore");
		assertTrue(takingScore.isVisible());
	}
}
