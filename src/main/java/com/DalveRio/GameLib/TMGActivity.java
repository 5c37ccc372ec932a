/*
 * Base activity for AndEngine games. It shows a splash scene, then after two seconds loads the
 * menu graphics, builds the main scene and starts a repeating 0.2-second timer. The Menu key opens
 * a two-column sprite menu. Each choice is recorded and carried out on a later timer tick, which
 * launches the scores, news, options, instructions, about or all-games screen. Options, a 20-entry
 * high-score table kept separately per game mode, the first-play flag, the last-read news number
 * and a game counter are all stored in the "MyGamePreferences" SharedPreferences. Subclasses plug
 * in through empty hooks such as startRound, timeout, touchEvent, showAd, hideAd and the
 * loadOptions/saveOptions editor overloads. Coordinate helpers let subclasses place entities using
 * top-left, y-down positions.
 */
package com.DalveRio.GameLib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.DalveRio.GameLib.AllGames.AllGames;
import com.DalveRio.GameLib.InfoActivity.InfoActivity;
import com.DalveRio.GameLib.List.AlignChangeableText;
import com.DalveRio.GameLib.News.NewsActivity;
import com.DalveRio.GameLib.News.NewsClass;
import com.DalveRio.GameLib.News.NewsData;
import com.DalveRio.GameLib.OptionsActivity.OptionsActivity;
import com.DalveRio.GameLib.Scores.Score;
import com.DalveRio.GameLib.Scores.Scores;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.andengine.audio.sound.Sound;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.LayoutGameActivity;
import org.andengine.util.debug.Debug;

/**
 * Acts as its own scene-touch listener and menu-click listener, so both kinds of event arrive in
 * methods of this class.
 */
public class TMGActivity extends LayoutGameActivity implements IOnSceneTouchListener, MenuScene.IOnMenuItemClickListener
{
	// ===========================================================
	// Constants
	// ===========================================================
	protected static final int MENU_NONE = 0;
	/**
	 * Menu item IDs are also stored in menuState as the pending action, with MENU_NONE (0) meaning
	 * nothing is pending. MENU_OPTIONS doubles as the request code for the options screen.
	 */
	protected static final int MENU_ABOUT = 1;
	protected static final int MENU_INSTRUCTIONS = 2;
	protected static final int MENU_NEW_GAME = 3;
	protected static final int MENU_SCORES = 4;
	protected static final int MENU_NEWS = 5;
	protected static final int MENU_OPTIONS = 6;
	protected static final int MENU_GAMES = 7;
	protected static final int MENU_CLOSE = 8;
	/**
	 * Sizes the menuItems array, which holds six fixed items plus options and close, so eight at
	 * most.
	 */
	protected static final int MENU_END = 8;
	
	/**
	 * Request code for the scores screen shown after a game; when that screen returns,
	 * onActivityResult starts a new game.
	 */
	protected static final int SHOW_SCORES_END_OF_GAME = 9;
	
	/**
	 * Game-state codes for subclasses. Within this class, gameState is only copied into
	 * lastGameState when a menu item is clicked.
	 */
	public static final int STATE_Idle = 1;
	public static final int STATE_Paused = 2;
	public static final int STATE_SettingPosition = 3;
	public static final int STATE_Running = 4;
	public static final int STATE_MovingCard = 5;
	public static final int STATE_TakeCardScore = 6;
	public static final int STATE_TakeBonusScore = 7;
	public static final int STATE_TakeTimeScore = 8;
	public static final int STATE_TakeRoundScore = 9;
	public static final int STATE_TakeTotalScore = 10;
	public static final int STATE_RoundOver = 11;
	public static final int STATE_CountWinner = 12;
	public static final int STATE_TimeOut = 13;
	public static final int STATE_GameOver = 14;
	public static final int STATE_LastTMG = 15;
	public static final int STATE_ExitGame = 15;

	// ===========================================================
	// Fields
	// ===========================================================
	protected int CAMERA_WIDTH = 800;
	/**
	 * The default is replaced in onCreateEngineOptions when the display's aspect ratio differs
	 * from 480/800, so read it only after the engine options have been created.
	 */
	protected int CAMERA_HEIGHT = 480;
	protected boolean roundCleared = true;
	/**
	 * When true, playSound stays silent whatever the Sound option says.
	 */
	protected boolean soundPaused = false;
	protected AlignChangeableText roundLabel;
	
	private Sprite bg;
	private Sprite menuBg;
	protected Scene mSplashScene;
	protected Scene mMainScene;
	protected MenuScene mMenuScene;
	protected Camera mCamera;

	/**
	 * lastGameState receives this value at each menu click, so a subclass can restore the state it
	 * had before the menu.
	 */
	protected int gameState;
	protected int lastGameState;
	/**
	 * Filled in createMenuScene in menu order; index 7 stays null when there are no options,
	 * because close then takes index 6.
	 */
	SpriteMenuItem menuItems[] = new SpriteMenuItem[MENU_END];
	SpriteMenuItem newGameMenuItem;
	SpriteMenuItem closeMenuItem;
	SpriteMenuItem instructionsMenuItem;
	SpriteMenuItem scoresMenuItem;
	SpriteMenuItem aboutMenuItem;
	SpriteMenuItem newsMenuItem;
	SpriteMenuItem optionsMenuItem;
	SpriteMenuItem allGamesMenuItem;
	/**
	 * Each array element is sent as a separate "infoN" extra; both arrays must be assigned before
	 * the instructions or about screen is shown.
	 */
	protected String instructions[];
	protected String gameName;
	protected String about[];
	
	/**
	 * Holds the menu action chosen in onMenuItemClicked until the timer carries it out.
	 */
	private int menuState = MENU_NONE;
	/**
	 * Set to 1 on a click. The timer decrements it to 0 on its next tick and acts on the tick
	 * after that, by which time back() has already closed the menu.
	 */
	private int menuCountDown = 0;
	
	/**
	 * Each entry is "Label:Choice:Choice". The entry count decides whether the options menu item
	 * exists and how many results are read back from the options screen.
	 */
	protected Vector<String> options = new Vector<String>();
	/**
	 * Current choice per option label. The constructor puts the defaults here, and loadOptions
	 * overwrites them from preferences.
	 */
	protected Map<String, String> optionValues = new HashMap<String, String>();

	/**
	 * News is only fetched when this is non-empty, so it must be set before onPopulateScene runs.
	 */
	protected String newsUrl = "";
	protected NewsClass newsInfo = null;
	/**
	 * Number of the newest news item already seen. Only items numbered above it are shown
	 * automatically at startup.
	 */
	protected int lastNews=0;
	
	// ===========================================================
	// Constructors
	// ===========================================================
	public TMGActivity()
	{
		// Defaults exist before anything is loaded, so optionValue and playSound find values even
		// if preferences were never read.
		optionValues.put("Sound","On");
		optionValues.put("Game Mode","3 Rounds");		
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public EngineOptions onCreateEngineOptions() 
	{
		// The camera width stays at 800 and the height is derived from the display's aspect ratio
		// so the view fills the screen.
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //We want 480x800
        float myRatio = 0.6f;
        // Example: a 1280x720 display gives 720/1280 = 0.5625, which differs from 0.6, so
        // CAMERA_HEIGHT becomes (int)(800 * 0.5625) = 450.
        float theirRatio = (float)dm.heightPixels / (float)dm.widthPixels;
        if(myRatio != theirRatio)
        {
        	CAMERA_HEIGHT = (int) (CAMERA_WIDTH * theirRatio);
        }
        mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
        // The orientation is fixed to landscape, and FillResolutionPolicy stretches the camera
        // view over the whole surface.
        EngineOptions engine = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), mCamera);
        engine.getAudioOptions().setNeedsMusic(true);
        engine.getAudioOptions().setNeedsSound(true);
        engine.getRenderOptions().setDithering(true);
		return engine;
	}
	
	private BitmapTextureAtlas mSplashBackgroundTextureAtlas;
	private TextureRegion mSplashBackgroundTextureRegion;
	private TextureRegion mMenuBackgroundTextureRegion;
	private BitmapTextureAtlas mMenuTextureAtlas;
	private TextureRegion mMenuAboutRegion;
	private TextureRegion mMenuInstructionsRegion;
	private TextureRegion mMenuScoresRegion;
	private TextureRegion mMenuNewGameRegion;
	private TextureRegion mMenuCloseRegion;
	private TextureRegion mMenuNewsRegion;
	private TextureRegion mMenuOptionsRegion;
	private TextureRegion mMenuAllGamesRegion;
	
	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws IOException 
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");  
		// The 800x960 atlas holds two 800x480 copies, one above the other.
		mSplashBackgroundTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 800, 960, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mSplashBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mSplashBackgroundTextureAtlas, this, "splash.png", 0, 0);
		// The menu background uses the same splash.png image as the splash, loaded a second time
		// at y = 480 in the atlas.
		mMenuBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mSplashBackgroundTextureAtlas, this, "splash.png", 0, 480);
		mSplashBackgroundTextureAtlas.load();
		
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	/**
	 * Stays non-zero until the splash timer has switched to the main scene; while non-zero,
	 * onKeyDown consumes every key.
	 */
	protected int splashCountDown = 10;
	/**
	 * Counts started games. It is persisted as "Game Counter" and wraps at 12 in startGame.
	 */
	protected int gameCounter = 0;
	
	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback)throws IOException 
	{	
		// Both background sprites are stretched to the camera size computed in
		// onCreateEngineOptions. Only the splash one goes into the splash scene here.
		bg = new Sprite(0,0,  mSplashBackgroundTextureRegion, mEngine.getVertexBufferObjectManager());
		bg.setSize(CAMERA_WIDTH, CAMERA_HEIGHT);
		menuBg = new Sprite(0,0, mMenuBackgroundTextureRegion, mEngine.getVertexBufferObjectManager());
		menuBg.setSize(CAMERA_WIDTH, CAMERA_HEIGHT);
		mSplashScene = new Scene();
		mSplashScene.setBackgroundEnabled(false);
       mSplashScene.attachChild(bg);
        mSplashScene.setPosition((CAMERA_WIDTH - mSplashScene.getWidth()) * 0.5f, (CAMERA_HEIGHT - mSplashScene.getHeight()) * 0.5f);
        

		pOnCreateSceneCallback.onCreateSceneFinished(mSplashScene);
	}
	
	@Override
	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws IOException 
	{
		//Show the splash for 2 seconds, then load and switch to the main scene
		mEngine.registerUpdateHandler(new TimerHandler(2, new ITimerCallback() 
                {
                    @Override
                    public void onTimePassed(final TimerHandler pTimerHandler) 
                    {
                    	Debug.d("Timeout handler in tmgactivity!");
                        // Unregistering inside the callback makes this timer fire once.
                        mEngine.unregisterUpdateHandler(pTimerHandler);
                        // Order matters. loadScene builds the menu from the regions that
                        // loadResources creates, and mMainScene must have been set through
                        // setScene before it is shown and passed to loadComplete.
                        loadResources();
                        loadScene();
                        // Clearing this lets onKeyDown start handling keys.
                        splashCountDown = 0;
                        mSplashScene.detachSelf();
                        mEngine.setScene(mMainScene);
                        loadComplete();
                    }
	            }));
		// This runs right after the splash timer is registered, so the news download can proceed
		// during the two-second splash.
		if(newsUrl.length() > 0)
		{
	    	// NewsClass and DownloadThread append the file name to this, so it ends in a separator.
	    	String path = getApplicationContext().getFilesDir().getPath() + java.io.File.separator;
	    	newsInfo = new NewsClass(newsUrl,path);
	    	Debug.d("News is done?");
		}
		
		pOnPopulateSceneCallback.onPopulateSceneFinished();		
	}
	
	/**
	 * Packs the eight menu images into one 1024x512 atlas in a 4x2 grid of 256x128 cells. Each
	 * image must fit its cell or it will overlap its neighbour.
	 */
	public void loadResources()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");  
		mMenuTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mMenuAboutRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mMenuTextureAtlas, this, "menu-about.png", 0, 0);
		mMenuInstructionsRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mMenuTextureAtlas, this, "menu-instructions.png", 256, 0);
		mMenuNewGameRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mMenuTextureAtlas, this, "menu-newgame.png", 512, 0);
		mMenuScoresRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mMenuTextureAtlas, this, "menu-scores.png", 768, 0);
		mMenuNewsRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mMenuTextureAtlas,this,  "menu-news.png",0,128);
		mMenuOptionsRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mMenuTextureAtlas, this, "menu-options.png", 256, 128);
		mMenuAllGamesRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mMenuTextureAtlas, this, "menu-allgames.png", 512, 128);
		mMenuCloseRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mMenuTextureAtlas, this, "menu-close.png", 768, 128);
		
		// Loads the atlas through the engine's texture manager so the regions can be drawn.
		mEngine.getTextureManager().loadTexture(mMenuTextureAtlas);
		
	}
	
	/**
	 * Order matters. setOptions fills options before createMenuScene checks it, and loadOptions
	 * sets "Game Mode" before loadScores picks which key family to read.
	 */
	public void loadScene()
	{
		// The options are set first, so the menu gets its options entry.
		setOptions();
		createMenuScene();
		// Twenty blank entries exist before loadScores writes into them.
		scores = new Score[20];
		for(int i = 0; i < 20; i++)
		{
			scores[i] = new Score();
		}
		loadOptions();
		loadScores();
		
		// The repeating timer drives deferred menu actions and the subclass timeout hook every 0.2
		// seconds.
		timeoutHandler = new TimerHandler(0.2f, true,new TimeoutHandler());
		getEngine().registerUpdateHandler(timeoutHandler);
	}

	/**
	 * Only stores the scene. The splash timer later makes it current, and loadComplete attaches
	 * the touch listener.
	 */
	public void setScene(Scene scene)
	{
		mMainScene = scene;
	}
	
	/**
	 * Runs once the main scene is current. It either shows the first-play instructions or, on
	 * later runs, shows news that has not been read yet.
	 */
	public void loadComplete()
	{
		mMainScene.setOnSceneTouchListener(this);
		// firstPlay comes from loadScores. saveScores writes "firstPlay" as false, so the
		// instructions appear only on the first run.
		if(firstPlay)
		{
			runFirstPlay();
			firstPlay = false;
			saveScores();
		}
		else
		{
			//Show any news newer than the last one read
			if(newsInfo != null)
			{
				Debug.d("+++++++++++++++++++++++++News Info Status: " + newsInfo.getStatus());
				// If the download has not reached Ready yet, no news is shown at startup. The News
				// menu item can still show it later.
				if(newsInfo.getStatus() == NewsClass.NewsClassStatus.Ready)
				{
		    		Vector<NewsData> news = newsInfo.getNews();
		    		if(news != null && news.size() > 0)
		    		{
			    		int newsCount = 0;
						Intent intent = new Intent(getApplication(), NewsActivity.class);
						Debug.d("News Size? " + news.size());
						intent.putExtra("title", "News");
			    		for(int i=0;i<news.size();i++)
			    		{
			    			Debug.d("Checking news info " + news.elementAt(i).getNumber() + " " + lastNews);
				    		// Example: with lastNews 3 and items numbered 2, 4 and 5, only 4 and 5
				    		// are added, as info0 and info1.
				    		if(news.elementAt(i).getNumber() > lastNews)
				    		{
				    			Debug.d("Going to show news info " + news.elementAt(i).getNumber());
					    		news.elementAt(i).showInfo();
								// newsCount, not i, numbers the extras, so they stay consecutive
								// from info0 even when older items are skipped.
								intent.putExtra("info"+newsCount, news.elementAt(i).toString());
								newsCount++;
				    		}
				    	}
			    		if(newsCount != 0)
			    		{
							// Opened only when at least one unread item exists. Request code 2 has
							// no special handling in onActivityResult beyond the shared clearNews
							// extra.
							startActivityForResult(intent, 2);
			    		}
		    		}
				}
			}
		}
	}
	
	/**
	 * Called when a new game is started from the menu.
	 * Every 12th game shows the list of all games instead of an ad.
	 */
	protected void startGame()
	{
		
		// Example: if the stored counter is 11, this game makes it 12, so the all-games screen
		// opens and the counter restarts at 0. Otherwise showAd runs.
		gameCounter++;
		if(gameCounter == 12)
		{
			hideAd();
			gameCounter=0;
			Intent intent = new Intent(getApplication(), AllGames.class);
			startActivity(intent);			
		}
		else
		{
			Debug.d("Showing ad");
			showAd();
		}

		// Persists gameCounter together with the options so the 12-game cycle survives restarts.
		saveOptions();
	}
	/**
	 * Hook for subclasses to start a round.
	 */
	protected void startRound()
	{          	
	}
	
	/**
	 * Called by the timer every 0.2 seconds so that subclasses can update the display.
	 */
	protected void timeout()
	{          	
	}

	/**
	 * Builds the menu scene once per loadScene. Item order is new game, scores, instructions,
	 * about, news, all games, then options when there are any, then close.
	 */
	protected void createMenuScene()
	{
		this.mMenuScene = new MenuScene(this.mCamera);
		
		// The menu background is green at alpha 0.5, so the game stays visible behind it.
		this.mMenuScene.setBackground(new Background(0.0f, 0.46f, 0.2f, 0.5f));
			
		newGameMenuItem = new SpriteMenuItem(MENU_NEW_GAME, this.mMenuNewGameRegion, this.getVertexBufferObjectManager());
		// menuItems mirrors the scene's item order; showMenu and positionMenu rely on that order
		// for column placement.
		menuItems[0] = newGameMenuItem;
			this.mMenuScene.addMenuItem(newGameMenuItem);
				
		scoresMenuItem = new SpriteMenuItem(MENU_SCORES, this.mMenuScoresRegion, this.getVertexBufferObjectManager());
		menuItems[1] = scoresMenuItem;
			this.mMenuScene.addMenuItem(scoresMenuItem);
			
		instructionsMenuItem = new SpriteMenuItem(MENU_INSTRUCTIONS, this.mMenuInstructionsRegion, this.getVertexBufferObjectManager());
		menuItems[2] = instructionsMenuItem;
			this.mMenuScene.addMenuItem(instructionsMenuItem);
			
		aboutMenuItem = new SpriteMenuItem(MENU_ABOUT, this.mMenuAboutRegion, this.getVertexBufferObjectManager());
		menuItems[3] = aboutMenuItem;
			this.mMenuScene.addMenuItem(aboutMenuItem);

		newsMenuItem = new SpriteMenuItem(MENU_NEWS, this.mMenuNewsRegion, this.getVertexBufferObjectManager());
		menuItems[4] = newsMenuItem;
			this.mMenuScene.addMenuItem(newsMenuItem);
			
		allGamesMenuItem = new SpriteMenuItem(MENU_GAMES, this.mMenuAllGamesRegion, this.getVertexBufferObjectManager());
		menuItems[5] = allGamesMenuItem;
			this.mMenuScene.addMenuItem(allGamesMenuItem);

		// The options item is added only when setOptions produced entries, so close is item 8 or
		// item 7.
		if(!options.isEmpty())
		{
			optionsMenuItem = new SpriteMenuItem(MENU_OPTIONS, this.mMenuOptionsRegion, this.getVertexBufferObjectManager());
			menuItems[6] = optionsMenuItem;
				this.mMenuScene.addMenuItem(optionsMenuItem);
				
			closeMenuItem = new SpriteMenuItem(MENU_CLOSE, this.mMenuCloseRegion, this.getVertexBufferObjectManager());
			menuItems[7] = closeMenuItem;
				this.mMenuScene.addMenuItem(closeMenuItem);
		}
		else
		{
			closeMenuItem = new SpriteMenuItem(MENU_CLOSE, this.mMenuCloseRegion, this.getVertexBufferObjectManager());
			menuItems[6] = closeMenuItem;
				this.mMenuScene.addMenuItem(closeMenuItem);
		}
		
		this.mMenuScene.buildAnimations();
		
		this.mMenuScene.setBackgroundEnabled(true);
		
		// Clicks go to onMenuItemClicked in this class.
		this.mMenuScene.setOnMenuItemClickListener(this);
	}
	
	/**
	 * Lays out the menu and attaches it as a child scene of the main scene; the Menu and Back keys
	 * later remove it with back().
	 */
	protected void showMenu()
	{
		float height_centered;
		float width_centered;
		float item_spacing_left = 20;
		// Every row is spaced using the first item's size, so all items are assumed to share that
		// size.
		float width = menuItems[0].getWidth();
		float height = menuItems[0].getHeight();
		int total = mMenuScene.getChildCount();
		//Lay the items out in two columns of four
		if(total > 4)
		{
			// With more than four items, the first four form the left column and the rest the
			// right. Each column has a 20-unit gap from the screen centre.
			width_centered = CAMERA_WIDTH/2-item_spacing_left - width;
			float width_centered2 = CAMERA_WIDTH/2+item_spacing_left;
			// Example: 800x480 camera, 100-high items: each quarter row is 120 high, so the item
			// is inset (120 - 100) / 2 = 10 from the row top.
			height_centered = ((CAMERA_HEIGHT/4 - height) / 2);
			SpriteMenuItem[] itemSet = new SpriteMenuItem[total];
			int i;
			Debug.d("Total: " + total);
			for(i=0;i<total;i++)
			{
				itemSet[i] = (SpriteMenuItem) mMenuScene.getChildByIndex(i);
			}
			// The items are detached and attached again in their original order before
			// positioning, so getChildByIndex(i) returns item i.
			mMenuScene.detachChildren();
			for(i=0;i<itemSet.length;i++)
			{
				mMenuScene.attachChild(itemSet[i]);
			}
			
			for(i=0;i<4;i++)
			{
				SpriteMenuItem msi = (SpriteMenuItem) mMenuScene.getChildByIndex(i);
				// Positions are item centres with y measured up from the bottom. Example: height
				// 480, item 100 high, i = 0 gives y = 480 - 10 - 50 = 420.
				msi.setPosition(width_centered + msi.getWidth()/2, CAMERA_HEIGHT - (CAMERA_HEIGHT/4*i+height_centered) - msi.getHeight()/2);
			}	
			for(;i<total;i++)
			{
				SpriteMenuItem msi = (SpriteMenuItem) mMenuScene.getChildByIndex(i);
				// Right-column rows restart at the top, so item 4 lines up with item 0.
				msi.setPosition(width_centered2 + msi.getWidth()/2, CAMERA_HEIGHT - (CAMERA_HEIGHT/4*(i-4)+height_centered) - msi.getHeight()/2);
			}
		}
		// The main scene keeps drawing behind the menu, while its updates and touches are held off
		// until the menu is removed.
		mMainScene.setChildScene(mMenuScene, false, true, true);
	}
	
	/**
	 * Sends each instructions line as "info0", "info1" and so on to the info screen; instructions
	 * must not be null here.
	 */
	public void showInstructions()
	{
		Intent intent = new Intent(getApplication(), InfoActivity.class);
		String instructionsTitle = "Instructions";
		// The game name prefixes the title only when it is set and non-empty.
		if(gameName != null && gameName.length()>0)
		{
			instructionsTitle = gameName+" Instructions";
		}
		intent.putExtra("title", instructionsTitle);
		for(int i=0;i<instructions.length;i++)
		{
			intent.putExtra("info"+i, instructions[i]);
		}
		startActivity(intent);
		
	}
	protected int score=0;
	protected int round=1;
	
	/**
	 * Function to setup the options.
	 * Each entry is a label followed by its choices, separated by colons.
	 */
	public void setOptions()
	{
		// The label before the first colon must match a key in optionValues for onActivityResult
		// to apply the chosen value.
		String option ="Game Mode:3 Rounds:While Clear";
		options.add(option);
		options.add("Sound:On:Off");
	}
	public String optionValue(String option)
	{
		// Linear scan of the entries for an exact key match.
		Iterator<Map.Entry<String, String>> it = optionValues.entrySet().iterator();
		while(it.hasNext())
		{
			Map.Entry<String,String> m = it.next();	
			if(m.getKey().equals(option))
			{
				return m.getValue();
			}
		}
		// A missing option yields an empty string rather than null, so callers can call equals on
		// the result directly.
		return "";
	}
	@Override
    public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) 
    {

		// Returning true marks the key as handled; only the final branch lets the activity apply
		// its default key handling.
		boolean rv=true;
		Debug.d("-------On keydown!!");
		// During the splash every key is consumed and ignored, including Back.
		if(splashCountDown != 0)
		{
			Debug.d("Splashcountdown is not 0");
		}
    	else if (pKeyCode == KeyEvent.KEYCODE_MENU && pEvent.getAction() == KeyEvent.ACTION_DOWN) 
        {//Show the menu
    		Debug.d("Showing menu?");
    		if(mMainScene != null)
    		{
    			// The Menu key toggles the menu. If a child scene is open it is closed and the ad
    			// shown again; otherwise the ad is hidden and the menu opened.
    			if(mMainScene.hasChildScene())
    			{
    				showAd();
    				// Remove the menu and reset it.
					mMenuScene.back();
					Debug.d("main scene has chidren");
    			}else
    			{
    				hideAd();
    				this.showMenu();
    				Debug.d("Mmainscene is not null");
    			}
    			Debug.d("Other stuff");
    		}else
    		{
    			Debug.d("Mmainscene is null");
    		}
    		
    		
        }
    	else if (pKeyCode == KeyEvent.KEYCODE_BACK && mMainScene != null && mMainScene.hasChildScene()) 
    	{
    		// Back closes an open menu instead of leaving the game; only with no menu open does it
    		// ask whether to exit.
    		showAd();
    		// Remove the menu and reset it.
			mMenuScene.back();
    	}
    	else if(pKeyCode == KeyEvent.KEYCODE_BACK)
    	{
    		//Ask before leaving the game
    		showExitDialog();
    	}
        else
        	rv = super.onKeyDown(pKeyCode, pEvent);
    	
        // rv is true unless the key reached the superclass.
        return rv;         
    }
	
	/**
	 * Alternative menu layout, with the left column from items 0-3 and the right from the rest.
	 * All spacing uses the new-game item's size.
	 */
	public void positionMenu()
	{
		Debug.d("Positioning menu1");
		Debug.d("Positioning menu2");
		// Integer division. A 480-high camera gives four rows of 120.
		int spacer = CAMERA_HEIGHT/4;
		int i;
		for(i=0;i<4;i++)
		{
			menuItems[i].setPosition(CAMERA_WIDTH/2 - newGameMenuItem.getWidth() - 20, spacer * i + (spacer - newGameMenuItem.getHeight())/2);
			Debug.d("Positioning: " + i);
		}
		for(;i<menuItems.length;i++)
		{
			// Skips the slot left null when the menu has no options item.
			if(menuItems[i] != null)
				menuItems[i].setPosition(CAMERA_WIDTH/2 + 20, (i-4)*spacer + (spacer - newGameMenuItem.getHeight())/2);
		}		
	}
	
	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) 
	{
		// Saves the current game state before any menu action runs.
		lastGameState = gameState;
        switch(pMenuItem.getID()) 
        {
        // Most choices record menuState and arm the one-tick countdown, so the action runs from
        // the timer after the menu scene has been reset and closed.
        case MENU_INSTRUCTIONS:
    		menuState = MENU_INSTRUCTIONS;    		
    		menuCountDown=1;
    		mMenuScene.reset();
        	mMenuScene.back();
    		showAd();
            return false;
        case MENU_ABOUT:
    		menuState = MENU_ABOUT;
    		menuCountDown=1;
    		mMenuScene.reset();
        	mMenuScene.back();
    		showAd();
            return false;
        // New game is the one choice handled at once, without going through the timer.
        case MENU_NEW_GAME:  
    		mMenuScene.reset();
        	mMenuScene.back();
        	startGame();
    		showAd();
            return false;
        case MENU_SCORES:  
    		menuState = MENU_SCORES;
    		menuCountDown=1;
    		mMenuScene.reset();
        	mMenuScene.back();
    		showAd();
    		return false;
        case MENU_NEWS:
    		menuState = MENU_NEWS;
    		menuCountDown=1;
    		mMenuScene.reset();
        	mMenuScene.back();
    		showAd();
            return false;
        case MENU_OPTIONS:
    		menuState = MENU_OPTIONS;
    		menuCountDown=1;
    		mMenuScene.reset();
        	mMenuScene.back();
    		Debug.d("Menu Options Pressed");
    		showAd();
            return false;
        case MENU_GAMES:
    		menuState = MENU_GAMES;
    		menuCountDown=1;
    		mMenuScene.reset();
        	mMenuScene.back();
    		Debug.d("Menu All Games Pressed");
    		showAd();
            return false;
        // Close arms the timer without calling showAd here; the timer case calls showAd and back()
        // again.
        case MENU_CLOSE:
    		menuState = MENU_CLOSE;
    		menuCountDown=1;
    		mMenuScene.reset();
        	mMenuScene.back();
            return false;
        // Every case returns false.
        default:
            return false;
        }
    }

	@Override
	protected int getLayoutID() 
	{
		
		return 0;
	}
	
	@Override
	protected int getRenderSurfaceViewID() 
	{
		return 0;
	}
	
	/*
	     * start of score
	     */
	    /** Store a score object for every single high score */
		protected Score[] scores;
	    /** Store this to have quick access to the highest score */
	    protected int highScore;
		/**
		 * Must be assigned by the time clearScores runs, or addScore places a new top score, since
		 * both set its text.
		 */
		protected AlignChangeableText highScoreLabel, scoreLabel;
	    /** This routine will load the scores from the preferences */
	    public void loadScores()
	    {
	        // Reads the 20-entry table from the key family for the current game mode:
	        // "Score0".."Score19" and the like for "3 Rounds", "ClearScore0" and so on for any
	        // other mode. Missing keys read as 0 or "".
	        SharedPreferences settings = getApplication().getSharedPreferences("MyGamePreferences", 0);
Debug.d("Loading Scores " + optionValue("Game Mode"));
	        String gameMode = "3 Rounds";
	        // The game mode must already be loaded, because it decides which key family is read.
	        if(optionValue("Game Mode").equals(gameMode))
	        {
				Debug.i("-----------Loading 3 rounds");
	        	for(int i=0;i<20;i++)
	        	{
	        		String key;                        
	        		key = "Score"+String.valueOf(i);
	        		scores[i].score = settings.getInt(key, 0);
	        		key = "Name"+String.valueOf(i);
	        		scores[i].name = settings.getString(key, "");
	        		key = "Date"+String.valueOf(i);
	        		scores[i].date = settings.getString(key, "");
	        		key = "Time"+String.valueOf(i);
	        		scores[i].time = settings.getString(key, "");
	        	}
	        }
	        else
	        {
	        	Debug.i("-----------Loading while Clear");
	        	for(int i=0;i<20;i++)
	        	{
	        		String key;                        
	        		key = "ClearScore"+String.valueOf(i);
	        		scores[i].score = settings.getInt(key, 0);
	        		key = "ClearName"+String.valueOf(i);
	        		scores[i].name = settings.getString(key, "");
	        		key = "ClearDate"+String.valueOf(i);
	        		scores[i].date = settings.getString(key, "");
	        		key = "ClearTime"+String.valueOf(i);
	        		scores[i].time = settings.getString(key, "");
	        	}

	        }
        	// addScore keeps the table in descending order, so entry 0 is the highest score.
        	highScore = scores[0].score;
        	// Both flags default to a fresh install: firstPlay true, no news read.
        	firstPlay = settings.getBoolean("firstPlay", true);
        	lastNews = settings.getInt("lastNews", 0);

	    }
	    /**
	     * Blanks all 20 entries in memory and overwrites the current mode's stored table through
	     * saveScores.
	     */
	    public void clearScores()
	    {
	    	for(int i=0;i<20;i++)
	    	{
	    		scores[i].score = 0;
	    		scores[i].name = "";
	    		scores[i].date = "";
	    		scores[i].time = "";
	    	}
	    	highScore = scores[0].score;
	        // Requires highScoreLabel to have been created, because the label is reset here.
	        highScoreLabel.setText("0");
	    	saveScores();
	    }
	    
	    protected boolean firstPlay=true;
	    /** This routine will load the options from the preferences */
	    public void loadOptions()
	    {
	        // Keys missing from preferences fall back to "3 Rounds", "On" and a game count of 0.
	        SharedPreferences settings = getApplication().getSharedPreferences("MyGamePreferences", 0);
	    	optionValues.put("Game Mode", settings.getString("Game Mode", "3 Rounds"));
	    	optionValues.put("Sound", settings.getString("Sound", "On"));
	    	gameCounter = settings.getInt("Game Counter", 0);
	    	// Called last, so a subclass override can read extra settings from the same
	    	// preferences after the base values are set.
	    	loadOptions(settings);
	    }
	    /**
	     * Subclass hook; empty in this class.
	     */
	    protected void loadOptions(SharedPreferences settings)
	    {
	    }

	    /** This routine will save the options to the preferences */
	    public void saveOptions()
	    {
	        // Writes the two base options and the game counter.
	        SharedPreferences settings = getApplication().getSharedPreferences("MyGamePreferences", 0);
	        SharedPreferences.Editor prefEditor = settings.edit();     
	        prefEditor.putString("Game Mode", optionValues.get("Game Mode"));
	        prefEditor.putString("Sound", optionValues.get("Sound"));
	        prefEditor.putInt("Game Counter", gameCounter);
	        // The subclass hook adds its values to the same editor, so they go out in the same
	        // commit as the base values.
	        saveOptions(prefEditor);
	        
	    	// commit writes synchronously, so the values are on disk before the next screen
	    	// starts.
	    	prefEditor.commit();
	    }
	    protected void saveOptions(SharedPreferences.Editor prefEditor)
	    {
	    }
	    
	    /** This routine will check the input score to see where to put it in the high score table.
	     * It saves the table and shows it on the screen.
	     */
	    protected void addScore(int score)
	    {
	        // A score must be strictly greater than the lowest of the 20 to enter the table; a tie
	        // with the last place does not get in.
	        if(score > scores[19].score)
	        {
	            //After getting here we know that there needs to be a new score in the list.
	            Calendar c = Calendar.getInstance();
	                        
	            
	            Score s=new Score();
	            // The date is built as month/day/year with two-digit padding. The year prints in
	            // full, for example 03/07/2024.
	            s.date = String.format("%02d",c.get(Calendar.MONTH)+1);
	            s.date += "/";
	            s.date += String.format("%02d",c.get(Calendar.DAY_OF_MONTH));
	            s.date += "/";
	            s.date += String.format("%02d",c.get(Calendar.YEAR));
	            s.time += String.format("%02d",c.get(Calendar.HOUR_OF_DAY));
	            s.time += ":";
	            s.time += String.format("%02d",c.get(Calendar.MINUTE));
	            s.score = score;
	            //Now we have to find the proper order, shifting the lower scores down.
	            int i;
	            // Walks up from the bottom, moving each lower score down one slot; slot 19's old
	            // entry is dropped. Example: entries 17-19 hold 70, 50 and 40 and 60 arrives: 50
	            // moves to slot 19, the loop stops at 70 with i = 17, and the insert goes to slot
	            // 18.
	            for(i=19;i>=0 && score > scores[i].score;i--)
	            {
	            	if(i != 19)
	            		scores[i+1] = scores[i];
	            }
	            // The loop stops one slot above the insert position, so step back down.
	            i++;
	            // Reaching slot 0 makes this the new best, so highScore and its label are updated.
	            if(i == 0)
	            {
	                highScore = score;
	                highScoreLabel.setText(String.valueOf(highScore));
	            }
	            scores[i] = s;
	            //Now we have to save this list
	            saveScores();
	            //Now we have to display the high scores
	            Intent intent = new Intent(getApplication(), Scores.class);
	            // Tells the scores screen which row is new.
	            intent.putExtra("index", i);
	            if(optionValue("Game Mode").equals("3 Rounds"))
	            {
	            	intent.putExtra("title", "3 Round - Top Scores");
	            }
	            else if(optionValue("Game Mode").equals("While Clear"))
	            {
	            	intent.putExtra("title", "While Clear - Top Scores");
	            }
	            else
	            {
	            	intent.putExtra("title", "Top Scores");
	            }
	            for(int x=0;x<20;x++)
	            {
	            	intent.putExtra("score"+x, scores[x].toString());
	            }
	    			// Its return triggers startGame in onActivityResult.
	    			startActivityForResult(intent, SHOW_SCORES_END_OF_GAME);
	        }
	        else
	        {
	            //Now we have to display the high scores
	            Intent intent = new Intent(getApplication(), Scores.class);
	            // -1 marks that no row is new. This path adds no title extra, unlike the one
	            // above.
	            intent.putExtra("index", -1);
	            for(int x=0;x<20;x++)
	            {
	            	intent.putExtra("score"+x, scores[x].toString());
	            }
    			startActivityForResult(intent, SHOW_SCORES_END_OF_GAME);
	        }
	    }
	    /**
	     * Persists the number of the last news item read; loadScores reads it back into lastNews.
	     */
	    protected void clearNews(int i)
	    {
	    	SharedPreferences settings = getApplication().getSharedPreferences("MyGamePreferences", 0);
	        SharedPreferences.Editor prefEditor = settings.edit();     
	        prefEditor.putInt("lastNews", i);
	        prefEditor.commit();
	    }
	    
	    /** This will save all of the scores to the preferences */
	    public void saveScores()
	    {
	        // Writes the in-memory table under the key family for the current mode, so the mode
	        // must be set correctly before saving.
	        SharedPreferences settings = getApplication().getSharedPreferences("MyGamePreferences", 0);
	        SharedPreferences.Editor prefEditor = settings.edit();
	        String option = "3 Rounds";   
Debug.i("Option Value " + optionValue("Game Mode"));

		        // Any mode other than "3 Rounds" uses the Clear-prefixed keys, matching
		        // loadScores.
		        if(optionValue("Game Mode").equals(option))
		        {
		        	Debug.i("Saving scores to three rounds");

		            String key;
		                for(int x=0;x<20;x++)
		            {
		                key = "Score"+String.valueOf(x);
		                prefEditor.putInt(key, scores[x].score);
		                key = "Name"+String.valueOf(x);
		                prefEditor.putString(key, scores[x].name);
		                key = "Date"+String.valueOf(x);
		                prefEditor.putString(key, scores[x].date);
		                key = "Time"+String.valueOf(x);
		                prefEditor.putString(key, scores[x].time);
		            }
		        }
		        else
		        {
		        	Debug.i("Saving scores to while clear");
		            String key;
		                for(int x=0;x<20;x++)
		            {
		                key = "ClearScore"+String.valueOf(x);
		                prefEditor.putInt(key, scores[x].score);
		                key = "ClearName"+String.valueOf(x);
		                prefEditor.putString(key, scores[x].name);
		                key = "ClearDate"+String.valueOf(x);
		                prefEditor.putString(key, scores[x].date);
		                key = "ClearTime"+String.valueOf(x);
		                prefEditor.putString(key, scores[x].time);
		            }
		        
		        }
	        // Any save marks the first play as done.
	        prefEditor.putBoolean("firstPlay", false);
	        prefEditor.commit();
	    }
		/**
		 * Handles results from every screen this activity starts, dispatching on request code
		 * after the shared extras are processed.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) 
		{
			super.onActivityResult(requestCode, resultCode, data);
			// clearScores and clearNews extras are honoured whatever screen returned them.
			if(data != null && data.getExtras() != null)
			{
				if(data.getExtras().containsKey("clearScores"))
				{
					clearScores();
				}
				if(data.getExtras().containsKey("clearNews"))
				{
					clearNews(data.getExtras().getInt("clearNews"));
				}
			}
			// The options screen returns one "optionsN" string per option, in "Label:Value" form.
			if(requestCode == MENU_OPTIONS)
			{
				boolean startNewGame = false;
				Debug.d("got menu finished");
				if(data != null && data.getExtras() != null)
				{
					Bundle returned = data.getExtras();
					for(int i=0;i<options.size();i++)
					{
						// After the split, part 0 is the label matched against optionValues and
						// part 1 the chosen value.
						String option = returned.getString("options"+i);
						String optionParts[] = option.split(":");
						Debug.i("Got: " + option);
						if(option.length() > 0)
						{
							Iterator<Map.Entry<String, String>> it = optionValues.entrySet().iterator();
							while(it.hasNext())
							{
								Map.Entry<String,String> m = it.next();	
Debug.i("Comparing: \""+m.getKey()+"\" \"" + optionParts[0]+"\"")	;	
								if(m.getKey().equals(optionParts[0]))
								{
Debug.i("Setting value");	
// A change of game mode swaps to the other score table and restarts the game.
if(m.getKey().equals("Game Mode"))
{
	Debug.i("Size of array? " + optionParts.length);
	Debug.i("Testing for restart: " + optionParts[1] + " " + m.getValue());	
	if(!optionParts[1].equals(m.getValue()))
	{
		Debug.i("Restart");
		// The new mode is stored before loadScores so the table is read from the new mode's keys.
		m.setValue(optionParts[1]);
		loadScores();
		startNewGame = true;
	}
}
									// Every matching label gets its value, including Game Mode
									// after the block above.
									m.setValue(optionParts[1]);
								}
							}
						}
					}
					// The new choices are persisted at once, along with the game counter.
					saveOptions();
				}
				// Runs after the save, so startGame's own saveOptions writes the final values.
				if(startNewGame)
				{
					startGame();
				}
				
			}
			else if(requestCode == SHOW_SCORES_END_OF_GAME)
			{
				// A finished game's scores screen leads straight into a new game.
				startGame();
			}
		}

	    /**
	     * Kept so the repeating timer stays reachable after loadScene registers it.
	     */
	    protected TimerHandler timeoutHandler;
	    /**
	     * Runs on each 0.2-second tick. It carries out the pending menu action once the countdown
	     * reaches zero, then calls the subclass timeout hook.
	     */
	    class TimeoutHandler implements ITimerCallback
	    {	        
	    	@Override
	        public void onTimePassed(TimerHandler pTimerHandler)
	        {
	    		// One tick is spent decrementing and the next acts, so a click is handled on the
	    		// second tick after it.
	    		if(menuCountDown == 0)
	    		{
	    			switch(menuState)
	    			{
	    			case MENU_SCORES:
	    	            Intent intent = new Intent(getApplication(), Scores.class);
	    	            intent.putExtra("index", -1);
	    	            for(int x=0;x<20;x++)
	    	            {
	    	            	intent.putExtra("score"+x, scores[x].toString());
	    	            }
	    	            if(optionValue("Game Mode").equals("3 Rounds"))
	    	            {
	    	            	intent.putExtra("title", "3 Round - Top Scores");
	    	            }
	    	            else if(optionValue("Game Mode").equals("While Clear"))
	    	            {
	    	            	intent.putExtra("title", "While Clear - Top Scores");
	    	            }
	    	            else
	    	            {
	    	            	intent.putExtra("title", "Top Scores");
	    	            }
	    				// Request code 1 has no special handling in onActivityResult beyond the
	    				// shared extras.
	    				startActivityForResult(intent, 1);
	    				break;
	    			case MENU_NEWS:
	    				// When news is ready, every item is listed, not just unread ones.
	    				if(newsInfo != null && newsInfo.getStatus() == NewsClass.NewsClassStatus.Ready)
						{
				    		Vector<NewsData> news = newsInfo.getNews();
				    		Debug.d("News Size? " + news.size());
				    		int newsCount = 0;
							intent = new Intent(getApplication(), NewsActivity.class);
							intent.putExtra("title", "News");
				    		for(int i=0;i<news.size();i++)
				    		{
				    			Debug.d("Going to show news info " + news.elementAt(i).getNumber());
					    		news.elementAt(i).showInfo();
								intent.putExtra("info"+newsCount, news.elementAt(i).toString());
								newsCount++;
				    		}
							// Request code 2 matches the startup news screen, so a clearNews extra
							// from either is handled the same way.
							startActivityForResult(intent, 2);
						}
	    				else
	    				{
							// Before the news is ready, or with no news source, the screen opens
							// with a title and no items.
							intent = new Intent(getApplication(), NewsActivity.class);
							intent.putExtra("title", "News");
							startActivityForResult(intent, 2);
	    				}
	    				break;
	    			case MENU_OPTIONS:
						intent = new Intent(getApplication(), OptionsActivity.class);
						// The x-th option string is paired with the x-th entry the map's iterator
						// yields, which requires the map to hold at least as many entries as there
						// are options.
						Set<Map.Entry<String,String>> set = optionValues.entrySet();
						Iterator<Map.Entry<String,String>> it = set.iterator();
						for(int x=0;x<options.size();x++)
						{
							intent.putExtra("option"+x, options.elementAt(x));
							Map.Entry<String,String> m = it.next();	
							String m2 = m.getKey() + ":" + m.getValue();
							intent.putExtra("optionValue"+x, m2);
						}
						// Using MENU_OPTIONS as the request code sends the result to the options
						// branch of onActivityResult.
						startActivityForResult(intent, MENU_OPTIONS);
	    				break;
	    			case MENU_INSTRUCTIONS:
	    				showInstructions();
	    				break;
	    			case MENU_ABOUT:
	    				intent = new Intent(getApplication(), InfoActivity.class);
	    				intent.putExtra("title", "About");
	    				intent.putExtra("email", "contact@mail.example");
	    				for(int i=0;i<about.length;i++)
	    				{
	    					intent.putExtra("info"+i, about[i]);
	    				}
	    				startActivity(intent);
	    				break;
	    			case MENU_CLOSE:
	    				// Close runs back() again after the click handler already did, and shows
	    				// the ad.
	    				showAd();
	                	mMenuScene.back();
	    				break;
	    			case MENU_GAMES:
	    				intent = new Intent(getApplication(), AllGames.class);
	    				startActivity(intent);
	    				break;
	    			}
	    			// Clearing the pending action makes each choice run once.
	    			menuState = MENU_NONE;
	    		}
	    		else
	    		{
	    			// Counts down only while an action is pending; with nothing pending and the
	    			// countdown at 0, the switch simply matches no case.
	    			menuCountDown--;
	    		}
	    		// Runs on every tick, whether or not a menu action was handled.
	    		timeout();
	        }
	    }
	    /**
	     * Ad hooks for subclasses; empty here. The menu hides the ad while it is open and shows it
	     * again when it closes.
	     */
	    protected void hideAd()
	    {
	    }
	    protected void showAd()
	    {
	    }
	    /**
	     * Subclass hook for the first run; by default it shows the instructions.
	     */
	    protected void runFirstPlay()
	    {
	    	showInstructions();    	
	    }
	    /**
	     * Get Yes/No Answer 
	     */
	    private void showExitDialog() 
	    {
	            // Yes finishes the activity. No has no listener, so the dialog just closes.
	            new AlertDialog.Builder(this)
	            .setTitle("Exit Game")
	            .setMessage("Do you really want to exit the game?")
	            .setIcon(android.R.drawable.ic_dialog_alert)
	            .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
	            {
	                    @Override
	                    public void onClick(DialogInterface dialog, int whichButton)
	                    {
	                            finish();
	                    }
	            })
	            .setNegativeButton("No", null).show();
	    }

		/**
		 * Touches on the main scene are forwarded to the touchEvent hook, and its result tells
		 * AndEngine whether the event was handled.
		 */
		@Override
		public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) 
		{
			return touchEvent(pSceneTouchEvent);
		}
		protected boolean touchEvent(TouchEvent pSceneTouchEvent)
		{
			//Subclasses handle the touches; the base class just consumes them.
			return true;
		}
		/**
		 * A sound plays only when sound isn't paused and the Sound option is exactly "On".
		 */
		public void playSound(Sound sound)
		{
			if(!soundPaused)
			{
				// Relies on "Sound" always having a value, which the constructor and loadOptions
				// guarantee.
				if(optionValues.get("Sound").equals("On"))
				{
					sound.play();
				}
			}
		}

		/**
		 * Pausing only blocks later playSound calls; sounds already playing are not stopped here.
		 */
		public void pauseSound()
		{
			soundPaused = true;
		}
		public void unpauseSound()
		{
			soundPaused = false;
		}
		/**
		 * Returns the width that keeps the sprite's aspect ratio when its height is scaled to the
		 * given value.
		 */
		public float convertWidthForHeight(Sprite sprite, int height)
		{
			// Example: a 200x100 sprite and height 50 give a ratio of 0.5 and a width of 100.
			float aspect_ratio = height/sprite.getHeight();
			return sprite.getWidth() * aspect_ratio;
		}
		/**
		 * Converts a top-left, y-down position into AndEngine's centre, y-up position. Example:
		 * camera height 480, sprite 100x40, (10, 20) puts the centre at (60, 440).
		 */
		public final void setMyPosition(Sprite sprite, float x, float y)
		{
			/*
			 * This code will set top left to x, y
			 */
			sprite.setPosition(x + sprite.getWidth()/2, CAMERA_HEIGHT - y - sprite.getHeight()/2);
		}
		public final void setMyPosition(Sprite sprite, Sprite pos)
		{
			float x = pos.getX() - pos.getWidth()/2;
			float y = pos.getY() + pos.getHeight()/2;
			setMyPosition(sprite, x, y);
		}
		/**
		 * x and y are offsets from the camera centre; positive y moves the sprite up.
		 */
		public final void setMyPosition2(Sprite sprite, float x, float y)
		{
			/*
			 * Offsets the sprite from the centre of the camera
			 */
			sprite.setPosition(CAMERA_WIDTH * 0.5f + x, CAMERA_HEIGHT * 0.5f + y);
		}
		public final void setMyPosition(Rectangle sprite, float x, float y)
		{
			sprite.setPosition(sprite.getWidth() + x, CAMERA_HEIGHT - y);
		}
		public final void setMyPosition(Rectangle sprite, Sprite pos)
		{
			float x = convertX(pos);
			float y = convertY(pos);
			setMyPosition(sprite, x, y);
		}
		/**
		 * Same conversion as the Sprite version, using the text's current size.
		 */
		public final void setMyPosition(Text sprite, float x, float y)
		{
			/*
			 * This code will set top left to x, y
			 */
			sprite.setPosition(x + sprite.getWidth()/2, CAMERA_HEIGHT - y - sprite.getHeight()/2);
		}
	/**
	 * Only flips the y axis; no size offset is applied.
	 */
	public final void setMyPosition(Entity sprite, float x, float y)
	{
			sprite.setPosition(x, CAMERA_HEIGHT - y);
	}
	/**
	 * Inverse of setMyPosition for y. Example: centre y 440, height 40, camera 480 gives 480 - 440
	 * - 20 = 20, the top edge measured down.
	 */
	public final float convertY(Sprite sprite)
	{
		float y2 = sprite.getY();
		return CAMERA_HEIGHT - y2 - sprite.getHeight()/2;
	}
	/**
	 * Inverse of setMyPosition for x. Example: centre x 60, width 100 gives 10, the left edge.
	 */
	public final float convertX(Sprite sprite)
	{
		float x2 = sprite.getX();
		return x2 - sprite.getWidth()/2;
	}
	/**
	 * Text versions of the same conversions, using the text's current size.
	 */
	public final float convertY(Text sprite)
	{
		float y2 = sprite.getY();
		return CAMERA_HEIGHT - y2 - sprite.getHeight()/2;
	}
	public final float convertX(Text sprite)
	{
		float x2 = sprite.getX();
		return x2 - sprite.getWidth()/2;
	}
	
}
