/*
 * Checks the first deal after start. All 28 table cards are visible, and only the bottom row
 * (indexes 18 to 27) is face up. The deal card is face up, the labels read 23 cards left, round 1
 * and score 0, and the instructions activity opens. A second start in the same test opens no
 * InfoActivity.
 */
package com.DalveRio.GameLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.DalveRio.GameLib.CardDeck.Card;
import com.DalveRio.GameLib.InfoActivity.InfoActivity;
import com.ValmeNex.TriTowersFree.TriTowersFree;

import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartTest {
	@Test
	public void startDealsTheFirstRoundAndOnlyTheFirstPlayOpensTheInstructions() throws Exception {
		TriTowersFree game = GameHost.start().get();
		Card[] cards = GameHost.get(game, "cards");
		for (int i = 0; i < 28; i++) {
			assertTrue(cards[i].isVisible());
			// Only the 10 bottom-row cards, indexes 18 to 27, are face up.
			assertEquals("card " + i + " face up", i >= 18, cards[i].isFrontShowing());
		}
		Card deal = GameHost.get(game, "dealCard");
		assertTrue(deal.isVisible() && deal.isFrontShowing());
		// 52 cards less the 28 on the table and the 1 deal card leaves 23.
		assertEquals("23", GameHost.<Text>get(game, "remainingCardsLabel").getText().toString());
		assertEquals("1", game.roundLabel.getText().toString());
		assertEquals("0", game.scoreLabel.getText().toString());

		Intent instructions = GameHost.nextStarted(game).intent;
		assertEquals(InfoActivity.class.getName(), instructions.getComponent().getClassName());
		assertEquals("Instructions", instructions.getStringExtra("title"));
		// The instruction lines travel as numbered extras, so entry 8 must arrive under "info8".
		assertEquals(game.instructions[8], instructions.getStringExtra("info8"));

		TriTowersFree later = GameHost.start().get();
		// Drains every activity started by the second game and checks that none of them is
		// InfoActivity.
		for (ShadowActivity.IntentForResult started; (started = GameHost.nextStarted(later)) != null;) {
			assertNotEquals(InfoActivity.class.getName(), started.intent.getComponent().getClassName());
		}
	}
}
