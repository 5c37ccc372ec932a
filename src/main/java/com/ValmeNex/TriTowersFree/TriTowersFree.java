/*
 * Runs a timed Tri Towers solitaire game on an engine scene. 28 cards are dealt into three
 * overlapping towers above a face-up bottom row, and a tapped uncovered card is removed when its
 * rank is one above or below the deal card, with the lowest and highest ranks also counting as
 * neighbours. loadResources builds textures, fonts and sounds, loadScene builds every sprite and
 * label once, and loadComplete starts the ad view and the first game. touchEvent drives play,
 * while the periodic timeout method steps a state machine that drains the time bar, adds time and
 * leftover-card bonuses to the score, and starts the next round. The cards array, dealCard, run,
 * score and timeLeft are shared by these paths.
 */
package com.ValmeNex.TriTowersFree;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.DalveRio.GameLib.Button.Button;
import com.DalveRio.GameLib.CardDeck.Card;
import com.DalveRio.GameLib.CardDeck.Deck;
import com.DalveRio.GameLib.List.AlignChangeableText;
import com.DalveRio.GameLib.TMGActivity;
import com.DalveRio.GameLib.Utils.ProgressBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.StrokeFont;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.debug.Debug;

/**
 * Extends the library game activity. Fields such as gameState, score, highScore, round,
 * roundCleared, scoreLabel and timeoutHandler are used without being declared here, so they are
 * inherited, and the overrides below fill in its hooks.
 */
public class TriTowersFree extends TMGActivity {
	
	private AdView ad;
	private Font mFont;
	private Text mScoreLabel;
	private Text mRoundLabel;
	private AlignChangeableText cardValue;
	private Button menuOpen;
	public static final int buttonWidth=181;
	public static final int buttonHeight=80;
	private Sprite cardBack;
	private AlignChangeableText runLabel;
	private Text mRunLabel;
	private Text mHighRunLabel;
	private AlignChangeableText highRunLabel;
	private Button takeScore;
	/**
	 * Fraction of the round's time left, from 1.0 (full) down to 0. The progress bar shows it, and
	 * STATE_TakeTimeScore turns what remains into points.
	 */
	private float timeLeft=1.0f;
	/**
	 * Pause before the next round. It is set to 2 and lowered by 0.2 per tick in STATE_RoundOver,
	 * so ten ticks pass before startRound.
	 */
	private float roundOverCountDown=0.0f;
	private ProgressBar progressBar;
	private Sound click;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	private TextureRegion takeScoreRegion;
	private TextureRegion takeScoreDownRegion;
	private TextureRegion cardBackRegion;
	private TextureRegion menuUpRegion;
	private TextureRegion menuDownRegion;
	private Sprite bonus;
	private Texture mFontTexture;
	private StrokeFont mStrokeFont;
	private BitmapTextureAtlas mStrokeFontTexture;
	private BitmapTextureAtlas mBonusTextureAtlas;
    private BitmapTextureAtlas mBackgroundTextureAtlas;
    private TextureRegion       mBackgroundTextureRegion;
	private BitmapTextureAtlas mExtraTextureAtlas;
	private BitmapTextureAtlas mBgTextureAtlas;
	private TextureRegion	mCardBgRegion;
	private TextureRegion mTakingScoreRegion;
	private TextureRegion mOutOfTimeRegion;
	private Sound cardflip;
	private Sound ding;
	private Sprite takingScore;
	private Sprite outOfTime;
	private Sprite cardBg;
	/**
	 * Face-up waste card that a tapped layout card must be one rank away from. A removed layout
	 * card becomes the new dealCard, and the previous one is hidden.
	 */
	private Card dealCard;
	private Sprite m10kBonus;
	private Sprite m5kBonus;
	private Sprite m15kBonus;
	/**
	 * Counts tower tops cleared this round. Values 0, 1 and 2 pick the 5,000, 10,000 and 15,000
	 * bonus.
	 */
	private int bonusLevel;
	private TextureRegion m10kBonusRegion;
	private TextureRegion m5kBonusRegion;
	private TextureRegion m15kBonusRegion;
	private BitmapTextureAtlas mCardTextureAtlas;
	private BitmapTextureAtlas mCardBackTextureAtlas;
	private int cardWidth=77;
	private int cardHeight=105;
	/**
	 * Number of cards placed in the layout, 28 after startRound. Every scan over cards stops here.
	 */
	private int cardIdx=0;
	/**
	 * One face region per card, filled in loadResources from a 13 by 4 grid in the card atlas.
	 */
	private TextureRegion cardRegions[]=new TextureRegion[52];
	/**
	 * Each card gets its own region of the same back image, at the same cell as its face.
	 */
	private TextureRegion cardBackRegions[]=new TextureRegion[52];
	private Deck deck;	
	/**
	 * Layout cards by position: 0-2 are the tower tops (row 0), 3-8 are row 1, 9-17 are row 2 and
	 * 18-27 are the face-up bottom row (row 3). getRow, getCard and getArrayPosition convert
	 * between this index and a row/position pair.
	 */
	private Card cards[]=new Card[52];
	/**
	 * Matches made since the last deal. dealPressed resets it to 0, so drawing from the stock
	 * breaks a run.
	 */
	private int run;
	/**
	 * Best run of the current round. startGame and startRound both reset it.
	 */
	private int highRun;
	private AlignChangeableText remainingCardsLabel;
	private Text cardsLabel;
	/**
	 * Count shown next to the stock pile. It is lowered by each deal and paid out at 1,000 per
	 * card when a cleared round is scored.
	 */
	private int remainingCards;
	

	/**
	 * Sets the inherited news feed address before the base activity starts.
	 */
	public TriTowersFree() {
		super();
		newsUrl="https://games.example/home/news/news.xml";
		
	}
	
	 @Override
	public void loadResources() {
		super.loadResources();
		 
		// General atlas for the take-score button images, one back image and the menu icons. Each
		// region is placed at a fixed offset so none overlap.
		mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
		mCardTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 2048, 1024, TextureOptions.BILINEAR);
		mCardBackTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 2048, 1024, TextureOptions.BILINEAR);
        // The base path must be set before any createFromAsset call below, because those calls
        // resolve names against it.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        mBackgroundTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        mBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBackgroundTextureAtlas, this, "background.png", 0, 0);
        mBackgroundTextureAtlas.load();

        // Lays the 52 faces in 13 columns by 4 rows of 103 by 154 pixel cells. Card i goes to
        // column i%13 and row i/13, so i=14 lands at (103, 154). The grid needs 13*103=1339 by
        // 4*154=616 pixels, which fits the 2048 by 1024 atlas.
        for (int i=0;i<52;i++) {
        	String fname="card"+(i+1)+".png";
        		int row=i/13;
        		int col=i%13;
        		cardRegions[i]=BitmapTextureAtlasTextureRegionFactory.createFromAsset(mCardTextureAtlas, this, fname, col*103, row*154);
        		cardBackRegions[i]=BitmapTextureAtlasTextureRegionFactory.createFromAsset(mCardBackTextureAtlas, this, "cardback.png", col*103, row*154);
        }
		// The three bonus banners share one atlas. The 5k banner is at (0,0), the 10k at (256,0)
		// and the 15k at (0,64).
		mBonusTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		m5kBonusRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBonusTextureAtlas, this, "5kbonus.png", 0, 0);
		m10kBonusRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBonusTextureAtlas, this, "10kbonus.png", 256, 0);
		m15kBonusRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBonusTextureAtlas, this, "15kbonus.png", 0, 64);
		mEngine.getTextureManager().loadTexture(mBonusTextureAtlas);

        takeScoreRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "takescore.png", 0, 0);
        takeScoreDownRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "takescoredown.png", 0, 300);

        cardBackRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "cardback.png", 0, 500);
        menuUpRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "menu-up.png", 0, 800);
        menuDownRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "menu-down.png", 200, 800);
		mBitmapTextureAtlas.load();
		mCardTextureAtlas.load();
		mCardBackTextureAtlas.load();
		mFontTexture = new BitmapTextureAtlas(this.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
		mStrokeFontTexture = new BitmapTextureAtlas(getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Both fonts are 28 px bold white. The stroke font adds a 2 px black outline and is used
		// for the floating points text over a matched card.
		mFont = new Font(this.getFontManager(), this.mFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 28, true, Color.WHITE);
		mStrokeFont = new StrokeFont(this.getFontManager(), this.mStrokeFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 28, true, Color.WHITE, 2.0f, Color.BLACK);
		mExtraTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTakingScoreRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mExtraTextureAtlas, this, "takingscore.png", 0, 0);
		mOutOfTimeRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mExtraTextureAtlas, this, "outoftime.png", 0, 128);
		mEngine.getTextureManager().loadTexture(mExtraTextureAtlas);
		mBgTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mCardBgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBgTextureAtlas, this, "cardbg.png", 0, 0);
		mEngine.getTextureManager().loadTexture(mBgTextureAtlas);
		mFontTexture.load();
		mStrokeFontTexture.load();
		mEngine.getFontManager().loadFonts(mFont, mStrokeFont);
		
		MusicFactory.setAssetBasePath("mfx/");
    	SoundFactory.setAssetBasePath("mfx/");
    	// A failed sound load is only logged, which leaves that Sound field null when it is later
    	// passed to playSound.
    	try {
    		click = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "click2.mp3");	 
    	    cardflip = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "cardflip.ogg");	 
    	    ding = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "ding.mp3");	 

    	} catch (final IOException e) {
    		Debug.e(e);
    	}
    	// Raises the engine log threshold to errors, which filters the d, v and i messages logged
    	// during play.
    	Debug.setDebugLevel(Debug.DebugLevel.ERROR);
	}
	 
	protected Scene mSplashScene;
	 
	protected int splashCountDown=10;
	   
	@Override
	public void loadScene() {
		// Every sprite and label is built once here. startRound later moves most of them around
		// each new layout, so these positions only hold until the first deal.
		super.loadScene();
		
		
		createMenuScene();

		
		// The background sprite is stretched to the full camera size.
		this.mMainScene = new Scene();
		Sprite sp=new Sprite(0,0,mBackgroundTextureRegion,mEngine.getVertexBufferObjectManager());
		sp.setSize(CAMERA_WIDTH, CAMERA_HEIGHT);
		setMyPosition(sp, 0, 0);
		this.mMainScene.attachChild(sp);
		// The felt behind the layout. startRound sizes and places it from the dealt card
		// positions.
		cardBg=new Sprite(0,0,mCardBgRegion,mEngine.getVertexBufferObjectManager());
		this.mMainScene.attachChild(cardBg);

		// Take-score button in the bottom-right corner, 10 units in from both edges.
		takeScore = new Button(100,30,CAMERA_WIDTH-buttonWidth-10,10,this.getVertexBufferObjectManager());
		takeScore.setImages(takeScoreRegion, takeScoreDownRegion);
		takeScore.setSize(buttonWidth,buttonHeight);
		setMyPosition(takeScore, (CAMERA_WIDTH-buttonWidth-10), CAMERA_HEIGHT-buttonHeight-10);
		this.mMainScene.attachChild(takeScore);

		// Overlay banners with z index 100, hidden until time scoring or a timeout. sortChildren
		// must run after z changes for the order to take effect.
		takingScore=new Sprite(0,0,mTakingScoreRegion,mEngine.getVertexBufferObjectManager());
		takingScore.setZIndex(100);
		takingScore.setVisible(false);		
		this.mMainScene.attachChild(takingScore);
		
		outOfTime=new Sprite(0,0,mOutOfTimeRegion,mEngine.getVertexBufferObjectManager());
		outOfTime.setZIndex(100);
		outOfTime.setVisible(false);
		this.mMainScene.attachChild(outOfTime);

		menuOpen = new Button(100,30,45,45,this.getVertexBufferObjectManager());
		menuOpen.setImages(menuUpRegion, menuDownRegion);
		setMyPosition(menuOpen, CAMERA_WIDTH-350, 10);
		menuOpen.setSize(45,45);
		this.mMainScene.attachChild(menuOpen);

		// Registers the activity as the scene's touch listener. Binding on action-down keeps touch
		// areas bound to the touched entity.
		mMainScene.setTouchAreaBindingOnActionDownEnabled(true);
		mMainScene.setOnSceneTouchListener(this);
        mMainScene.sortChildren();

		float xp=CAMERA_WIDTH-10;
		float yp=100;

		float xt=CAMERA_WIDTH-200;
		
		Text mLabel=new Text(xt,5,mFont,"High Score:",this.getVertexBufferObjectManager());
		setMyPosition(mLabel, xt, 5);
		this.mMainScene.attachChild(mLabel);
		// Right-aligned at xp with thousands separators. Its text is replaced with the stored high
		// score at the end of this method.
		this.highScoreLabel=new AlignChangeableText(xp,35,mFont,"0",HorizontalAlign.RIGHT,16,this.getVertexBufferObjectManager());
		setMyPosition(highScoreLabel, xp, 35);
		highScoreLabel.setCommas(true);
		setMyPosition(highScoreLabel, xp, 35);
		highScoreLabel.setText("1234");		
		this.mMainScene.attachChild(highScoreLabel);


		yp=yp+60;
		mScoreLabel=new Text(xt,yp,mFont,"Score:",this.getVertexBufferObjectManager());
		this.mMainScene.attachChild(mScoreLabel);
		this.scoreLabel=new AlignChangeableText(xp,yp,mFont,"0",HorizontalAlign.RIGHT,16,this.getVertexBufferObjectManager());
		scoreLabel.setCommas(true);
		this.mMainScene.attachChild(scoreLabel);
		
		
		yp=yp+30;
		mRoundLabel=new Text(xt,yp,mFont,"Round:",this.getVertexBufferObjectManager());
		this.mMainScene.attachChild(mRoundLabel);
		roundLabel=new AlignChangeableText(xp,yp,mFont,"0",HorizontalAlign.RIGHT,16,this.getVertexBufferObjectManager());
		this.mMainScene.attachChild(roundLabel);
		yp=yp+30;
		mRunLabel=new Text(xt,yp,mFont,"Run:",this.getVertexBufferObjectManager());
		this.mMainScene.attachChild(mRunLabel);
		runLabel=new AlignChangeableText(xp,yp,mFont,"0",HorizontalAlign.RIGHT,16,this.getVertexBufferObjectManager());
		this.mMainScene.attachChild(runLabel);
		// The High Run label and value share the Run row here. startRound moves them to their own
		// places.
		mHighRunLabel=new Text(xt,yp,mFont,"High Run:",this.getVertexBufferObjectManager());
		this.mMainScene.attachChild(mHighRunLabel);
		highRunLabel=new AlignChangeableText(xp,yp,mFont,"0",HorizontalAlign.RIGHT,16,this.getVertexBufferObjectManager());
		this.mMainScene.attachChild(highRunLabel);
		

		
		
		// Floating text that shows the points of the last match. It is centred, limited to 6
		// characters and drawn above the cards.
		cardValue=new AlignChangeableText(0,0,mStrokeFont,"0",HorizontalAlign.CENTER,6,this.getVertexBufferObjectManager());
		this.mMainScene.attachChild(cardValue);
		cardValue.setZIndex(100);

		// The Deck owns the 52 card sprites on the main scene. It is hidden here and again in
		// startRound.
		deck=new Deck(52,cardRegions,cardBackRegions,this.mMainScene,this.getVertexBufferObjectManager());
		deck.setVisible(false);

		highScoreLabel.setText(String.valueOf(highScore));

		// Stock pile image. A tap on it deals the next card, and startRound moves it beside the
		// waste card.
		cardBack=new Sprite(CAMERA_WIDTH-cardWidth*1.25f,cardHeight/2*4+cardHeight,cardBackRegion,mEngine.getVertexBufferObjectManager());
		cardBack.setSize(cardWidth,cardHeight);
		this.mMainScene.attachChild(cardBack);
		cardsLabel=new Text(cardBack.getX()+cardWidth+10.0f,cardBack.getY(),mFont,"Cards:",this.getVertexBufferObjectManager());
		this.mMainScene.attachChild(cardsLabel);
		remainingCardsLabel=new AlignChangeableText(cardsLabel.getX()+cardsLabel.getWidth()/2,cardsLabel.getY()+30,mFont,"0",HorizontalAlign.LEFT,16,this.getVertexBufferObjectManager());
		this.mMainScene.attachChild(remainingCardsLabel);
		yp=yp+30;
		bonus=new Sprite(25,0,m10kBonusRegion,this.getVertexBufferObjectManager());
		bonus.setVisible(false);
		this.mMainScene.attachChild(bonus);
		// The progress bar starts empty and is sized and placed by startRound.
		progressBar=new ProgressBar(0,0,0,0,mEngine.getVertexBufferObjectManager());
		progressBar.setPercentage(0);

		this.mMainScene.attachChild(progressBar);
		
		// Bonus banners that checkCards centres over a cleared tower top. startRound hides all
		// three.
		m5kBonus=new Sprite(0,0,m5kBonusRegion,this.getVertexBufferObjectManager());
		setMyPosition(m5kBonus, CAMERA_WIDTH/2-m5kBonus.getWidth()/2, 0);
		this.mMainScene.attachChild(m5kBonus);
		m10kBonus=new Sprite(0,0,m10kBonusRegion,this.getVertexBufferObjectManager());
		this.mMainScene.attachChild(m10kBonus);
		m15kBonus=new Sprite(0,0,m15kBonusRegion,this.getVertexBufferObjectManager());
		this.mMainScene.attachChild(m15kBonus);

        // Fills the inherited instruction and about text arrays used by the menu.
        setInstructions();
        setAbout();

	}
	
	 
	@Override
	public void loadComplete() {
		super.loadComplete();		
		// The ad view comes from the Android layout. After each load, the listener re-shows it
		// only if it is already shown, so an ad hidden for the menu stays hidden.
		ad=(AdView) this.findViewById(R.id.ad);
		ad.setAdListener(new AdListener() {
			@Override 
			public void onAdLoaded() {
				if (ad.isShown()) {
					Debug.i("Showing ad!");
					hideAd();
					showAd();
				}
			}
		});
		// View calls must run on the UI thread, not the engine thread. The ad background is made
		// fully transparent before the request.
		runOnUiThread(new Runnable() {
			public void run() {
				
			    ad.setBackgroundColor(0x00000000);
			    ad.loadAd(new AdRequest.Builder().build());
			}
		});
		
		// The first game starts only after the scene and the ad setup are done.
		startGame();
	}

	/**
	 * Called on each timer tick. The tick length is whatever timeoutHandler was last set to, and
	 * the scoring states set it explicitly.
	 */
	@Override
	protected void timeout() {
		switch (gameState) {
		case STATE_Running:
			// time runs down while playing
			if (timeLeft>0) {
				// Each tick removes 1/600 of the bar, so a full bar lasts 600 ticks. At zero the
				// out-of-time banner shows, and the round goes to the pause without any time or
				// card bonus.
				timeLeft-=0.1f/60;
				progressBar.setPercentage(timeLeft);
			} else {
				outOfTime.setVisible(true);
				gameState=STATE_TimeOut;
			}
			break;
		case STATE_TakeCardScore:
			// each card left in the deck is worth a bonus
			if (remainingCards==0) {
				gameState=STATE_TakeRoundScore;
			} else {
				remainingCards--;
				score+=1000;
				remainingCardsLabel.setText(String.valueOf(remainingCards));			
				scoreLabel.setText(String.valueOf(score));			
			}
			break;
		case STATE_TakeTimeScore:
			// the remaining time is counted into the score
			if (timeLeft==0) {
				// From here the timer runs at 0.2 s, which matches the 0.2 step in STATE_RoundOver.
				timeoutHandler.setTimerSeconds(0.2f);
				// Only a cleared board earns the leftover-card bonus. Taking the score early
				// leaves roundCleared false, as startRound set it.
				if (roundCleared) {
					gameState=STATE_TakeCardScore;
				} else {
				gameState=STATE_TakeRoundScore;
				}
			} else {
				// Each tick turns a 1/60 slice of the bar into 10 points, so a full bar is worth
				// 600. The last partial slice is paid at the same rate: 0.01 left gives 0.01*600 =
				// 6 points. timeLeft is then set to exactly 0, so the ==0 test passes on the next
				// tick.
				if (timeLeft>(0.1f/6)) {
					score+=10;
					timeLeft-=(.1f/6);			
				} else {
					// The compound assignment truncates the float product to the int score.
					score+=timeLeft*600;
					timeLeft=0;
				}
				progressBar.setPercentage(timeLeft);
				scoreLabel.setText(String.valueOf(score));			
			}
			break;
		// Two pass-through states, one tick each, before the score label is refreshed and the
		// pause begins.
		case STATE_TakeRoundScore:
			gameState=STATE_TakeTotalScore;
			break;
		case STATE_TakeTotalScore:
			gameState=STATE_RoundOver;
			scoreLabel.setText(String.valueOf(score));			
			// Ten ticks of 0.2 pass before startRound deals again.
			roundOverCountDown=2;
			break;
		case STATE_RoundOver:
			roundOverCountDown-=0.2;
			if (roundOverCountDown<=0) {
				startRound();
			}
			break;
		// Running out of time skips every bonus and goes straight to the same two-unit pause.
		case STATE_TimeOut:
			roundOverCountDown=2;
			gameState=STATE_RoundOver;
			break;
		case STATE_GameOver:
			// This state lasts until startGame runs again. Each tick keeps the high score label
			// current and passes the final score to addScore.
			if (score>highScore) {
				highScore=score;
				highScoreLabel.setText(String.valueOf(highScore));
			}
			addScore(score);
			break;
		default:	

		}		
		
	}
	
 
	@Override
	public void startGame() {
		// Loads the stored scores and clears the totals. Setting roundCleared to true lets the
		// While Clear check in startRound pass for the first round.
		super.startGame();
		loadScores();
		highScoreLabel.setText(String.valueOf(highScore));
		deck.setVisible(false);
		score=0;
		round=0;
		highRun=0;
		scoreLabel.setText("0");
		roundCleared=true;
		startRound();		
	}
	
	/**
	 * Maps a cards index to its row using the cumulative row sizes 3, 6, 9 and 10, so index 12 is
	 * in row 2. Indexes of 30 and above give 0.
	 */
	private int getRow(int card) {
		if (card<3) {
			return 0;
		} else if (card<9) {
			return 1;
		} else if (card<18) {
			return 2;
		} else if (card<30) {
			return 3;
		}
		return 0;
	}
	
	/**
	 * Position within the row, found by subtracting the row's first index. Index 12 gives 12-9=3.
	 */
	private int getCard(int card) {
		if (card<3) {
			return card;
		} else if (card<9) {
			return card-3;
		} else if (card<18) {
			return card-9;
		} else if (card<30) {
			return card-18;
		}
		return 0;
		
	}

	/**
	 * Either ends the game or resets the round state and deals a fresh layout, the first waste
	 * card and the widgets placed around them. The game waits in STATE_Idle until the first touch.
	 */
	@Override
	public void startRound() {
		float sx,sy;
		float ystart=85;
		
		Debug.d("Round "+round+" Game Mode "+optionValue("Game Mode"));
		// ++round runs before the && test, so the round number rises in both modes. In 3 Rounds
		// mode the fourth call ends the game; in While Clear mode an uncleared previous round ends
		// it. On game over, round is pinned to 3.
		if (++round>=4 && optionValue("Game Mode").equals("3 Rounds")) {
			gameState=STATE_GameOver;
			round=3;
			return;
		} else if (optionValue("Game Mode").equals("While Clear") && !roundCleared) {
			gameState=STATE_GameOver;
			round=3;
			return;
		}
		// start lies 4.5 card widths left of the screen centre, and the tower rows are offset from
		// it.
		float deckStartX=CAMERA_WIDTH/2.0f;
		float start=deckStartX-cardWidth*1.5f*3;
		roundCleared=false;
		pauseSound();
		m5kBonus.setVisible(false);
		m10kBonus.setVisible(false);
		m15kBonus.setVisible(false);
		run=0;
		runLabel.setText("0");
		highRun=0;
		highRunLabel.setText("0");
		bonusLevel=0;
		cardValue.setVisible(false);
		// The high score is taken from the first entry of the loaded score table.
		highScore=scores[0].score;
		highScoreLabel.setText(String.valueOf(highScore));
		takingScore.setVisible(false);
		outOfTime.setVisible(false);
		// Shuffles and shows every face. The tower cards are then turned face down one by one
		// below, while the bottom row stays face up.
		deck.shuffle();
		deck.showFront();
		deck.setVisible(false);
		bonus.setVisible(false);
		roundLabel.setText(String.valueOf(round));
		timeLeft=1.0f;
		gameState=STATE_Idle;
		cardIdx=0;
		
		dealCard=null;
		mMainScene.sortChildren();
		
		float sxs=start;
		cardIdx=0;
		// the three towers, rows 0 to 2, dealt face down
		for (int i=0;i<3;i++) {
			// Row i starts (2-i) half-widths right of start. It places i+1 adjacent cards per
			// tower, then skips (2-i) widths to the next tower. With a width of 77, row 0 sits at
			// start+77, +308 and +539, and row 1 pairs sit at +38.5/+115.5, +269.5/+346.5 and
			// +500.5/+577.5. Each card therefore lies halfway across two cards of the next row.
			sx=(2-i)*(cardWidth*.5f)+sxs;
			// Each row is offset 0.4 card widths in y from the one before, so the rows overlap.
			sy=i*(cardWidth*.4f)+ystart;
			for (int j=0;j<3;j++) {
				for (int k=0;k<i+1;k++) {
					cards[cardIdx]=deck.getNext();
					cards[cardIdx].setSize(cardWidth, cardHeight);
					cards[cardIdx].showBack();
					setMyPosition(cards[cardIdx++], sx, sy);

					sx+=cardWidth;				
				}
				sx+=(2-i)*cardWidth;
			}
		}
		// bottom row of ten face up cards
		sx=convertX(cards[0])-cardWidth*1.5f;
		// Starting 1.5 widths left of the first tower top (start-38.5), the ten cards run to
		// start+654.5 and straddle the nine row 2 cards at start to start+616.
		for (int i=0;i<10;i++) {
			sy=ystart+3*(cardWidth*.4f);
			cards[cardIdx]=deck.getNext();
			cards[cardIdx].setSize(cardWidth, cardHeight);
			setMyPosition(cards[cardIdx++], sx, sy);
			sx+=cardWidth;
		}
		Debug.d("cardIdx "+cardIdx);
		// cardBg spans from the leftmost bottom card (index 18) to the last dealt card, plus 20 in
		// width and 30 in height. It is offset 10 from cards[18] and cards[0].
		cardBg.setSize(convertX(cards[cardIdx-1])+cardWidth-convertX(cards[18])+20,convertY(cards[cardIdx-1])+cardHeight-convertY(cards[0])+10+20);
		setMyPosition(cardBg,convertX(cards[18])-10,convertY(cards[0])-10);
		
		// The round and run pair is placed first under cardBg, the score and high-run titles 30
		// below it, and the score and high-run values 30 below that.
		float xt=convertX(cardBg);
		float yt=convertY(cardBg)+cardBg.getHeight()+10;
		float xp=xt+120;
		float yp=yt;

		setMyPosition(mRoundLabel, xt, yp);
		setMyPosition(mRunLabel, xt+150, yp);

		setMyPosition(roundLabel, xp, yp);
		setMyPosition(runLabel, xp+150, yp);
		yp=yp+30;
		
		setMyPosition(mScoreLabel,xt, yp);
		setMyPosition(mHighRunLabel,xt+150, yp);
		yp=yp+30;

		setMyPosition(scoreLabel,xp, yp);
		setMyPosition(highRunLabel,xp+150, yp);
		
		yp=yp+30;
		// With dealCard null, dealPressed takes its first-deal branch and draws the waste card
		// below cardBg. The stock image and its count are then lined up beside it.
		dealPressed();
		dealCard.setVisible(true);
		setMyPosition(cardBack, deckStartX+20, convertY(dealCard));
		setMyPosition(cardsLabel,convertX(cardBack)+cardWidth+10,convertY(cardBack));
		setMyPosition(remainingCardsLabel,convertX(cardsLabel),convertY(cardsLabel)+30);

		
		// Several calls are repeated here, and the last of each wins. The final setPosition, in
		// raw scene coordinates rather than through setMyPosition, decides where the bar ends up.
		progressBar.setSize(cardBg.getWidth()-20, 10);
		float px=convertX(cardBg)+10;
		float py=convertY(cardBg)+cardBg.getHeight()-10-12;
		setMyPosition(progressBar,px,py);
		progressBar.setWidth(cardBg.getWidth()-20);
		progressBar.setZIndex(100);
		progressBar.setColor(1.0f,1.0f,1.0f);
		progressBar.setPercentage(1.0f);
		progressBar.setColor(0.64f, 0.85f, 0.9f);		
		progressBar.setFgColor(1.0f, 1.0f, 1.0f);
		progressBar.setSize(cardBg.getWidth()-20, 10);
		progressBar.setPosition(CAMERA_WIDTH/2, cardBg.getY()-cardBg.getHeight()/2+progressBar.getHeight()*2+3);
		progressBar.setZIndex(1000);

		Debug.d("------Tri Towers progress bar Position "+progressBar.getX()+" "+progressBar.getY()+" "+progressBar.getWidth()+" "+progressBar.getHeight());

		setMyPosition(bonus, convertX(cardBg)+cardBg.getWidth()/2-bonus.getWidth()/2, convertY(cardBg)+cardBg.getHeight()/2-bonus.getHeight()/2);
		// Re-read from the deck after the first deal, so the label matches what the layout and
		// dealPressed left in it.
		remainingCards=deck.remaining();	
		remainingCardsLabel.setText(String.valueOf(remainingCards));
		setMyPosition(outOfTime, convertX(cardBg)+cardBg.getWidth()/2-outOfTime.getWidth()/2, convertY(cardBg)+cardBg.getHeight()/2-outOfTime.getHeight()/2);
		// Re-sorts so the z indexes set above take effect before play.
		mMainScene.sortChildren();
		unpauseSound();
		showAd();
	}
	
	
	/**
	 * Moves the next stock card onto the waste pile and ends the current run. It returns false
	 * when the deck gives no card, leaving dealCard as it is.
	 */
	private boolean dealPressed() {
		run=0;
		runLabel.setText("0");
		Card c;
		// A visible dealCard means a waste pile exists, so the new card takes its place and the
		// old one is hidden. Otherwise, at the start of a round, the first card is placed below
		// cardBg.
		if (dealCard!=null && dealCard.isVisible()) {
			c=deck.getNext();
			if (c==null) {
				return false;
			}
			c.setSize(cardWidth, cardHeight);
			c.setPosition(dealCard);
			setMyPosition(c, convertX(dealCard), convertY(dealCard));
			dealCard.setVisible(false);
			dealCard=c;
			remainingCards--;
			remainingCardsLabel.setText(String.valueOf(remainingCards));			

		} else {
			dealCard=deck.getNext();
			if (dealCard==null) {
				return false;
			}
			dealCard.setSize(cardWidth, cardHeight);
			setMyPosition(dealCard, CAMERA_WIDTH*.5f-cardWidth-20, convertY(cardBg)+cardBg.getHeight()+10);			
			remainingCards--;
			remainingCardsLabel.setText(String.valueOf(remainingCards));			
		}
		return true;
	}
	
	/**
	 * Inverse of getRow and getCard: row 2, position 3 gives 9+3=12. Any row other than 0-3 gives
	 * -1.
	 */
	private int getArrayPosition(int row,int card) {
		int l;
		switch (row) {
		case 0:
			l=card;
			break;
		case 1:
			l=card+3;
			break;
		case 2:
			l=card+9;
			break;
		case 3:
			l=card+18;
			break;
		default:
			l=-1;	
			break;
		}
		return l;
	}
	
	/**
	 * True when the card at that row and position is still on the board, meaning it is visible and
	 * not the current deal card, which is where removed cards go. A -1 position counts as empty.
	 */
	private boolean cardIn(int row,int card) {

		int location=getArrayPosition(row,card);
		Debug.d("Location: "+location+" row "+row+" card "+card);
		if (location==-1) {
			Debug.d("Third False");
			return false;
		} else {
			if (cards[location].isVisible() && cards[location]!=dealCard) {
				Debug.d("True");
				return true;
			}
			return false;
		}
	}
	
	// a card can only be taken if no card of the row below still covers it
	private boolean checkValidSelect(int f) {
		// Covering cards follow the deal layout. Row 0 card c is covered by row 1 cards 2c and
		// 2c+1. Row 1 card c is covered by row 2 cards c+c/2 and c+c/2+1, so c=3 gives 4 and 5.
		// Row 2 card c is covered by row 3 cards c and c+1. Row 3 cards and negative indexes need
		// no lookup.
		int row;
		
		if (f<0) {
			return false;
		}
		Debug.d("Checking for "+f);
		row=getRow(f);
		int card=getCard(f);
		Debug.d("Got this: "+row+" "+card);
		if (row==3) {
			Debug.d("Row 3");
			return true;
		} else if (row==0) {
			if (card==0) {
				if (cardIn(1,card) || cardIn(1,card+1)) {
					return false;
				}
			} else if (card==1) {
				if (cardIn(1,card+1) || cardIn(1,card+2)) {
					return false;
				}
			} else if (card==2) {
				if (cardIn(1,card+2) || cardIn(1,card+3)) {
					return false;
				}
			}
			return true;
		} else if (row==1) {
			row++;
			if (card<2) {
				if (cardIn(row,card)||cardIn(row,card+1)) {
					Debug.d("Card in funky");
					return false;
				} 
			} else if (card<4) {
				if (cardIn(row,card+1)||cardIn(row,card+2)) {
					Debug.d("Card in funky");
					return false;
				} 
			} else {
				if (cardIn(row,card+2)||cardIn(row,card+3)) {
					Debug.d("Card in funky");
					return false;
				}
			}
			return true;
		} else {
			row++;
			if (cardIn(row,card)||cardIn(row,card+1)) {
				Debug.d("Card in odd");
				return false;
			} 
			return true;
		} 
	}
	

	
	/**
	 * Returns 1 and marks the round cleared when no layout card other than the deal card is still
	 * visible; otherwise it returns 0.
	 */
	private int checkWinner() {
		for (int i=0;i<cardIdx;i++) {
			if (cards[i].isVisible() && cards[i]!=dealCard) {
				return 0;
			}
		}
		roundCleared=true;
		return 1;
	}
	
	/**
	 * Takes a tapped, uncovered card. On a match, the card is scored and moved onto the waste
	 * pile, and the cards it uncovers are turned face up. A non-matching card is left unchanged.
	 */
	private void checkCards(Card card) {
		float topp,rightp,leftp;
		int lhcard=card.getCard();
		int rhcard=dealCard.getCard();
		// These points are taken before the card is moved. They are its x minus or plus half a
		// width, at y plus half a height, on the edge that overlapped the row it was covering.
		topp=card.getY()+cardHeight/2;
		leftp=card.getX()-cardWidth/2;
		rightp=leftp+card.getWidth();
		// Ranks are compared mod 13, so a difference of 12 lets the two end ranks match each
		// other.
		int absval=Math.abs(lhcard%13-rhcard%13);
		Debug.d("Absval: "+absval);
		if (absval==1 || absval==12) {
			
			// Points grow with the run: 100 for the first match, then run*200. Matches one to four
			// give 100, 200, 400 and 600.
			if (run==0) {
				score+=100;
				scoreLabel.setText(String.valueOf(score));	
				cardValue.setText("100");
			} else {
				score+=run*200;
				cardValue.setText(String.valueOf(run*200));
				scoreLabel.setText(String.valueOf(score));	
			}
			cardValue.setPosition(card.getX(), (card.getY()-card.getHeight()/2)+cardValue.getHeight()/2);
			cardValue.setVisible(true);
			run++;
			runLabel.setText(String.valueOf(run));
			if (run>highRun) {
				highRun=run;
				highRunLabel.setText(String.valueOf(highRun));
			}
			// Taking one of the three tower tops (indexes 0-2) adds a bonus that rises with
			// bonusLevel: 5,000, then 10,000, then 15,000. The matching banner is centred over the
			// card.
			if (card.equals(cards[0]) || card.equals(cards[1]) || card.equals(cards[2]) ) {
				Sprite bs;
				switch (bonusLevel) {
				case 0: 
					score+=5000;
					bs=m5kBonus;
					break;
				case 1: 
					score+=10000;
					bs=m10kBonus;
					break;
				case 2: 
					score+=15000;
					bs=m15kBonus;
					break;
				default:
					bs=m5kBonus;
					break;
				}
				scoreLabel.setText(String.valueOf(score));
				setMyPosition(bs,convertX(card)+card.getWidth()/2-bs.getWidth()/2,convertY(card)+card.getHeight()/2-bs.getHeight()/2);
				bs.setVisible(true);
				bonusLevel++;	
				Debug.v("TriTowersFree","Playing cardflip");
			}
			// The matched card moves onto the waste position and becomes the card to match next.
			// The previous waste card is hidden.
			setMyPosition(card, convertX(dealCard), convertY(dealCard));
			dealCard.setVisible(false);
			dealCard=card;
			playSound(cardflip);
			// A cleared board starts time scoring with ticks of 1/20 s, so a full bar of 60 slices
			// takes 3 s to count.
			if (checkWinner()==1) {
				playSound(ding);
				timeoutHandler.setTimerSeconds(1.0f/(10*2));
				gameState=STATE_TakeTimeScore;
				cardValue.setVisible(false);
				
				setMyPosition(takingScore, convertX(cardBg)+cardBg.getWidth()/2-takingScore.getWidth()/2,convertY(cardBg)+cardBg.getHeight()/2-takingScore.getHeight()/2);
				takingScore.setVisible(true);
				
			}
			
			// turn over the cards that were covered by the removed one
			Debug.d("leftp topp rightp "+leftp+" "+topp+" "+rightp);
			// Any visible card under either corner point whose covering cards are all gone is
			// turned face up.
			for (int i=0;i<cardIdx;i++) {
				if (cards[i].contains(leftp, topp) && cards[i].isVisible()) {
					Debug.d("Got one");
					 if (checkValidSelect(i)) {
						 Debug.d("TriTowersFree","Playing cardflip");
						 cards[i].showFront();
					 }
				} else if (cards[i].contains(rightp, topp) && cards[i].isVisible()) {
						Debug.d("Got one");
					 if (checkValidSelect(i)) {
						 Debug.v("TriTowersFree","Playing cardflip");
						 cards[i].showFront();
					 }
				}
			}

		}
	}
	
	@Override
	protected boolean touchEvent(TouchEvent pSceneTouchEvent) {
		// The menu button is checked first, and the ad is hidden while the menu shows.
		if (this.menuOpen.isClicked(pSceneTouchEvent)) {
			playSound(click);
			hideAd();
			showMenu();
		} else if (this.menuOpen.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
			return true;
		} else {
			// The first touch outside the menu starts the clock, because timeout only drains time
			// in STATE_Running.
			if (gameState==STATE_Idle) {
				gameState=STATE_Running;
			}
			if (gameState==STATE_Running) {
				// Taking the score early starts the same 1/20 s time scoring as a cleared board.
				// roundCleared stays false, so the leftover-card bonus is skipped.
				if (this.takeScore.isClicked(pSceneTouchEvent)) {
					playSound(click);
					timeoutHandler.setTimerSeconds(1.0f/(10*2));
					gameState=STATE_TakeTimeScore;
					setMyPosition(takingScore, convertX(cardBg)+cardBg.getWidth()/2-takingScore.getWidth()/2,convertY(cardBg)+cardBg.getHeight()/2-takingScore.getHeight()/2);
					takingScore.setVisible(true);
					cardValue.setVisible(false);
					
				} else if (pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP) {
					
					// A release over the stock image or the waste card deals the next card, with a
					// flip sound only when a card was drawn.
					if (cardBack.contains(pSceneTouchEvent.getX(),pSceneTouchEvent.getY()) || (dealCard.contains(pSceneTouchEvent.getX(),pSceneTouchEvent.getY()) && pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)) {
						Debug.v("TriTowersFree","Playing cardflip");
						if (this.dealPressed()) {
								playSound(cardflip);
						}
					} else {
						// Scans from the highest index, the bottom row, so where cards overlap the
						// lower-row card is tried first. The tap ends at the first uncovered hit,
						// whether or not it matches.
						for (int i=cardIdx-1;i>=0;i--) {
							if (cards[i].isVisible() && cards[i].contains(pSceneTouchEvent.getX(),pSceneTouchEvent.getY())) {
								Debug.d("Card contains event");
								 if (checkValidSelect(i)) {
									 checkCards(cards[i]);
									 return true;
								 }
							}
						}
					}
				}
			}
		}
		return true;
	}

	@Override
	protected int getLayoutID() {
		// Supplies the Android layout and the view that hosts the render surface to the base
		// activity.
		return R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.xmllayoutRenderSurfaceView;
	}
	
	private void setInstructions() {
		// Nine lines of rules text shown by the inherited menu.
		instructions=new String[9];
		instructions[0]="TriTowers is a game which you start with 3 towers of cards.";
		instructions[1]="You have to remove the cards from the bottom to the top and";
		instructions[2]="cannot remove any card which is underneth other cards. Cards";
		instructions[3]="which are either one higher or one lower than the card at";
		instructions[4]="the bottom of the screen can be clicked on to remove. For";
		instructions[5]="each card removed in a single run, the points per card removed";
		instructions[6]="will be increased.";
		instructions[7]="There are options to play the game in a three round mode";
		instructions[8]="or in a \"as many rounds until you can't clear it\" mode";
	}
	
	private void setAbout() {
		// Seven credit lines shown by the inherited menu's about page.
		about=new String[7];
		about[0]="Copyright 2015 - Sam Porter";
		about[1]=" Version 1.0" ;
		about[2]=" ";
		about[3]="Splash screen design: Alex Morgan";
		about[4]="designer@mail.example";
		about[5]=" ";
		about[6]="Sounds: www.freesounds.org";
				

	}
	
	@Override
	protected void hideAd() {
		// Runs on the UI thread. INVISIBLE hides the ad but keeps its layout space, so the screen
		// does not shift.
		runOnUiThread(new Runnable() {
            public void run() {        	
            	ad.setVisibility(View.INVISIBLE);
            }
		});
	}

	@Override
	protected void showAd() {
		// Makes the ad visible again on the UI thread. It is called after each round is dealt and
		// when a new ad loads while shown.
		runOnUiThread(new Runnable() {
            public void run() {        	
            	ad.setVisibility(View.VISIBLE);
            }
		});
	}
}
