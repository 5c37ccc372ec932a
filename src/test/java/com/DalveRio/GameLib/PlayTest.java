/*
 * Plays the card game itself through the Table helper and timed main-looper idling: taking cards
 * onto the deal card, drawing from the stock, the round clock, taking the score, clearing the
 * table, and the end of a game in each mode. Tower cards come from table.cards(), whose rows are
 * indices 0–2, 3–8, 9–17 and 18–27; overlap is decided from scene centres and sizes. Since the
 * tests cannot choose the deal, several loop drawing or re-dealing until the position they need
 * appears.
 */
package com.DalveRio.GameLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.DalveRio.GameLib.CardDeck.Card;
import com.DalveRio.GameLib.Scores.Scores;
import com.DalveRio.GameLib.Utils.ProgressBar;
import com.ValmeNex.TriTowersFree.TriTowersFree;

import java.util.Arrays;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PlayTest {
	/**
	 * The first of the three top cards that neighbours the deal card, or null when none does.
	 */
	private static Card peak(Table table) {
		for (int i = 0; i < 3; i++) {
			if (Table.neighbours(table.cards()[i], table.deal())) {
				return table.cards()[i];
			}
		}
		return null;
	}

	@Test
	public void takingACardScoresItsRunAndOnlyUncoveredNeighboursCanBeTaken() throws Exception {
		Table table = new Table(GameHost.start().get());
		Card first = null, second = null;
		// Looks for a playable card a and another face-up card b next to it in rank, drawing until
		// such a pair exists, so two takes in a row build a run of 2.
		while (second == null) {
			for (Card a : table.playable()) {
				for (Card b : table.faceUp()) {
					if (b != a && Table.neighbours(a, b)) {
						first = a;
						second = b;
					}
				}
			}
			if (second == null) {
				table.drawOrDealAgain();
			}
		}
		int flips = Table.played("cardflip.ogg");
		table.take(first);
		assertSame(first, table.deal());
		// A run of 1 scores 100 and the second card adds 200: 100 + 200 = 300.
		assertEquals(100, table.score());
		assertEquals("1", table.label("runLabel"));
		assertEquals(flips + 1, Table.played("cardflip.ogg"));
		table.take(second);
		assertSame(second, table.deal());
		assertEquals(300, table.score());
		assertEquals("2", table.label("runLabel"));
		assertEquals("2", table.label("highRunLabel"));

		// Any face-up card not next to the deal card in rank is refused: the deal stays and the
		// card stays shown.
		for (Card wrong : table.faceUp()) {
			if (!Table.neighbours(wrong, table.deal())) {
				table.take(wrong);
				assertSame(second, table.deal());
				assertTrue(wrong.isVisible());
			}
		}
		// A top card that neighbours the deal card is still covered at this point, so tapping it
		// must do nothing.
		while (peak(table) == null) {
			table.drawOrDealAgain();
		}
		Card covered = peak(table), deal = table.deal();
		float[] centre = covered.getSceneCenterCoordinates();
		// Tapping 40 above its centre (y grows upwards) aims at the top card itself rather than
		// the cards lying over its lower part.
		GameHost.tap(table.game, centre[0], centre[1] + 40);
		assertSame(deal, table.deal());
		assertFalse(covered.isFrontShowing());
	}

	@Test
	public void kingAndAceAreNeighbours() throws Exception {
		Table table = new Table(GameHost.start().get());
		for (int step = 0; step < 2400; step++) {
			for (Card card : table.playable()) {
				// Ranks are card % 13, so a difference of 12 joins the two ends of the range, King
				// and Ace; the take must score a run of 1, +100.
				if (Math.abs(card.getCard() % 13 - table.deal().getCard() % 13) == 12) {
					int score = table.score();
					table.take(card);
					assertSame(card, table.deal());
					assertEquals(score + 100, table.score());
					return;
				}
			}
			table.drawOrDealAgain();
		}
		throw new AssertionError("no King met an Ace in 2400 draws");
	}

	/** A tower card shows its face exactly when no card of the row below overlaps it any more. */
	private static void assertUncoveredCardsShowTheirFaces(Table table) {
		Card[] cards = table.cards();
		for (int i = 0; i < 18; i++) {
			boolean covered = false;
			// Card i is checked against every later card from the next row on: 0–2 from index 3,
			// 3–8 from 9, 9–17 from 18; the deal card is excluded since it has left the tower.
			for (int j = i < 3 ? 3 : i < 9 ? 9 : 18; j < 28; j++) {
				covered |= cards[j].isVisible() && cards[j] != table.deal() && overlap(cards[i], cards[j]);
			}
			if (cards[i].isVisible() && cards[i] != table.deal()) {
				assertEquals("card " + i, !covered, cards[i].isFrontShowing());
			}
		}
	}

	private static boolean overlap(Entity a, Entity b) {
		float[] ca = a.getSceneCenterCoordinates(), cb = b.getSceneCenterCoordinates();
		// The 0.5 margin in x stops cards that only meet edge to edge from counting: two 60-wide
		// cards 59.6 apart give 59.6 < 59.5, false.
		return Math.abs(ca[0] - cb[0]) < (a.getWidth() + b.getWidth()) / 2 - 0.5f && Math.abs(ca[1] - cb[1]) < (a.getHeight() + b.getHeight()) / 2;
	}

	@Test
	public void aTowerCardTurnsFaceUpOnlyWhenBothCardsCoveringItAreGone() throws Exception {
		Table table = new Table(GameHost.start().get());
		int turned = 0;
		// Plays each deal by always taking the first playable card, or drawing when none, checking
		// the faces after every move; up to 100 deals until some upper card has turned.
		for (int deal = 0; turned == 0 && deal < 100; deal++) {
			while ((table.gameState() == TMGActivity.STATE_Idle || table.gameState() == TMGActivity.STATE_Running) && (!table.playable().isEmpty() || Integer.parseInt(table.label("remainingCardsLabel")) > 0)) {
				if (table.playable().isEmpty()) {
					table.draw();
				} else {
					table.take(table.playable().get(0));
				}
				assertUncoveredCardsShowTheirFaces(table);
			}
			for (int i = 0; i < 18; i++) {
				turned += table.cards()[i].isFrontShowing() ? 1 : 0;
			}
			table.menu(TMGActivity.MENU_NEW_GAME);
		}
		assertTrue(turned > 0);
	}

	@Test
	public void clearingTheTablePaysThePeaksInOrderThenTimeAndTheCardsLeft() throws Exception {
		Table table = new Table(GameHost.start().get());
		table.clearTable();
		assertEquals(TMGActivity.STATE_TakeTimeScore, table.gameState());
		// The three peak bonuses are paid in order: 5,000, 10,000, then 15,000.
		assertEquals(Arrays.asList(5000, 10000, 15000), table.peakBonuses);
		for (String bonus : new String[] { "m5kBonus", "m10kBonus", "m15kBonus" }) {
			assertTrue(bonus, GameHost.<Entity>get(table.game, bonus).isVisible());
		}
		assertEquals(1, Table.played("ding.mp3"));
		assertTrue(GameHost.<Entity>get(table.game, "takingScore").isVisible());
		int cleared = table.score(), left = Integer.parseInt(table.label("remainingCardsLabel"));
		// Counting pays the time bonus of 600 and 1000 for each card left, at 0.2 s per card after
		// 3.5 s; e.g. 5 left means 4.5 s and 600 + 5000 added.
		GameHost.idle(3.5 + 0.2 * left);
		assertEquals(cleared + 600 + 1000 * left, table.score());
		assertEquals("0", table.label("remainingCardsLabel"));
		GameHost.idle(3);
		assertEquals("2", table.label("roundLabel"));
	}

	@Test
	public void drawingDealsTheNextCardEndsTheRunAndStopsAtAnEmptyDeck() throws Exception {
		Table table = new Table(GameHost.start().get());
		while (table.playable().isEmpty()) {
			table.drawOrDealAgain();
		}
		table.take(table.playable().get(0));
		assertEquals("1", table.label("runLabel"));
		int left = Integer.parseInt(table.label("remainingCardsLabel"));
		Card taken = table.deal();
		table.draw();
		assertTrue(taken != table.deal() && table.deal().isFrontShowing());
		assertEquals("0", table.label("runLabel"));
		assertEquals(String.valueOf(left - 1), table.label("remainingCardsLabel"));
		Card dealt = table.deal();
		table.take(dealt);
		assertTrue(dealt != table.deal());
		assertEquals(String.valueOf(left - 2), table.label("remainingCardsLabel"));
		while (!table.label("remainingCardsLabel").equals("0")) {
			table.draw();
		}
		// With the stock empty, a further draw changes nothing.
		Card last = table.deal();
		table.draw();
		assertSame(last, table.deal());
		assertEquals("0", table.label("remainingCardsLabel"));
		Text count = GameHost.get(table.game, "remainingCardsLabel");
		// After the count drops to 0, the label's left edge still sits at its stored mPx.
		assertEquals(GameHost.<Float>get(count, "mPx"), count.getX() - count.getWidth() / 2, 0.01f);
	}

	@Test
	public void theClockRunsFromTheFirstTouchAndOutOfTimeDealsTheNextRound() throws Exception {
		Table table = new Table(GameHost.start().get());
		ProgressBar clock = GameHost.get(table.game, "progressBar");
		GameHost.idle(10);
		// The clock stays full until the first touch.
		assertEquals(1f, clock.getPercentage(), 0f);
		GameHost.tap(table.game, 30, 470);
		GameHost.idle(60);
		// Half the clock is gone after 60 s, so a full clock lasts about 120 s: 60 / 120 = 0.5.
		assertEquals(0.5f, clock.getPercentage(), 0.01f);
		Entity outOfTime = GameHost.get(table.game, "outOfTime");
		// Polls in 0.2 s steps, at most 400 times (80 s), for the out-of-time notice.
		for (int i = 0; i < 400 && !outOfTime.isVisible(); i++) {
			GameHost.idle(0.2);
		}
		assertTrue(outOfTime.isVisible());
		assertEquals("1", table.label("roundLabel"));
		// The notice stays through round 1, then the next round is dealt and the notice hidden.
		GameHost.idle(2.5);
		assertEquals("2", table.label("roundLabel"));
		assertFalse(outOfTime.isVisible());
	}

	@Test
	public void takeScoreCountsTheTimeLeftThenDealsTheNextRound() throws Exception {
		Table table = new Table(GameHost.start().get());
		table.press("takeScore");
		assertEquals(1, Table.played("click2.mp3"));
		assertTrue(GameHost.<Entity>get(table.game, "takingScore").isVisible());
		GameHost.idle(4);
		// Taking the score at once pays the full time bonus of 600, and the next round starts 3 s
		// later with the score kept.
		assertEquals(600, table.score());
		assertEquals("1", table.label("roundLabel"));
		GameHost.idle(3);
		assertEquals("2", table.label("roundLabel"));
		assertEquals(600, table.score());
	}

	/** Takes the score each round until the game ends, acting as the host: the game pauses under the Scores screen. */
	private static ShadowActivity.IntentForResult playUntilGameOver(ActivityController<TriTowersFree> controller) {
		Table table = new Table(controller.get());
		ShadowActivity host = shadowOf(controller.get());
		// Drains the starts made before play so the loop below only sees the Scores screen.
		while (GameHost.nextStarted(controller.get()) != null) {
			// the instructions opened at the first play
		}
		// At most 1000 ticks of 0.1 s (100 s), pressing takeScore whenever the game is idle, until
		// a for-result start appears.
		for (int ticks = 0; ticks < 1000 && host.peekNextStartedActivityForResult() == null; ticks++) {
			if (table.gameState() == TMGActivity.STATE_Idle) {
				table.press("takeScore");
			}
			GameHost.idle(0.1);
		}
		// Pausing first puts the game in the state it would have under a real Scores screen.
		controller.pause();
		ShadowActivity.IntentForResult scores = GameHost.nextStarted(controller.get());
		assertNull(GameHost.nextStarted(controller.get()));
		assertEquals(Scores.class.getName(), scores.intent.getComponent().getClassName());
		assertEquals(0, scores.intent.getIntExtra("index", -1));
		// score0 begins with the final score followed by a semicolon.
		assertEquals(table.score() + ";", scores.intent.getStringExtra("score0").substring(0, String.valueOf(table.score()).length() + 1));
		// An OK result and resume must leave a new game at round 1 with score 0.
		host.receiveResult(scores.intent, android.app.Activity.RESULT_OK, new android.content.Intent());
		controller.resume();
		assertEquals("1", table.label("roundLabel"));
		assertEquals(0, table.score());
		return scores;
	}

	@Test
	public void threeRoundsEndsAfterTheThirdRoundIntoItsOwnTable() throws Exception {
		ActivityController<TriTowersFree> controller = GameHost.start();
		ShadowActivity.IntentForResult scores = playUntilGameOver(controller);
		assertEquals("3 Round - Top Scores", scores.intent.getStringExtra("title"));
		SharedPreferences saved = GameHost.saved();
		// Three rounds of the 600 time bonus give 1800 in Score0, and the While Clear table is
		// never written.
		assertEquals(1800, saved.getInt("Score0", 0));
		assertFalse(saved.contains("ClearScore0"));
	}

	@Test
	public void whileClearEndsAtTheFirstRoundNotClearedIntoItsOwnTable() throws Exception {
		SharedPreferences saved = GameHost.saved();
		saved.edit().putString("Game Mode", "While Clear").commit();
		ShadowActivity.IntentForResult scores = playUntilGameOver(GameHost.start());
		assertEquals("While Clear - Top Scores", scores.intent.getStringExtra("title"));
		// Taking the score never clears the table, so While Clear ends after round 1 with 600,
		// saved only in its own table.
		assertEquals(600, saved.getInt("ClearScore0", 0));
		assertFalse(saved.contains("Score0"));
	}
}
