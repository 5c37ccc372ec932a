/*
 * Checks the news feed end to end: at start the game downloads a news XML from GameHost's local
 * server, saves it in the files folder, parses it into numbered items, and opens a news screen
 * holding only the items above the saved lastNews. Missing, broken or unnumbered files and a
 * server that never answers each leave a status and, in the news screen, a single placeholder row.
 */
package com.DalveRio.GameLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.DalveRio.GameLib.List.AGListItem;
import com.DalveRio.GameLib.News.NewsActivity;
import com.DalveRio.GameLib.News.NewsClass;
import com.DalveRio.GameLib.News.NewsData;
import com.ValmeNex.TriTowersFree.TriTowersFree;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Vector;

import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class NewsTest {
	/**
	 * The first child of a news row is its text.
	 */
	private static String text(AGListItem row) {
		return ((Text) row.getChildByIndex(0)).getText().toString();
	}

	@Test
	public void theNewsFileIsDownloadedIntoTheFilesFolderAndParsed() throws Exception {
		// lastNews 2 equals the highest item number, so nothing is unread and no screen opens.
		TriTowersFree game = GameHost.startAgain("news.xml", 2);
		assertEquals(NewsClass.NewsClassStatus.Ready, game.newsInfo.getStatus());
		assertTrue(new File(game.getFilesDir(), "news.xml").isFile());
		Vector<NewsData> news = game.newsInfo.getNews();
		assertEquals(2, news.size());
		// Each item serialises as number, title, date, text and further fields joined by
		// semicolons; the second item carries its link in the fifth field.
		assertEquals("1;Welcome;12/01/2026;Thanks for playing.;;;;", news.get(0).toString());
		assertEquals("2;New game;12/10/2026;A new card game is out now.;;market://details?id=com.ValmeNex.Sum21;;", news.get(1).toString());
		assertNull(GameHost.nextStarted(game));
	}

	@Test
	public void aStartShowsOnlyTheNewsNotYetRead() throws Exception {
		// With lastNews 1 only item 2 is unread, so it is sent alone as info0 and info1 is absent.
		Intent unread = GameHost.nextStarted(GameHost.startAgain("news.xml", 1)).intent;
		assertEquals("News", unread.getStringExtra("title"));
		// The anonymous subclass calls fromString in an instance initializer to rebuild the item
		// from its string.
		assertEquals(2, new NewsData() {{ fromString(unread.getStringExtra("info0")); }}.getNumber());
		assertNull(unread.getStringExtra("info1"));
	}

	@Test
	public void theNewsMenuListsEveryItemOpensItsLinkAndRemembersTheLastRead() throws Exception {
		TriTowersFree game = GameHost.startAgain("news.xml", 2);
		ShadowActivity.IntentForResult shown = new Table(game).open(TMGActivity.MENU_NEWS);
		NewsActivity news = GameHost.screen(NewsActivity.class, shown.intent);
		Vector<AGListItem> rows = GameHost.rows(news);
		assertEquals(2, rows.size());
		assertEquals("Thanks for playing.", text(rows.get(0)));
		// The first item has no link, so tapping it starts nothing; the second opens its link.
		GameHost.tap(news, rows.get(0).getChildByIndex(0));
		assertNull(GameHost.nextStarted(news));
		GameHost.tap(news, rows.get(1).getChildByIndex(0));
		Intent link = GameHost.nextStarted(news).intent;
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("market://details?id=com.ValmeNex.Sum21", link.getDataString());

		// Resetting lastNews to 0 makes the value found after closing prove that closing the
		// screen saved 2.
		GameHost.saved().edit().putInt("lastNews", 0).commit();
		GameHost.press(news, "closeButton");
		assertTrue(news.isFinishing());
		shadowOf(game).receiveResult(shown.intent, shadowOf(news).getResultCode(), shadowOf(news).getResultIntent());
		GameHost.idle(0.1);
		assertEquals(2, GameHost.saved().getInt("lastNews", 0));
		// A restart then finds nothing unread and opens no news screen.
		TriTowersFree later = GameHost.start(GameHost.newsUrl("news.xml")).get();
		assertNull(GameHost.nextStarted(later));
	}

	@Test
	public void newsThatCannotBeFetchedOrParsedShowsNoNews() throws Exception {
		// The server answers 404 for a file it lacks, which ends in NoFileError and a placeholder
		// row.
		TriTowersFree missing = GameHost.startAgain("missing.xml", 0);
		assertEquals(NewsClass.NewsClassStatus.NoFileError, missing.newsInfo.getStatus());
		assertNull(GameHost.nextStarted(missing));
		assertEquals("No news available.", text(GameHost.rows(GameHost.screen(NewsActivity.class, new Table(missing).open(TMGActivity.MENU_NEWS).intent)).get(0)));

		TriTowersFree broken = GameHost.startAgain("broken.xml", 0);
		assertNull(GameHost.nextStarted(broken));
		assertEquals("No news available.", text(GameHost.rows(GameHost.screen(NewsActivity.class, new Table(broken).open(TMGActivity.MENU_NEWS).intent)).get(0)));

		// A file whose items have no numbers parses into Error.
		assertEquals(NewsClass.NewsClassStatus.Error, GameHost.startAgain("unnumbered.xml", 0).newsInfo.getStatus());
		// A socket that is bound but never accepts leaves the request unanswered; the download
		// must still end, in NoFileError.
		try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			String url = "http://127.0.0.1:" + stalled.getLocalPort() + "/news.xml";
			assertEquals(NewsClass.NewsClassStatus.NoFileError, GameHost.start(url).get().newsInfo.getStatus());
		}
	}
}
