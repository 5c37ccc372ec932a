package com.DalveRio.GameLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.DalveRio.GameLib.Button.Button;
import com.DalveRio.GameLib.List.AGList;
import com.DalveRio.GameLib.List.AGListItem;
import com.DalveRio.GameLib.News.NewsActivity;
import com.DalveRio.GameLib.News.NewsClass;
import com.DalveRio.GameLib.News.NewsData;
import com.ValmeNex.TriTowersFree.TriTowersFree;

import java.io.File;
import java.util.Vector;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class NewsTest {
	private static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyGamePreferences", Context.MODE_PRIVATE);
	}

	/** Starts the game past its first play, having read the news up to lastNews. */
	private static TriTowersFree start(String file, int lastNews) throws Exception {
		saved().edit().putBoolean("firstPlay", false).putInt("lastNews", lastNews).commit();
		return GameHost.start(GameHost.newsUrl(file)).get();
	}

	/** The news screen the game started, built from its intent. */
	private static NewsActivity newsScreen(Intent intent) {
		assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
		GameHost.idle(0.1);
		return news;
	}

	private static Vector<AGListItem> rows(NewsActivity news) {
		Scene scene = GameHost.get(news, "mScene");
		for (int i = 0; i < scene.getChildCount(); i++) {
			if (scene.getChildByIndex(i) instanceof AGList) {
				return GameHost.get(scene.getChildByIndex(i), "items");
			}
		}
		throw new AssertionError("no list");
	}

	private static String text(AGListItem row) {
		return ((Text) row.getChildByIndex(0)).getText().toString();
	}

	private static ShadowActivity.IntentForResult openNewsFromTheMenu(TriTowersFree game) {
		new Table(game).menu(TMGActivity.MENU_NEWS);
		GameHost.idle(0.5);
		return GameHost.nextStarted(game);
	}

	@Test
	public void theNewsFileIsDownloadedIntoTheFilesFolderAndParsed() throws Exception {
		TriTowersFree game = start("news.xml", 2);
		assertEquals(NewsClass.NewsClassStatus.Ready, game.newsInfo.getStatus());
		assertTrue(new File(game.getFilesDir(), "news.xml").isFile());
		Vector<NewsData> news = game.newsInfo.getNews();
		assertEquals(2, news.size());
		assertEquals("1;Welcome;12/01/2026;Thanks for playing.;;;;", news.get(0).toString());
		assertEquals("2;New game;12/10/2026;A new card game is out now.;;market://details?id=com.ValmeNex.Sum21;;", news.get(1).toString());
		assertNull(GameHost.nextStarted(game));
	}

	@Test
	public void aStartShowsOnlyTheNewsNotYetRead() throws Exception {
		Intent unread = GameHost.nextStarted(start("news.xml", 1)).intent;
		assertEquals("News", unread.getStringExtra("title"));
		assertEquals(2, new NewsData() {{ fromString(unread.getStringExtra("info0")); }}.getNumber());
		assertNull(unread.getStringExtra("info1"));
	}

	@Test
	public void theNewsMenuListsEveryItemOpensItsLinkAndRemembersTheLastRead() throws Exception {
		TriTowersFree game = start("news.xml", 2);
		ShadowActivity.IntentForResult shown = openNewsFromTheMenu(game);
		NewsActivity news = newsScreen(shown.intent);
		Vector<AGListItem> rows = rows(news);
		assertEquals(2, rows.size());
		assertEquals("Thanks for playing.", text(rows.get(0)));
		GameHost.tap(news, rows.get(0).getChildByIndex(0));
		assertNull(GameHost.nextStarted(news));
		GameHost.tap(news, rows.get(1).getChildByIndex(0));
		Intent link = GameHost.nextStarted(news).intent;
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("market://details?id=com.ValmeNex.Sum21", link.getDataString());

		saved().edit().putInt("lastNews", 0).commit();
		GameHost.tap(news, GameHost.<Sprite>get(GameHost.<Button>get(news, "closeButton"), "mUpButton"));
		assertTrue(news.isFinishing());
		shadowOf(game).receiveResult(shown.intent, shadowOf(news).getResultCode(), shadowOf(news).getResultIntent());
		GameHost.idle(0.1);
		assertEquals(2, saved().getInt("lastNews", 0));
		TriTowersFree later = GameHost.start(GameHost.newsUrl("news.xml")).get();
		assertNull(GameHost.nextStarted(later));
	}

	@Test
	public void newsThatCannotBeFetchedOrParsedShowsNoNews() throws Exception {
		TriTowersFree missing = start("missing.xml", 0);
		assertEquals(NewsClass.NewsClassStatus.NoFileError, missing.newsInfo.getStatus());
		assertNull(GameHost.nextStarted(missing));
		assertEquals("No news available.", text(rows(newsScreen(openNewsFromTheMenu(missing).intent)).get(0)));

		TriTowersFree broken = start("broken.xml", 0);
		assertNull(GameHost.nextStarted(broken));
		assertEquals("No news available.", text(rows(newsScreen(openNewsFromTheMenu(broken).intent)).get(0)));
	}
}
