package com.DalveRio.GameLib;

import com.DalveRio.GameLib.CardDeck.Card;
import com.ValmeNex.TriTowersFree.TriTowersFree;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** What a player sees and does on the game's table, read from the game as it is dealt. */
final class Table {
	final TriTowersFree game;
	/** Bonus paid for each tower peak taken by playOut, in the order taken. */
	final List<Integer> peakBonuses = new ArrayList<Integer>();

	Table(TriTowersFree game) {
		this.game = game;
	}

	Card[] cards() { return GameHost.get(game, "cards"); }
	Card deal() { return GameHost.get(game, "dealCard"); }
	int score() { return game.score; }
	String label(String name) { return GameHost.<org.andengine.entity.text.Text>get(game, name).getText().toString(); }
	int gameState() { return game.gameState; }

	static boolean neighbours(Card a, Card b) {
		int difference = Math.abs(a.getCard() % 13 - b.getCard() % 13);
		return difference == 1 || difference == 12;
	}

	/** Table cards the player can see face up, the deal card aside. */
	List<Card> faceUp() {
		List<Card> up = new ArrayList<Card>();
		Card[] cards = cards();
		for (int i = 0; i < 28; i++) {
			if (cards[i].isVisible() && cards[i].isFrontShowing() && cards[i] != deal()) {
				up.add(cards[i]);
			}
		}
		return up;
	}

	/** Face-up table cards one rank from the deal card. */
	List<Card> playable() {
		List<Card> playable = new ArrayList<Card>();
		for (Card card : faceUp()) {
			if (neighbours(card, deal())) {
				playable.add(card);
			}
		}
		return playable;
	}

	/** How often the sound asset was played, as the engine stand-in logs it. */
	static int played(String asset) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Sound")) {
			count += item.msg.equals("play mfx/" + asset) ? 1 : 0;
		}
		return count;
	}

	void take(Card card) { GameHost.tap(game, card); }
	void draw() { GameHost.tap(game, GameHost.<Entity>get(game, "cardBack")); }

	/** Draws a card, or deals a new game from the menu once the deck is empty. */
	void drawOrDealAgain() {
		if (label("remainingCardsLabel").equals("0")) {
			menu(TMGActivity.MENU_NEW_GAME);
		} else {
			draw();
		}
	}

	void press(String button) { GameHost.press(game, button); }

	/** Opens the menu with the button on the table and touches the item. */
	void menu(int item) {
		press("menuOpen");
		for (int i = 0; i < game.mMenuScene.getChildCount(); i++) {
			if (((IMenuItem) game.mMenuScene.getChildByIndex(i)).getID() == item) {
				GameHost.tap(game, game.mMenuScene.getChildByIndex(i));
			}
		}
	}

	/** Touches the menu item and gives the activity the game started, once the 0.2 s timer ran the action. */
	ShadowActivity.IntentForResult open(int item) {
		menu(item);
		GameHost.idle(0.5);
		return GameHost.nextStarted(game);
	}

	/** Deals new games from the menu until one is played out to a clear table. */
	void clearTable() {
		for (int deal = 0; deal < 100 && gameState() != TMGActivity.STATE_TakeTimeScore; deal++) {
			if (deal > 0) {
				menu(TMGActivity.MENU_NEW_GAME);
			}
			peakBonuses.clear();
			playOut();
		}
	}

	/** Plays the round greedily, keeping runs going where it can, until no card can be taken or drawn. */
	void playOut() {
		while (gameState() == TMGActivity.STATE_Idle || gameState() == TMGActivity.STATE_Running) {
			List<Card> playable = playable();
			if (playable.isEmpty()) {
				if (Integer.parseInt(label("remainingCardsLabel")) == 0) {
					return;
				}
				draw();
				continue;
			}
			Card best = playable.get(0);
			int bestFollowUps = -1;
			for (Card card : playable) {
				int followUps = 0;
				for (Card other : faceUp()) {
					followUps += other != card && neighbours(other, card) ? 1 : 0;
				}
				if (followUps > bestFollowUps) {
					best = card;
					bestFollowUps = followUps;
				}
			}
			int run = Integer.parseInt(label("runLabel"));
			int before = score();
			take(best);
			if (best == cards()[0] || best == cards()[1] || best == cards()[2]) {
				peakBonuses.add(score() - before - (run == 0 ? 100 : run * 200));
			}
		}
	}
}
