package com.DalveRio.GameLib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.DalveRio.GameLib.Button.Button;
import com.DalveRio.GameLib.List.AGList;
import com.DalveRio.GameLib.List.AGListItem;
import com.DalveRio.GameLib.News.NewsClass;
import com.ValmeNex.TriTowersFree.TriTowersFree;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Vector;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Plays Android's part for the tests and the start: launches, time, touches and reading state. */
public final class GameHost {
	private static HttpServer server;

	/** A URL on this machine's news server, which serves the test resources under news/. */
	public static synchronized String newsUrl(String file) throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				try (InputStream in = GameHost.class.getResourceAsStream("/news" + exchange.getRequestURI().getPath())) {
					byte[] body = in == null ? new byte[0] : in.readAllBytes();
					exchange.sendResponseHeaders(in == null ? 404 : 200, in == null ? -1 : body.length);
					exchange.getResponseBody().write(body);
				}
				exchange.close();
			});
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + file;
	}

	/** Launches the game, waits for its news download to end, and lets the 2 s splash pass. */
	public static ActivityController<TriTowersFree> start(String newsUrl) throws Exception {
		ActivityController<TriTowersFree> controller = Robolectric.buildActivity(TriTowersFree.class);
		controller.get().newsUrl = newsUrl;
		controller.setup();
		long end = System.currentTimeMillis() + 10000;
		while (controller.get().newsInfo.getStatus() == NewsClass.NewsClassStatus.Downloading && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		idle(2.1);
		return controller;
	}

	public static ActivityController<TriTowersFree> start() throws Exception {
		return start(newsUrl("news.xml"));
	}

	/** Starts the game past its first play, with the news read up to lastNews. */
	public static TriTowersFree startAgain(String newsFile, int lastNews) throws Exception {
		saved().edit().putBoolean("firstPlay", false).putInt("lastNews", lastNews).commit();
		return start(newsUrl(newsFile)).get();
	}

	public static void idle(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(seconds * 1000)));
	}

	/** A touch at camera coordinates (y up) on the activity's render view. */
	public static void touch(Activity activity, int action, float x, float y) {
		View view = get(activity, "mRenderSurfaceView");
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x * view.getWidth() / 800f, at[1] + (480 - y) * view.getHeight() / 480f, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	public static void tap(Activity activity, float x, float y) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
	}

	/** Taps the middle of what the entity shows. */
	public static void tap(Activity activity, Entity entity) {
		float[] centre = entity.getSceneCenterCoordinates();
		tap(activity, centre[0], centre[1]);
	}

	/** The next activity started, for a result or not: Robolectric queues each start in both of its lists. */
	public static ShadowActivity.IntentForResult nextStarted(Activity activity) {
		shadowOf(activity).getNextStartedActivity();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	public static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyGamePreferences", Context.MODE_PRIVATE);
	}

	/** Builds a screen the game started, from the intent it sent. */
	public static <T extends Activity> T screen(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle(0.1);
		return activity;
	}

	/** Taps what the activity's button shows. */
	public static void press(Activity activity, String button) {
		tap(activity, GameHost.<Sprite>get(GameHost.<Button>get(activity, button), "mUpButton"));
	}

	/** The rows of the list on a library screen. */
	public static Vector<AGListItem> rows(Activity screen) {
		Scene scene = get(screen, "mScene");
		for (int i = 0; i < scene.getChildCount(); i++) {
			if (scene.getChildByIndex(i) instanceof AGList) {
				return get(scene.getChildByIndex(i), "items");
			}
		}
		throw new AssertionError("no list");
	}

	/** Reads a field, private or not, declared by the object's class or a superclass. */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object object, String name) {
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(object);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}
}
