/*
 * Drives the game's pop-up menu and each library screen it opens (scores, instructions, about,
 * news, options and the games list) end to end. Each test starts the game past its first play with
 * the news marked read, then acts through the Table helper and GameHost: camera-coordinate taps,
 * key events, and intents taken from the shadow activity. Screens opened for a result are built
 * from the sent intent with GameHost.screen, and their result intent is handed back to the game
 * with receiveResult, standing in for the round trip the platform performs between two activities.
 */
package com.DalveRio.GameLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.DalveRio.GameLib.AllGames.AllGames;
import com.DalveRio.GameLib.ComboBox.ComboBox;
import com.DalveRio.GameLib.InfoActivity.InfoActivity;
import com.DalveRio.GameLib.List.AGListItem;
import com.DalveRio.GameLib.OptionsActivity.OptionsActivity;
import com.DalveRio.GameLib.Scores.Scores;
import com.ValmeNex.TriTowersFree.R;
import com.ValmeNex.TriTowersFree.TriTowersFree;

import java.util.Vector;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MenuTest {
	/**
	 * lastNews 99 lies above both news numbers in news.xml, so no news screen is queued at start,
	 * and firstPlay false keeps the first-play screen from opening either.
	 */
	private static Table startAgain() throws Exception {
		return new Table(GameHost.startAgain("news.xml", 99));
	}

	/**
	 * Dispatches both halves of a key press, down then up, as a physical key would.
	 */
	private static void key(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/**
	 * Visibility of the ad view, which the tests expect to flip as the menu opens and closes.
	 */
	private static int ad(TriTowersFree game) {
		return game.findViewById(R.id.ad).getVisibility();
	}

	@Test
	public void theMenuOpensInTwoColumnsOverTheHiddenAdAndCloseMenuAndBackCloseIt() throws Exception {
		Table table = startAgain();
		TriTowersFree game = table.game;
		// A single log line under the AdView tag is expected from one start.
		assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
		assertEquals(View.VISIBLE, ad(game));
		table.press("menuOpen");
		assertTrue(game.mMainScene.hasChildScene());
		assertEquals(View.INVISIBLE, ad(game));
		// Expected item order: the first four items form the left column, the last four the right
		// one.
		int[] ids = { TMGActivity.MENU_NEW_GAME, TMGActivity.MENU_SCORES, TMGActivity.MENU_INSTRUCTIONS, TMGActivity.MENU_ABOUT,
				TMGActivity.MENU_NEWS, TMGActivity.MENU_GAMES, TMGActivity.MENU_OPTIONS, TMGActivity.MENU_CLOSE };
		assertEquals(8, game.mMenuScene.getChildCount());
		for (int i = 0; i < 8; i++) {
			Entity item = game.mMenuScene.getChildByIndex(i);
			assertEquals(ids[i], ((IMenuItem) item).getID());
			// Items 0..3 share the x of item 0 and items 4..7 the x of item 4; within a column
			// each item sits lower than the one before, since camera y grows upwards.
			Entity columnHead = game.mMenuScene.getChildByIndex(i < 4 ? 0 : 4);
			assertEquals(columnHead.getX(), item.getX(), 0f);
			if (i % 4 > 0) {
				assertTrue(item.getY() < game.mMenuScene.getChildByIndex(i - 1).getY());
			}
		}
		assertTrue(game.mMenuScene.getChildByIndex(4).getX() > game.mMenuScene.getChildByIndex(0).getX());

		table.menu(TMGActivity.MENU_CLOSE);
		// Half a second of main-looper time passes before the menu is expected to be gone.
		GameHost.idle(0.5);
		assertFalse(game.mMainScene.hasChildScene());
		assertEquals(View.VISIBLE, ad(game));
		// The menu key toggles the menu: first press opens it and hides the ad, second closes it
		// and shows the ad again.
		key(game, KeyEvent.KEYCODE_MENU);
		assertTrue(game.mMainScene.hasChildScene());
		assertEquals(View.INVISIBLE, ad(game));
		key(game, KeyEvent.KEYCODE_MENU);
		assertFalse(game.mMainScene.hasChildScene());
		assertEquals(View.VISIBLE, ad(game));
		// Back while the menu is open only closes the menu; no exit dialog may appear.
		key(game, KeyEvent.KEYCODE_MENU);
		key(game, KeyEvent.KEYCODE_BACK);
		assertFalse(game.mMainScene.hasChildScene());
		assertEquals(View.VISIBLE, ad(game));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newGameDealsAFreshGameAndEveryTwelfthOpensAllGames() throws Exception {
		// Counter seeded at 10 so that the first New Game below opens the games list and resets
		// the counter to 0, while the next New Game only counts up to 1.
		GameHost.saved().edit().putInt("Game Counter", 10).commit();
		Table table = startAgain();
		// Taking the score and waiting 7 s moves the game into round 2, so New Game can be seen
		// resetting the round.
		table.press("takeScore");
		GameHost.idle(7);
		assertEquals("2", table.label("roundLabel"));
		table.menu(TMGActivity.MENU_NEW_GAME);
		assertEquals("1", table.label("roundLabel"));
		assertEquals(0, table.score());
		assertEquals("23", table.label("remainingCardsLabel"));
		assertEquals(10, table.faceUp().size());
		Intent allGames = GameHost.nextStarted(table.game).intent;
		assertEquals(AllGames.class.getName(), allGames.getComponent().getClassName());
		assertEquals(0, GameHost.saved().getInt("Game Counter", -1));
		table.menu(TMGActivity.MENU_NEW_GAME);
		assertNull(GameHost.nextStarted(table.game));
		assertEquals(1, GameHost.saved().getInt("Game Counter", -1));
	}

	@Test
	public void scoresShowsTheModesTableAndClearingEmptiesOnlyThatTable() throws Exception {
		GameHost.saved().edit().putInt("Score0", 5000).putString("Date0", "12/01/2026").putString("Time0", "10:00").putInt("ClearScore0", 7000).commit();
		Table table = startAgain();
		// The high score label formats the saved Score0 with a thousands separator.
		assertEquals("5,000", table.label("highScoreLabel"));
		ShadowActivity.IntentForResult shown = table.open(TMGActivity.MENU_SCORES);
		assertEquals(Scores.class.getName(), shown.intent.getComponent().getClassName());
		assertEquals("3 Round - Top Scores", shown.intent.getStringExtra("title"));
		// Each of the 20 table slots travels as "score;date;time"; an empty slot is "0;;", as
		// score19 shows.
		assertEquals("5000;12/01/2026;10:00", shown.intent.getStringExtra("score0"));
		assertEquals("0;;", shown.intent.getStringExtra("score19"));

		// With index 1, the row at position 2 is highlighted (alpha 0.2 × 255 = 51) while row 1 is
		// not, because row 0 is the header; 21 rows = header + 20 slots.
		Scores scores = GameHost.screen(Scores.class, new Intent(shown.intent).putExtra("index", 1));
		Vector<AGListItem> rows = GameHost.rows(scores);
		assertEquals(21, rows.size());
		assertEquals("5,000", ((Text) rows.get(1).getChildByIndex(1)).getText().toString());
		assertEquals(51, android.graphics.Color.alpha(rows.get(2).getColor()));
		assertEquals(0, android.graphics.Color.alpha(rows.get(1).getColor()));
		// Only score0 is left in this copy, so the screen must still build its table when the
		// other slots are missing.
		Intent fewer = new Intent(shown.intent);
		for (int n = 1; n < 20; n++) {
			fewer.removeExtra("score" + n);
		}
		assertEquals("5,000", ((Text) GameHost.rows(GameHost.screen(Scores.class, fewer)).get(1).getChildByIndex(1)).getText().toString());

		// Clear first asks for confirmation; the negative button keeps the screen open.
		GameHost.press(scores, "clearButton");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you really want to clear all scores?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		GameHost.idle(0.1);
		assertFalse(scores.isFinishing());
		GameHost.press(scores, "clearButton");
		// The positive button finishes the screen with a clearScores extra in its result.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameHost.idle(0.1);
		assertTrue(scores.isFinishing());
		Intent result = shadowOf(scores).getResultIntent();
		assertTrue(result.hasExtra("clearScores"));
		// Feeding the result back clears only the three-round table: Score0 drops to 0 and the
		// label shows 0, while ClearScore0 keeps 7000.
		shadowOf(table.game).receiveResult(shown.intent, shadowOf(scores).getResultCode(), result);
		GameHost.idle(0.1);
		assertEquals("0", table.label("highScoreLabel"));
		assertEquals(0, GameHost.saved().getInt("Score0", -1));
		assertEquals(7000, GameHost.saved().getInt("ClearScore0", -1));

		// Closing without clearing returns RESULT_OK and no clearScores extra.
		Scores closed = GameHost.screen(Scores.class, shown.intent);
		GameHost.press(closed, "closeButton");
		assertTrue(closed.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(closed).getResultCode());
		assertFalse(shadowOf(closed).getResultIntent().hasExtra("clearScores"));
	}

	@Test
	public void instructionsAndAboutListTheirLinesAndAboutLinksTheContact() throws Exception {
		Table table = startAgain();
		Intent instructions = table.open(TMGActivity.MENU_INSTRUCTIONS).intent;
		assertEquals(InfoActivity.class.getName(), instructions.getComponent().getClassName());
		InfoActivity info = GameHost.screen(InfoActivity.class, instructions);
		Vector<AGListItem> rows = GameHost.rows(info);
		// One list row per instructions line, in the same order.
		assertEquals(table.game.instructions.length, rows.size());
		assertEquals(table.game.instructions[0], ((Text) rows.get(0).getChildByIndex(0)).getText().toString());
		assertEquals("Instructions", GameHost.<Text>get(info, "title").getText().toString());
		GameHost.press(info, "closeButton");
		assertTrue(info.isFinishing());

		InfoActivity about = GameHost.screen(InfoActivity.class, table.open(TMGActivity.MENU_ABOUT).intent);
		assertEquals(table.game.about.length, GameHost.rows(about).size());
		assertEquals("About", GameHost.<Text>get(about, "title").getText().toString());
		// The about screen's TextView carries the contact line, with a mail link span over the
		// address.
		TextView contact = GameHost.get(about, "text");
		assertEquals("Contact: contact@mail.example", contact.getText().toString());
		URLSpan[] links = ((Spanned) contact.getText()).getSpans(0, contact.getText().length(), URLSpan.class);
		assertEquals("mailto:contact@mail.example", links[0].getURL());
	}

	@Test
	public void optionsAreChosenInComboBoxesSavedAndApplied() throws Exception {
		// ClearScore0 is seeded so that switching to While Clear shows that table's best score of
		// 7,000.
		GameHost.saved().edit().putInt("ClearScore0", 7000).commit();
		Table table = startAgain();
		ShadowActivity.IntentForResult shown = table.open(TMGActivity.MENU_OPTIONS);
		// Each option travels as its name followed by its choices, all separated by colons.
		assertEquals("Game Mode:3 Rounds:While Clear", shown.intent.getStringExtra("option0"));
		assertEquals("Sound:On:Off", shown.intent.getStringExtra("option1"));
		OptionsActivity options = GameHost.screen(OptionsActivity.class, shown.intent);
		Vector<ComboBox> combos = GameHost.get(options, "combos");
		// Each combo box draws its right circle at 0.75 of its box height.
		for (ComboBox combo : combos) {
			float height = GameHost.<Entity>get(combo, "currentRect").getHeight();
			assertEquals(0.75f * height, GameHost.<Entity>get(combo, "rightCircle").getWidth(), 0.01f);
		}
		String[] choices = { "While Clear", "Off" };
		for (int i = 0; i < 2; i++) {
			// Tapping the current item opens the list; each entry must then be visible before the
			// wanted one is tapped.
			GameHost.tap(options, GameHost.<Text>get(combos.get(i), "currentItem"));
			for (Text item : GameHost.<Vector<Text>>get(combos.get(i), "items")) {
				assertTrue(item.isVisible());
				if (item.getText().toString().equals(choices[i])) {
					GameHost.tap(options, item);
				}
			}
			assertEquals(choices[i], combos.get(i).currentText());
		}
		GameHost.press(options, "closeButton");
		Intent result = shadowOf(options).getResultIntent();
		// The result reports each option as "name:chosen".
		assertEquals("Game Mode:While Clear", result.getStringExtra("options0"));
		assertEquals("Sound:Off", result.getStringExtra("options1"));

		// Reaching round 2 first lets the mode change be seen restarting at round 1; the sound
		// counts are recorded before the options apply.
		table.press("takeScore");
		GameHost.idle(7);
		int flips = Table.played("cardflip.ogg"), clicks = Table.played("click2.mp3");
		// Applying the result starts a new game in While Clear mode, shows that mode's high score
		// and saves both choices.
		shadowOf(table.game).receiveResult(shown.intent, shadowOf(options).getResultCode(), result);
		GameHost.idle(0.1);
		assertEquals("1", table.label("roundLabel"));
		assertEquals(0, table.score());
		assertEquals("7,000", table.label("highScoreLabel"));
		assertEquals("While Clear", GameHost.saved().getString("Game Mode", null));
		assertEquals("Off", GameHost.saved().getString("Sound", null));
		// With sound off, drawing and taking the score play no further flip or click sound.
		table.draw();
		table.press("takeScore");
		assertEquals(flips, Table.played("cardflip.ogg"));
		assertEquals(clicks, Table.played("click2.mp3"));

		// A fresh start reads the saved options back.
		TriTowersFree later = GameHost.start().get();
		assertEquals("While Clear", later.optionValue("Game Mode"));
		assertEquals("Off", later.optionValue("Sound"));
	}

	@Test
	public void allGamesLinksEachDescriptionToItsOwnGame() throws Exception {
		Table table = startAgain();
		Intent intent = table.open(TMGActivity.MENU_GAMES).intent;
		AllGames allGames = GameHost.screen(AllGames.class, intent);
		Vector<AGListItem> rows = GameHost.rows(allGames);
		assertEquals(4, rows.size());
		// Each row pairs a game's display name with the package suffix its link must carry.
		String[][] games = { { "TriTowers", "TriTowersFree" }, { "Fortress Crackers", "FortressCrackersFree" },
				{ "Gorilla Thrilla", "GorillaThrillaFree" }, { "Sum21", "Sum21" } };
		for (int i = 0; i < 4; i++) {
			assertTrue(rows.get(i).getChildByIndex(0) instanceof Sprite);
			Text text = (Text) rows.get(i).getChildByIndex(1);
			assertTrue(text.getText().toString().contains("\n"));
			assertTrue(text.getText().toString().startsWith("The object of " + games[i][0]) || text.getText().toString().contains(games[i][0] + " "));
			float[] centre = text.getSceneCenterCoordinates();
			// The tap point stays inside y 100..440 even when the text extends past it; e.g. a
			// text centred at 420 with height 80 gives top 440, bottom 380, tap at 410.
			float top = Math.min(centre[1] + text.getHeight() / 2, 440), bottom = Math.max(centre[1] - text.getHeight() / 2, 100);
			GameHost.tap(allGames, centre[0], (top + bottom) / 2);
			Intent link = GameHost.nextStarted(allGames).intent;
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			// Each row opens a market details link for its own game, not a neighbour's.
			assertEquals("market://details?id=com.ValmeNex." + games[i][1], link.getDataString());
		}
		GameHost.press(allGames, "closeButton");
		assertTrue(allGames.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(allGames).getResultCode());
	}

	@Test
	public void backAsksBeforeLeavingTheGame() throws Exception {
		TriTowersFree game = startAgain().game;
		// Back asks before leaving; the negative button keeps the game running.
		key(game, KeyEvent.KEYCODE_BACK);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you really want to exit the game?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		GameHost.idle(0.1);
		assertFalse(game.isFinishing());
		key(game, KeyEvent.KEYCODE_BACK);
		// The positive button finishes the game activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameHost.idle(0.1);
		assertTrue(game.isFinishing());
	}
}
