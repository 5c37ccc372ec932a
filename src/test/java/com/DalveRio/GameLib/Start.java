/*
 * Prints the table as the game deals it. The 28 cards are read in index order as rows of 3, 6, 9
 * and 10, each named by rank, suit and which side shows. The deal card and the round, score and
 * cards-left labels follow.
 */
package com.DalveRio.GameLib;

import com.DalveRio.GameLib.CardDeck.Card;
import com.ValmeNex.TriTowersFree.TriTowersFree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * README's start: launches the game as Android would on a landscape 800x480 phone, lets the 2 s
 * splash pass and prints what the table shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class Start {
	private static final String[] RANKS = { "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K" };
	private static final String[] SUITS = { "C", "D", "H", "S" };

	static String name(Card card) {
		// Card values run from 0 to 51: value % 13 gives the rank and value / 13 gives the suit.
		// For example, 27 gives rank index 1 ("2") and suit index 2 ("H"), so "2H up".
		return RANKS[card.getCard() % 13] + SUITS[card.getCard() / 13] + (card.isFrontShowing() ? " up" : " down");
	}

	@Test
	public void start() throws Exception {
		TriTowersFree game = GameHost.start().get();
		Table shown = new Table(game);
		Card[] cards = shown.cards();
		String[] rows = { "Tower row 1", "Tower row 2", "Tower row 3", "Bottom row" };
		int[] sizes = { 3, 6, 9, 10 };
		StringBuilder table = new StringBuilder("\n");
		// i carries on across rows, so row 0 covers cards 0-2, row 1 covers 3-8, row 2 covers 9-17
		// and the bottom row covers 18-27.
		for (int row = 0, i = 0; row < 4; row++) {
			table.append(rows[row]).append(':');
			for (int n = 0; n < sizes[row]; n++, i++) {
				table.append("  ").append(name(cards[i]));
			}
			table.append('\n');
		}
		table.append("Deal card: ").append(name(shown.deal())).append('\n');
		table.append("Round: ").append(shown.label("roundLabel")).append('\n');
		table.append("Score: ").append(shown.label("scoreLabel")).append('\n');
		table.append("Cards left: ").append(shown.label("remainingCardsLabel")).append('\n');
		System.out.println(table);
	}
}
