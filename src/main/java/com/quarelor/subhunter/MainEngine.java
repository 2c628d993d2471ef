package com.quarelor.subhunter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Random;

public class MainEngine extends View {  
	
	private static final int LARGE_SCREEN = 800;
	private static final int GAME_MILLISECS = 120000; // 2 minutes
	private static final int GAME_MINUTES = 2; // 2 minutes	
	private static final int TOP_BORDER = 50; 
	private static final int BOTTOM_BORDER = 200;
	private static final int LEFT_BORDER = 10;  // border space on left side of screen
	private static final int RIGHT_BORDER = 10; // border space on right side of screen
	private static final int OBJ_COUNT = 11; // number of game objects
	private static final int SCORE_BORDER = 100; // pixels above/below score items in upper screen
	private static final int DEBUG_HEIGHT = 50;
    private static final int SUB_DX = 60; // pixels to move per touch
	private static final int SHIP_VBORDER = 15; // space between ships
	private static final int SHIP_REGEN_UPPER_RANGE = 1000; // for random ship selection
	private static final int LOW_HELP_SCORE = 6000; // don't show instructions for high scores
	
	private static final int PING_SND = 1;
	private static final int CLICK_SND = 2;
	private static final int BOMB_SND = 3;
	private static final int OOGA_SND = 4;	

	// Object selection constants, based on order in array
	private static final int FIRST_SHIP = 1;
	private static final int CARRIER = 1;	
	private static final int DESTROYER = 2;
	private static final int PTBOAT = 3;
	private static final int PIRATES = 4;
	private static final int CRUISESHIP = 5;
	private static final int LAST_SHIP = 5;
	/**
	 * Loops over FIRST_SHIP..LAST_SHIP assume ships occupy slots 1 to 5 contiguously. SUB and
	 * later slots must stay outside that range and below OBJ_COUNT.
	 */
	private static final int SUB = 6;
	private static final int EXPLOSION = 7;
	private static final int TORPEDO1 = 8;
	private static final int TORPEDO2 = 9;
	private static final int CLOUD = 10;
			
	// game difficulty levels
	private static final int GAME_SLOW = 0;
	private static final int GAME_MEDIUM = 1;
	private static final int GAME_FAST = 2;
	
	// ship speed regeneration speeds
	private static final int GAME_SLOW_REGEN_MS = 5000; // 5 seconds
	private static final int GAME_MEDIUM_REGEN_MS = 3000; // 3 seconds
	private static final int GAME_FAST_REGEN_MS = 1000; // 1 second
	
	// ship point values
	private static final int CARRIER_VALUE = 1000;
	private static final int DESTROYER_VALUE = 500;
	private static final int PTBOAT_VALUE = 700;
	private static final int PIRATE_VALUE = 1200;
	private static final int CRUISESHIP_VALUE = -1000;
	
	// slow ship movement speeds
	private static final int CARRIER_SPEED = 1;
	private static final int DESTROYER_SPEED = -3;
	private static final int PTBOAT_SPEED = 4;
	private static final int PIRATES_SPEED = -5;
	private static final int CRUISESHIP_SPEED = -1;
	
	// ships x-position for new ships
	private static final int CRUISESHIP_XPOS = 1;
	private static final int DESTROYER_XPOS = 1;
	private static final int PIRATE_XPOS = 1;
	private static final int PTBOAT_XPOS = 1;
	private static final int CARRIER_XPOS = 1;	
	
    private static String DATAFILE = "subhunter.dat";
    
    private static Bitmap backGround;
    private Random rand = new Random(now());
	private int maxShips = 2; // initial maximum ships allowed on screen
    private boolean isRunning = false; // game is running or not
    private boolean objectsCreated = false; // set to true when object arrays all created
    private boolean debug = false; // debug flag - set to true to turn on debugging
    private boolean soundOn = false; // sound setting from file, off by default
    private int curScore; // current game score
    private int highScore = 0; // game highest score, loaded from file later
    private int gameSpeed = GAME_MEDIUM; // 0=slow, 1=medium, 2=fast
    private int canvasWidth; // width of canvas we are drawing on
    private int canvasHeight; // height of canvas
    private long timeLeft; // time left in game before game over
    private long quitTime; // time to end game when incrementing current time
    private long generateTime; // time to generate next ship
    private Objects[] objs; // master array of game objects for rendering and control
    private Resources res; // app resource objects
    private Context mContext; // view needs to know app context
    private long sleepTime; // frames per second thread sleep value
	private long overTime; // time over target frames per second
	private long framesPerSec; // actual frames per second
	private long elapsedTime; // time frame took to render
	private float xPos, yPos; // user touch positions    
	
	// statistic counters
	private int shipsMissed;
	private int pointsMissed;
	private int torpedosFired;
	private int shipsSunk;
	private int carrierSpeed = CARRIER_SPEED; // allow these values to be changed at game speeds
    private int destroyerSpeed = DESTROYER_SPEED;
    private int ptboatSpeed = PTBOAT_SPEED;
    private int piratesSpeed = PIRATES_SPEED;
    private int cruiseShipSpeed = CRUISESHIP_SPEED;
    
    // general game objects
    private Objects obj; // helper object inside drawing loops
    private static final int MAX_FPS = 50; // the frame rate to aim for
    Paint paint = new Paint(); // canvas paint object
    private String debugStr = ""; // txt strings to display on debug screen
    
    public MainEngine(Context context) {
    	super(context);
    	int x;    	
    	mContext = context;

    	// initialize default values
    	xPos = 0;
    	yPos = 0;
    	canvasWidth = 0;
    	canvasHeight = 0;
    	shipsMissed = 0;
    	pointsMissed = 0;
    	torpedosFired = 0;
    	shipsSunk = 0;
    	    	
    	// initialize sounds
		SoundManager.getInstance();
		SoundManager.initSounds(mContext);
		SoundManager.addSound(PING_SND, R.raw.ping);
		SoundManager.addSound(CLICK_SND, R.raw.click);
		SoundManager.addSound(BOMB_SND, R.raw.explosion);
		SoundManager.addSound(OOGA_SND, R.raw.oooga);
    	
		objs = new Objects[OBJ_COUNT]; // unused slot 0, 5 ships, sub, explosion, 2 torpedos and cloud
    	
		// initialize objects    
    	for (x = 0; x < OBJ_COUNT; x++) {
    		// Every slot, including the unused slot 0, gets an object because DrawGameObjects
    		// walks all OBJ_COUNT slots. Slot 0 stays invisible.
    		objs[x] = new Objects();
    		objs[x].setRedraw(false);
       		objs[x].setVisible(false);
    	}
 
       // res must be set before onSizeChanged calls LoadObjects. NewGame must come after objs is
       // filled, because LoadGameData and UseDefaults set ship speeds on it.
       res = this.getResources(); // load resources now they have been initialized
       
       NewGame();
       
	}	

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	// called by Android before first paint, canvas size is known now
	     canvasWidth= w;
	     canvasHeight= h;
	     
	     // Object sizes and positions are fractions of the canvas, so they are built only once the
	     // size is known.
	     LoadObjects();
	     loadBackGround();
	     SetSubStart(); // set sub default start position
	     LoadTorpedos();
	     
         super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Not saved here; the setting is written on the next pause, game over or exit.
     */
    public void ToggleSound() {
    	if (soundOn) 
    		soundOn = false;
    	else 
    		soundOn = true;
    }
    
    public void PauseGame() {
    	// Saving on pause keeps the high score if the process is then killed.
    	SaveGameData();
    	isRunning = false;
    }        
    
    public void ResumeGame() {
    	if (!isRunning && objectsCreated && timeLeft > 0) {
    		// Moving quitTime forward by the remaining time keeps pause duration out of the
    		// 2-minute game.
    		quitTime = now() + timeLeft; // paused time doesn't count
    		isRunning = true;        	   		
    	}
    }
    
    public boolean getIsRunning() {
    	// only report running once the objects have been created
    	return objectsCreated && isRunning;
    }
    
    public void setIsRunning(boolean x) {
		// only allowed once the objects have been created
    	if (objectsCreated)
    		isRunning = x;  
    }

	
    public void LoadObjects() {
    	// this process doesn't have to be super high performing, doesn't run during game loop
    	// load objects

		objs[CARRIER].setFrameCount(2);		
		// Carrier frames 1 to 2 are its normal loop and 3 to 4 are the damaged loop selected in
		// collided. Sizes are canvas fractions, e.g. 1280/6 = 213 px wide.
		objs[CARRIER].setFrame(1, BitmapFactory.decodeResource(res, R.drawable.carrier1),
				canvasWidth/6, canvasHeight/12);
		objs[CARRIER].setFrame(2, BitmapFactory.decodeResource(res, R.drawable.carrier2),
				canvasWidth/6, canvasHeight/12);
		objs[CARRIER].setFrame(3, BitmapFactory.decodeResource(res, R.drawable.carrier3),
				canvasWidth/6, canvasHeight/12);
		objs[CARRIER].setFrame(4, BitmapFactory.decodeResource(res, R.drawable.carrier4),
				canvasWidth/6, canvasHeight/12);
		objs[CARRIER].setFrameDuration(1, 15);
		objs[CARRIER].setFrameDuration(2, 2);		
		objs[CARRIER].setFrameDuration(3, 10);
		objs[CARRIER].setFrameDuration(4, 10);		
		objs[CARRIER].setRedraw(true);
		objs[CARRIER].setAnimated(true);
		objs[CARRIER].setLoopFlag(true);			
		objs[CARRIER].setCurFrame(1);
		objs[CARRIER].setBegFrame(1);
		objs[CARRIER].setEndFrame(2); 		
		objs[CARRIER].setDelayFrames(0); 
		objs[CARRIER].setXpos(CARRIER_XPOS);
		objs[CARRIER].setPointValue(CARRIER_VALUE); 
    	
    	objs[DESTROYER].setFrame(1, BitmapFactory.decodeResource(res, R.drawable.dest1), 
    					canvasWidth/10, canvasHeight/11);
		objs[DESTROYER].setFrame(2, BitmapFactory.decodeResource(res, R.drawable.dest2), 
				canvasWidth/10, canvasHeight/11);
		objs[DESTROYER].setFrameDuration(1, 5);
		objs[DESTROYER].setFrameDuration(2, 10);			
		objs[DESTROYER].setRedraw(true);
		objs[DESTROYER].setAnimated(true);
		objs[DESTROYER].setFrameCount(2);
		objs[DESTROYER].setLoopFlag(true);			
		objs[DESTROYER].setCurFrame(1);
		objs[DESTROYER].setBegFrame(1);
		objs[DESTROYER].setEndFrame(2);
		objs[DESTROYER].setXpos(DESTROYER_XPOS); 
		objs[DESTROYER].setPointValue(DESTROYER_VALUE);
		
		objs[PTBOAT].setFrame(1, BitmapFactory.decodeResource(res, R.drawable.ptboat1), 
				canvasWidth/19, canvasHeight/22);
		objs[PTBOAT].setFrame(2, BitmapFactory.decodeResource(res, R.drawable.ptboat2), 
				canvasWidth/19, canvasHeight/22);
		objs[PTBOAT].setRedraw(true);
		objs[PTBOAT].setAnimated(true);
		objs[PTBOAT].setFrameCount(2);
		objs[PTBOAT].setLoopFlag(true);			
		objs[PTBOAT].setCurFrame(1);     
		objs[PTBOAT].setBegFrame(1);
		objs[PTBOAT].setEndFrame(2); 
		objs[PTBOAT].setFrameDuration(1, 10);
		objs[PTBOAT].setFrameDuration(2, 2);
		objs[PTBOAT].setXpos(PTBOAT_XPOS); 
		objs[PTBOAT].setPointValue(PTBOAT_VALUE);
		
		objs[PIRATES].setFrame(1, BitmapFactory.decodeResource(res, R.drawable.cigboat1), 
				canvasWidth/12, canvasHeight/21);
		objs[PIRATES].setFrame(2, BitmapFactory.decodeResource(res, R.drawable.cigboat2), 
				canvasWidth/12, canvasHeight/21);
		objs[PIRATES].setFrame(3, BitmapFactory.decodeResource(res, R.drawable.cigboat3), 
				canvasWidth/12, canvasHeight/21);
		objs[PIRATES].setFrame(4, BitmapFactory.decodeResource(res, R.drawable.cigboat4), 
				canvasWidth/12, canvasHeight/21);
		objs[PIRATES].setRedraw(true);
		objs[PIRATES].setAnimated(true);
		objs[PIRATES].setFrameCount(4);
		objs[PIRATES].setLoopFlag(true);			
		objs[PIRATES].setCurFrame(1);     
		objs[PIRATES].setBegFrame(1);
		objs[PIRATES].setEndFrame(4); 
		objs[PIRATES].setFrameDuration(1, 40);
		objs[PIRATES].setFrameDuration(2, 5);
		objs[PIRATES].setFrameDuration(3, 5);
		objs[PIRATES].setFrameDuration(4, 5);
		objs[PIRATES].setXpos(PIRATE_XPOS); 
		objs[PIRATES].setPointValue(PIRATE_VALUE);
		
		objs[CRUISESHIP].setFrame(1, BitmapFactory.decodeResource(res, R.drawable.cruiseship3), 
				canvasWidth/8, canvasHeight/13);
		objs[CRUISESHIP].setFrame(2, BitmapFactory.decodeResource(res, R.drawable.cruiseship4), 
				canvasWidth/8, canvasHeight/13);
		objs[CRUISESHIP].setFrameDuration(1, 5);
		objs[CRUISESHIP].setFrameDuration(2, 10);			
		objs[CRUISESHIP].setRedraw(true);
		objs[CRUISESHIP].setAnimated(true);
		objs[CRUISESHIP].setFrameCount(2);
		objs[CRUISESHIP].setLoopFlag(true);			
		objs[CRUISESHIP].setCurFrame(1);
		objs[CRUISESHIP].setBegFrame(1);
		objs[CRUISESHIP].setEndFrame(2);
		objs[CRUISESHIP].setXpos(CRUISESHIP_XPOS); 
		objs[CRUISESHIP].setPointValue(CRUISESHIP_VALUE); 
		objs[CRUISESHIP].setDelayFrames(30); // big guy runs at slower speed
		
		// set ship y-positions after landscape/portrait is known 
		if (debug) {
			// In debug mode the ships start below the debug strip drawn under the score bar.
			objs[CARRIER].setYpos(TOP_BORDER+DEBUG_HEIGHT+SHIP_VBORDER);
		} else {
			objs[CARRIER].setYpos(TOP_BORDER+SHIP_VBORDER);
		}
		// Ships are stacked top to bottom, each 15 px below the previous one. On a 720 px tall
		// view without debug, the carrier is at y 65 with height 60, so the destroyer is at 140.
		objs[DESTROYER].setYpos(objs[CARRIER].getYpos()+objs[CARRIER].getHeight()+SHIP_VBORDER);
		objs[PTBOAT].setYpos(objs[DESTROYER].getYpos()+objs[DESTROYER].getHeight()+SHIP_VBORDER); 
		objs[PIRATES].setYpos(objs[PTBOAT].getYpos()+objs[PTBOAT].getHeight()+SHIP_VBORDER);
		objs[CRUISESHIP].setYpos(objs[PIRATES].getYpos()+objs[PIRATES].getHeight()+SHIP_VBORDER);
		objs[SUB].setBitmap(BitmapFactory.decodeResource(res, R.drawable.submarine1), 
				canvasWidth/18, canvasHeight/9);		
		
		objs[SUB].setRedraw(true);
		objs[SUB].setVisible(true);						
		
		objs[EXPLOSION].setFrame(1, BitmapFactory.decodeResource(res, R.drawable.explosion1), 
				canvasWidth/15, canvasHeight/5);
		objs[EXPLOSION].setFrame(2, BitmapFactory.decodeResource(res, R.drawable.explosion2), 
				canvasWidth/15, canvasHeight/5);
		objs[EXPLOSION].setFrame(3, BitmapFactory.decodeResource(res, R.drawable.explosion3), 
				canvasWidth/15, canvasHeight/5);
		objs[EXPLOSION].setFrame(4, BitmapFactory.decodeResource(res, R.drawable.explosion4), 
				canvasWidth/15, canvasHeight/5);
		objs[EXPLOSION].setFrame(5, BitmapFactory.decodeResource(res, R.drawable.explosion5), 
				canvasWidth/15, canvasHeight/5);
		objs[EXPLOSION].setFrame(6, BitmapFactory.decodeResource(res, R.drawable.explosion6), 
				canvasWidth/15, canvasHeight/5);
		objs[EXPLOSION].setFrame(7, BitmapFactory.decodeResource(res, R.drawable.explosion7), 
				canvasWidth/15, canvasHeight/5);
		objs[EXPLOSION].setFrame(8, BitmapFactory.decodeResource(res, R.drawable.explosion8), 
				canvasWidth/15, canvasHeight/5);
		objs[EXPLOSION].setRedraw(true);
		objs[EXPLOSION].setAnimated(true);
		objs[EXPLOSION].setFrameCount(8);					
		objs[EXPLOSION].setCurFrame(1);
		objs[EXPLOSION].setBegFrame(1);
		objs[EXPLOSION].setEndFrame(8); 
		for (int x = 1; x < 9; x++) {
			objs[EXPLOSION].setFrameDuration(x, 5);
		}
		
		objs[TORPEDO1].setFrame(1, BitmapFactory.decodeResource(res, R.drawable.torpedo1), 
				canvasWidth/75, canvasHeight/11);
		objs[TORPEDO1].setFrame(2, BitmapFactory.decodeResource(res, R.drawable.torpedo2), 
				canvasWidth/75, canvasHeight/11);
		objs[TORPEDO1].setRedraw(true);
		objs[TORPEDO1].setVisible(true);
		objs[TORPEDO1].setLoopFlag(true);			
		objs[TORPEDO1].setAnimated(true);
		objs[TORPEDO1].setFrameCount(2);
		objs[TORPEDO1].setCurFrame(1);	
		objs[TORPEDO1].setBegFrame(1);
		objs[TORPEDO1].setEndFrame(2); 
		objs[TORPEDO1].setFrameDuration(1, 10);
		objs[TORPEDO1].setFrameDuration(2, 10);
		
		objs[TORPEDO2].setFrame(1, BitmapFactory.decodeResource(res, R.drawable.torpedo1), 
				canvasWidth/75, canvasHeight/11);
		objs[TORPEDO2].setFrame(2, BitmapFactory.decodeResource(res, R.drawable.torpedo2), 
				canvasWidth/75, canvasHeight/11);
		objs[TORPEDO2].setRedraw(true);
		objs[TORPEDO2].setVisible(true);
		objs[TORPEDO2].setLoopFlag(true);			
		objs[TORPEDO2].setAnimated(true);
		objs[TORPEDO2].setFrameCount(2);
		objs[TORPEDO2].setCurFrame(1);	
		objs[TORPEDO2].setBegFrame(1);
		objs[TORPEDO2].setEndFrame(2); 
		objs[TORPEDO2].setFrameDuration(1, 10);
		objs[TORPEDO2].setFrameDuration(2, 10);
		
		objs[CLOUD].setFrame(1, BitmapFactory.decodeResource(res, R.drawable.clouds), 
				canvasWidth/5, canvasHeight/6);				
		objs[CLOUD].setRedraw(true);
		objs[CLOUD].setVisible(true);
		objs[CLOUD].setLoopFlag(true);			
		objs[CLOUD].setAnimated(true);
		objs[CLOUD].setFrameCount(1);
		objs[CLOUD].setCurFrame(1);	
		objs[CLOUD].setBegFrame(1);
		objs[CLOUD].setEndFrame(1);		
		objs[CLOUD].setFrameDuration(1, 10);
		// Needs canvasHeight above 200 so that min (50) stays below max.
		objs[CLOUD].setYpos(GetRandomInt(TOP_BORDER, canvasHeight/2-TOP_BORDER));
		objs[CLOUD].setXpos(GetRandomInt(TOP_BORDER, canvasWidth/2));
		objs[CLOUD].setdX(1);
		// Alpha 200 of 255 draws the cloud partly see-through.
		objs[CLOUD].setTransparency(200);
		objs[CLOUD].setDelayFrames(5);
		
		loadBackGround();
    	objectsCreated = true;
    }
    
    public void NewGame() {
    	int x;
    	curScore = 0; 
    	timeLeft = GAME_MILLISECS; // 2 minutes
    	quitTime = now() + GAME_MILLISECS; 
    	
    	// initialize statistic counters    	
    	shipsMissed = 0;
    	pointsMissed = 0;
    	torpedosFired = 0;
    	shipsSunk = 0;
    	
    	// first ship can be generated right away
    	generateTime = now();
    	
    	// retrieve settings from local file or use defaults if necessary
    	LoadGameData(); 
    	
    	// start clean when game restarts
    	if (objectsCreated) {
	    	for (x = CARRIER; x <= LAST_SHIP; x++) {
	    		objs[x].setVisible(false);
		    	objs[x].setdX(0);
		    	objs[x].setXpos(1);
		    	objs[x].setIsDamaged(false); // carrier can be damaged		    	
	    	}
	    	objs[EXPLOSION].setVisible(false);
	    	objs[TORPEDO1].setdY(0); // don't allow torpedo movement yet
	    	objs[TORPEDO2].setdY(0);
	    	objs[SUB].setIsPressed(false);
    	}
    	
    	// From the constructor the canvas size is still 0. onSizeChanged repeats this once the
    	// real size is known.
    	SetSubStart();
    	LoadTorpedos(); 
    	
    	// Set before objects exist on the first call. getIsRunning reports false until
    	// objectsCreated.
    	isRunning = true;
    	invalidate();
    	
    	// show simple instructions for novice players
    	if (highScore < LOW_HELP_SCORE) { 
	    	ShowLongToast("Tap SUB to fire");
	    	ShowLongToast("Tap left of SUB to move left");
	    	ShowLongToast("Tap right of SUB to move right");
	    	ShowLongToast("Hold down on SUB to drag left and right");
    	}
    }
    
    public void SetSubStart() {
    	objs[SUB].setXpos(canvasWidth/2 - (objs[SUB].getWidth()/2)); // center
    	objs[SUB].setYpos(canvasHeight-objs[SUB].getHeight()); // at bottom	
    	objs[SUB].setVisible(true);
    }
    
    public void LoadTorpedos() {
    	// this routine gets called frequently during game processing, it must be fast 
    	if (objs[TORPEDO1].getdY() == 0) { // only reload torpedos that aren't moving
	    	// Torpedoes sit 1 px either side of the sub. Launch speed, frame durations 3 and
	    	// transparency 150 are undone here on reload.
	    	objs[TORPEDO1].setXpos(objs[SUB].getXpos()-objs[TORPEDO1].getWidth()-1);
	    	objs[TORPEDO1].setYpos(canvasHeight-objs[TORPEDO1].getHeight());	
	    	objs[TORPEDO1].setVisible(true);
	    	objs[TORPEDO1].setFrameDuration(1,10); // slow it down from sub fire rates set elsewhere
	    	objs[TORPEDO1].setFrameDuration(2,10);
	    	objs[TORPEDO1].setTransparency(255); // set opaque
    	}
    	if (objs[TORPEDO2].getdY() == 0) {
	    	objs[TORPEDO2].setXpos(objs[SUB].getXpos()+objs[SUB].getWidth()+1);
	    	objs[TORPEDO2].setYpos(canvasHeight-objs[TORPEDO2].getHeight());	
	    	objs[TORPEDO2].setVisible(true);
	    	objs[TORPEDO2].setFrameDuration(1,10); // slow it down from sub fire rates set elsewhere
	    	objs[TORPEDO2].setFrameDuration(2,10);
	    	objs[TORPEDO2].setTransparency(255); // set opaque
    	}
    }            
           
    public long now() {
    	return System.currentTimeMillis();
    }
    
    public void loadBackGround() { 
    	Bitmap bm;

    	// With no size yet, the previous background is kept. backGround is static and therefore
    	// shared by every instance.
    	if ((getWidth() > 0) && (getHeight() > 0)) {
	    	// avoid scaling to a zero size
    		bm = BitmapFactory.decodeResource(res, R.drawable.water);
    		backGround = Bitmap.createScaledBitmap(bm, canvasWidth, canvasHeight, true);
    	}
    }
 
    
    @Override
    protected void onDraw(Canvas c) {  
       super.onDraw(c);
       
    	if (isRunning) { 
    		long begTime = now(); // start frame processing
    		
    		RenderObjects(c, paint);
    		ProcessObjects();    		    		
    		
    		long endTime = now(); // end frame processing
    		
    		// Measured from the frame's start, against quitTime, which ResumeGame shifts forward
    		// to exclude paused time.
    		timeLeft = quitTime - begTime; 
        	if (timeLeft <= 0) {
        		isRunning = false;
        		GameOver();
        	}        		    
    		
           // wait remaining time and ask for the next frame  
        	if (isRunning) {
		        // Frames are requested only while running. Once isRunning is false, no further
		        // frame is requested here.
		        Sleeper(begTime, endTime);    	    
    	        invalidate();  // request another frame
        	}
        }  
    }
    
    public void RenderObjects(Canvas c, Paint p) {
        c.drawBitmap(backGround, 0, 0, p); // draw the background bitmap  
        DrawGameObjects(c, p);                  
        showScore(c, p);
        showDebugInfo(c, p);    
    }      
    
    public void ProcessObjects() {
        // Move, then collide, then spawn. A newly spawned ship is moved once before it can be hit.
        moveObjects();        
        handleCollisions();                
        GenerateShips();        	            	
    }
    
    public void GameOver() {
    	// Both torpedoes are stopped so LoadTorpedos puts them back at the sub under the dialog.
    	objs[TORPEDO1].setdY(0);
    	objs[TORPEDO2].setdY(0);
    	LoadTorpedos();
    	SaveGameData();
    	
	   	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	   	builder.setMessage("Game Over, Play Again?");
	   	// Not cancelable, so the player must choose a new game or exit.
	   	builder.setCancelable(false);
	   	builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	   		public void onClick(DialogInterface dialog, int id) {
	   			NewGame();
	   			return;
	   		}
	   	});
	   	builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
	   		public void onClick(DialogInterface dialog, int id) {
	   			Abort();
	   			return;
	   		}
	   	});

	   	builder.create().show();
    }
    
    public void SetSpeed() {
		final CharSequence[] items =
			{"Slow", "Medium", "Fast"};

		AlertDialog.Builder dialog_builder = new AlertDialog.Builder(mContext);
		dialog_builder.setTitle("Select Game Speed");
		dialog_builder.setIcon(R.drawable.submarine1);
		dialog_builder.setItems(items, new DialogInterface.OnClickListener() {

			// onClick method runs when user has selected from dialog
			public void onClick(DialogInterface dialog, int item) {
				// Item index matches the GAME_SLOW, GAME_MEDIUM and GAME_FAST values 0 to 2, so
				// the items order must follow them.
				if (item == GAME_SLOW) { // make it easier
					gameSpeed = GAME_SLOW;
					carrierSpeed = 1;
					cruiseShipSpeed = -1;					
					if (canvasWidth < LARGE_SCREEN) {
						destroyerSpeed = -2;
						piratesSpeed = -3;
						ptboatSpeed = 3;						
					} else {
						destroyerSpeed = -3;						
						piratesSpeed = -4;
						ptboatSpeed = 5;	
					}
					objs[CARRIER].setdX(carrierSpeed);
			    	objs[DESTROYER].setdX(destroyerSpeed);
			    	objs[PIRATES].setdX(piratesSpeed);
			    	objs[PTBOAT].setdX(ptboatSpeed);
			    	objs[CRUISESHIP].setdX(cruiseShipSpeed);
				} else if (item == GAME_MEDIUM) {
					gameSpeed = GAME_MEDIUM;
					carrierSpeed = 2;
					cruiseShipSpeed = -2;					
					if (canvasWidth < LARGE_SCREEN) {
						destroyerSpeed = -3;
						piratesSpeed = -4;
						ptboatSpeed = 4;
					} else {
						destroyerSpeed = -4;
						piratesSpeed = -5;
						ptboatSpeed = 5;		
					}
					objs[CARRIER].setdX(carrierSpeed);
			    	objs[DESTROYER].setdX(destroyerSpeed);
			    	objs[PIRATES].setdX(piratesSpeed);
			    	objs[PTBOAT].setdX(ptboatSpeed);
			    	objs[CRUISESHIP].setdX(cruiseShipSpeed);
				} else if (item == GAME_FAST) { // more difficult
					gameSpeed = GAME_FAST;
					if (canvasWidth < LARGE_SCREEN) {
						carrierSpeed = 3;						
						destroyerSpeed = -4;
						piratesSpeed = -5;
						ptboatSpeed = 5;	
					} else {
						carrierSpeed = 4;
						destroyerSpeed = -5;
						piratesSpeed = -6;
						ptboatSpeed = 6;
						cruiseShipSpeed = -4;	
					}
					objs[CARRIER].setdX(carrierSpeed);
			    	objs[DESTROYER].setdX(destroyerSpeed);
			    	objs[PIRATES].setdX(piratesSpeed);
			    	objs[PTBOAT].setdX(ptboatSpeed);
			    	objs[CRUISESHIP].setdX(cruiseShipSpeed);
				}				
			}
		});
		dialog_builder.create().show();
	}

	public void SetMaxShips() {
		final CharSequence[] items =
			{"1 Ship", "2 Ships", "3 Ships", "4 Ships", "5 Ships"};

		AlertDialog.Builder dialog_builder = new AlertDialog.Builder(mContext);
		dialog_builder.setTitle("How Many Ships Do You Want at Once?");
		dialog_builder.setIcon(R.drawable.ptboat2);
		dialog_builder.setItems(items, new DialogInterface.OnClickListener() {
			// onClick method runs when user has selected
			public void onClick(DialogInterface dialog, int item) {
				// number corresponds to item index above
				maxShips = item+1;
			}
		});
		dialog_builder.create().show();
	}

	
	public void Sleeper(long beg, long end) {
    	elapsedTime = end - beg; // time to process single frame
		if (elapsedTime > 0) {
			// Integer maths. A 10 ms frame gives 100 fps, overTime 50 and a sleep of 50/50 = 1 ms.
			// Frames taking 20 ms or more never sleep.
			framesPerSec = 1000 / elapsedTime; // calculate actual fps 
			if (framesPerSec > MAX_FPS) { // check if we are going too fast
				overTime = framesPerSec-MAX_FPS; // extra time we can sleep
				sleepTime = overTime / MAX_FPS; // milliseconds to sleep
				if (sleepTime > 0) {
					sleep(sleepTime); // sleep at appropriate length for max fps
				}
			}
		}    	
    }
    
    public void showDebugInfo(Canvas c, Paint p) {
    	debugStr="last pirate frame: "+objs[PIRATES].getEndFrame();
    	
    	if (debug && (debugStr != "") && (debugStr.length() != 0)) {
	        p.setARGB(150,255,0,0); // reddish background        	
	        c.drawRect(1, TOP_BORDER+5, canvasWidth, TOP_BORDER+DEBUG_HEIGHT-5, p);
	        p.setTypeface(Typeface.DEFAULT_BOLD);
	        p.setColor(Color.WHITE); // white text          
	        int textSize;
	        if (canvasWidth > 1000) {
	        	textSize = 25; // larger font for wide screens
	        } else if (canvasWidth > LARGE_SCREEN) {
	           	textSize = 20;
	        } else {
	           	textSize = 15;
	        }	        
	        p.setTextSize(textSize);
	        c.drawText(debugStr, 1, TOP_BORDER+DEBUG_HEIGHT-15, p);
    	}    	
    }    
    
    public void showScore(Canvas c, Paint p) {
    	String str = ""; 
        p.setARGB(130, 0, 33, 66); // dark blue
        c.drawRect(1, 1, canvasWidth, TOP_BORDER, p);
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setColor(Color.WHITE);
        int textSize = 25; 
        p.setTextSize(textSize);
    
        float strWidth = canvasWidth+1; // shrink text until fits in canvas
        
        // strWidth starts above any bound, so the line is always built at least once. Text shrinks
        // from 24 down to at most 5 until it fits in canvasWidth - 100, e.g. 620 px on a 720 px
        // wide view.
        while ((strWidth > (canvasWidth-SCORE_BORDER)) && (textSize > 5)) {
    		str = "";
        	str = str + "  Torpedos Fired: " + torpedosFired;
        	str = str + "        Ships Sunk: " + shipsSunk;        	
	        str = str + "        Ships Missed: " + shipsMissed;	        
	        str = str + "        High Score: " + highScore;	        
	        str = str + "        Score: " + curScore; 
	        str = str + "        Time Left: " + (timeLeft/1000); 	                
	        textSize--; // shrink text
	        p.setTextSize(textSize);
	        strWidth=p.measureText(str); // measure length of string at this text size
        }        
        c.drawText(str,1,TOP_BORDER-20,p); // draw the fitted score line

        if (debug) {
        	showGameInfo(c,p);
        }
    }
    
    public void showGameInfo(Canvas c, Paint p) {    
        p.setColor(Color.GRAY); // gray, displayed smaller in lower corners
        p.setTextSize(15); // shrink text to 15
		c.drawText(" "+gameSpeed,2,canvasHeight-12,p);	    	              	
		c.drawText(" "+maxShips,(canvasWidth-20),canvasHeight-12,p);		
    }
    
    public void moveObjects() {
    	 for (int x = FIRST_SHIP; x <= LAST_SHIP; x++) {
        	   if (objs[x].getVisible() && (objs[x].getdX() != 0)) {
        		   MoveShip(objs[x], x);
        	   } 
         }
         MoveTorpedo(objs[TORPEDO1]);
         MoveTorpedo(objs[TORPEDO2]);
         MoveClouds(objs[CLOUD]);
    }
    
    public void DrawGameObjects(Canvas c, Paint p) {    	
    	 long curTime = System.currentTimeMillis();    	    	
         for (int x = 0; x < OBJ_COUNT; x++) {     	
        	obj = objs[x]; // current object
        	// Objects with a show time only have their visibility timing updated in this pass;
        	// they are not drawn here.
        	if (obj.getShowTime() > 0) { // object has special processing
        		HandleSpecialObjects(obj, curTime);
        	} else { 
        		HandleObjects(obj, c, p); 
        	}
         }        
    }
    
    public void HandleObjects(Objects obj, Canvas c, Paint p) {
    	int frame, begFrame, endFrame, frameDur, curDuration;
    	
    	 if (obj.getVisible() &&  obj.getRedraw()) { // only draw visible objects
    		if (obj.getIsAnimated()) {
        		// handle animated graphics    			     
    			// get animation attributes for frame range and frame durations
    			frame = obj.getCurFrame();
    			begFrame = obj.getBegFrame();
    			endFrame = obj.getEndFrame();
    			frameDur = obj.getFrameDuration(frame);    
    			curDuration = obj.getcurDuration(frame);
    			
    			// apply object transparency
    			p.setAlpha(obj.getTransparency());
    					
    			// draw this object
    			c.drawBitmap(obj.getFrame(frame), obj.getXpos(), obj.getYpos(), p);

    			// Each frame is drawn frameDur+1 times before advancing. With duration 5, the
    			// counter runs 0..5, so the frame shows for 6 draws. The counter is kept per
    			// frame, so each frame's count restarts at 0 when it is left.
    			if ((curDuration+1) > frameDur) {
    				obj.setcurDuration(frame,0);
    				if ((frame+1) > endFrame) { // range is beg to end
    					// A non-looping animation hides itself after its end frame, which is how a
    					// one-shot such as the explosion ends.
    					if (!obj.getLoopFlag()) {
    						obj.setVisible(false); // don't loop it, make it disappear now
    						obj.setCurFrame(begFrame);	// and reset to beg frame    								
    					} else {
    						obj.setCurFrame(begFrame);	// loop back to beg frame
    					}
    				} else {
    					obj.setCurFrame(frame+1);
    				}
    			} else {
    				obj.setcurDuration(frame,curDuration+1); // increment duration counter
    			}    
    		} else { // handle non-animated objects	
				 c.drawBitmap(obj.getBitmap(), obj.getXpos(), obj.getYpos(), p);
    		}
    	}
    }    
    
    public void HandleSpecialObjects(Objects obj, long curTime) {
    	// handle special objects -- only called when showTime > 0
    	if (obj.getVisible() && (obj.getBeginTime() > 0) && (obj.getBeginTime() <= curTime)) {			
			// object was visible and we are in time range to show it
			if ((curTime - obj.getBeginTime()) > obj.getShowTime()) {
				// object has been visible for designated show time, hide it now
				obj.setVisible(false);
				if (obj.getLoopFlag() && (obj.getLoopInterval() > 0)) {
					// Looping objects are rescheduled loopInterval ms ahead. A begin time of 0
					// marks the object as finished and it is never shown again.
					obj.setBeginTime(obj.getLoopInterval() + curTime);
					// looping is enabled and loop interval set
					if (obj.getRotates()) {
						obj.setRotatedBitmap(obj.getBitmap(), obj.getRotationRate()); // rotate bitmap						
					}					
				}
				else { // not looping or loop interval not set properly
					obj.setBeginTime(0); // we are all finished
				}
			}
		}
    }
    
    public void handleCollisions() {  
    	// see if sub torpedos have hit any ships
    	for (int ship = FIRST_SHIP; ship <= LAST_SHIP; ship++) { // 1 through 5
    		// Ships with dX 0 are skipped, so a ship that was just sunk or has left the screen
    		// cannot be hit again in the same frame.
    		if (objs[ship].getVisible() && (objs[ship].getdX() != 0)) {
    			// check for hit against any ship by both torpedos
    	    	if ((objs[TORPEDO1].getdY() != 0) && (collided(objs[ship], ship, objs[TORPEDO1]))) {
    	    		BombSound();
    	    		// Only a torpedo whose dY was zeroed by the hit is repositioned. The other
    	    		// keeps flying.
    	    		LoadTorpedos(); // prepare torpedo1 and torpedo2 for fire
    	    	} 
    	    	if ((objs[TORPEDO2].getdY() != 0) && (collided(objs[ship], ship, objs[TORPEDO2]))) {
    	    		BombSound();    	    		
    	    		LoadTorpedos(); // prepare torpedo1 and torpedo2 for fire
    	    	} 
    		}
    	}
    }

    public boolean collided(Objects shipObj, int shipNum, Objects torpedoObj) {
    	 // tests overlap of the bounding rectangles of ship and torpedo
    	 boolean result = false;
    	 
    	 int sx1 = (int)shipObj.getXpos();
    	 int sy1 = (int)shipObj.getYpos(); 
    	 int sx2 = sx1+shipObj.getWidth();
    	 int sy2 = sy1+shipObj.getHeight(); 
    	 int tx1 = (int)torpedoObj.getXpos();
    	 int ty1 = (int)torpedoObj.getYpos(); 
    	 int tx2 = tx1+torpedoObj.getWidth();
    	 int ty2 = ty1+torpedoObj.getHeight();
        
    	 Rect shipRect = new Rect(sx1, sy1, sx2, sy2);
    	 Rect torpedoRect = new Rect(tx1, ty1, tx2, ty2);    	       	 
         
    	 if (Rect.intersects(shipRect, torpedoRect)) {
    		 boolean isSunk = false;    		
    		 // A carrier takes two hits. The first switches it to damaged frames 3 to 4 without
    		 // scoring, and the second sinks it and restores frames 1 to 2 for its next run.
    		 if (shipNum == CARRIER) { // only carriers can survive torpedo on first hit
    			 if (shipObj.getIsDamaged()) {
        			 shipObj.setIsDamaged(false); // second hit sinks it
        			 shipObj.setVisible(false);  
        			 shipObj.setdX(0); // don't allow movement while going down
        			 shipObj.setCurFrame(1); // reset to undamaged frames
        			 shipObj.setBegFrame(1); 
        			 shipObj.setEndFrame(2);
        			 isSunk = true;        			 
    			 } else {
    	   		    	shipObj.setIsDamaged(true); // next hit will sink it
    	   		    	shipObj.setCurFrame(3);
    	   		    	shipObj.setBegFrame(3); 
    	   		    	shipObj.setEndFrame(4); // play damaged frames            
    	    	 } 
    		 } else { // all other craft always sunk on first hit, including cruiseship
       		    	shipObj.setVisible(false);   
       		    	shipObj.setdX(0); // don't allow movement while going down
       		    	isSunk = true;       		    	
    		 }
       		 // A hit always stops and hides the torpedo, even a non-sinking carrier hit, so
       		 // LoadTorpedos can reload it at the sub.
       		 torpedoObj.setdY(0); // stop torpedo so it gets reloaded       		 
       		 torpedoObj.setVisible(false);    // turn off torpedo    
       		 
       		 // display explosion
       		 objs[EXPLOSION].setXpos(shipObj.getXpos()+(shipObj.getWidth()/2));
       		 objs[EXPLOSION].setYpos(shipObj.getYpos());
       		 objs[EXPLOSION].setVisible(true);
       		 objs[EXPLOSION].setCurFrame(1);
       		 // explosion frame sequence 1 through 8 will play automatically from onDraw logic
       		 
       		 if (isSunk) {       		 
       			 // Point values can be negative: sinking the cruise ship at a score of 1500 leaves
       			 // 500.
       			 curScore = curScore + shipObj.getPointValue(); // give/take points
       			 shipsSunk++;
       		 }
       		 result = true;
       	}
    	return result;
    }
    
    public void sleep(long millisecs){
        try {
        	// Called from onDraw, so the sleep holds the UI thread. An interrupt only ends the
        	// sleep early.
        	Thread.sleep(millisecs);
        } catch (InterruptedException e) {
        }
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		xPos=event.getX(); // x touch position (on screen)
	    yPos=event.getY(); // y touch position (on screen)	    
	    int action = event.getAction(); // touch action (down, move, up)
	   
	    // handle movement of sub here
	    return handleSub(action);	       			
	}	
		
	public boolean handleSub(int action) {			    
	    boolean result = true; 
	    
	    // Only touches in the bottom 200 px act. On a 720 px tall view, y < 520 is ignored.
	    // Returning false on ACTION_DOWN means Android delivers no further events of that gesture
	    // to this view.
	    if (yPos < (canvasHeight-BOTTOM_BORDER)) {
	    	result = false; // ignore touches above the bottom control zone of the screen
	    } else {
	
		    float subPos = objs[SUB].getXpos();
		    // With the sub at x 500 and width 71, x < 440 steps left and x > 631 steps right.
		    // Anything in between fires or drags.
		    if (xPos < subPos-SUB_DX) { // touch was far to sub's left, move left!
		    	if (action == MotionEvent.ACTION_DOWN) { // touch down only!
					// Keeps the new sub x past the sub plus torpedo width, leaving room for
					// TORPEDO1 on the sub's left.
					if (subPos-SUB_DX > (objs[SUB].getWidth()+objs[TORPEDO1].getWidth())) {				
					    objs[SUB].setXpos(subPos-SUB_DX);  
					    LoadTorpedos(); // reprocess torpedos around new sub
					}
		    	}
			} else if (xPos > subPos+objs[SUB].getWidth()+SUB_DX) { // move right to right edge
				if (action == MotionEvent.ACTION_DOWN) { // touch down only here       				
					// Keeps room on the right edge for TORPEDO2, which sits just right of the sub.
					if (subPos+objs[SUB].getWidth()+objs[TORPEDO1].getWidth()+SUB_DX < canvasWidth) {
						objs[SUB].setXpos(subPos+SUB_DX);
						LoadTorpedos();
					}
				} 
			} else { // touch is (roughly) on top of submarine, fire torpedos in order!
				// Firing happens on release, so a drag that starts on the sub does not also fire.
				// TORPEDO1 goes first. If both are in flight, the tap does nothing.
				if (action == MotionEvent.ACTION_UP) { // touch up only here
					if (objs[TORPEDO1].getdY() == 0) {
						torpedosFired++;
						objs[TORPEDO1].setdY(GetTorpedoSpeed());  
						// set torpedo animation speed quite high when launched
						objs[TORPEDO1].setFrameDuration(1,3);
				    	objs[TORPEDO1].setFrameDuration(2,3);
				    	objs[TORPEDO1].setTransparency(150); 
					} else if (objs[TORPEDO2].getdY() == 0) {
						torpedosFired++;
						objs[TORPEDO2].setdY(GetTorpedoSpeed());
						// set torpedo animation speed quite high when launched
						objs[TORPEDO2].setFrameDuration(1,3);
				    	objs[TORPEDO2].setFrameDuration(2,3);
				    	objs[TORPEDO2].setTransparency(150); 
					}			
				} else if (action == MotionEvent.ACTION_MOVE) {
					// move the sub directly to the motion event so the user can drag it
					// don't let the user move closer than sub width to an edge
					if ((xPos > objs[SUB].getWidth()+10) && (xPos < canvasWidth-objs[SUB].getWidth()-(objs[TORPEDO1].getWidth()*2))) {
						// center sub on the dragged screen position						
						objs[SUB].setXpos(xPos-(objs[SUB].getWidth()/2));
						LoadTorpedos();								
					}
				}
			}
	    }
	    return result;       			
	}   	
	

	/**
	 * Negative dY moves a torpedo up. Any speed other than medium or fast uses -3.
	 */
	public long GetTorpedoSpeed() {
		long result = -3;
		if (gameSpeed != GAME_SLOW ) {
			if (gameSpeed == GAME_MEDIUM) {
				result = -4; // move quickly but not too fast for these low resolution graphics at high flight speeds
			} else if (gameSpeed == GAME_FAST) {
				result = -6; // move quickly but not too fast for these low resolution graphics at high flight speeds
			}
		}		
		return result;
	}
		
    public void GenerateShips() {
    	// generate random ships
    	if (generateTime <= now()) { // we scheduled the next ship, see if it is time
    		// schedule the next ship generation
        	switch (gameSpeed) { // set max time to wait for next ship at game speed
        		case GAME_SLOW:
        			// The next attempt comes a random 0 to 4999 ms later on slow, 0 to 2999 on
        			// medium, and 0 to 999 on fast.
        			generateTime = now() + rand.nextInt(GAME_SLOW_REGEN_MS);
        			break;
        		case GAME_MEDIUM:
        			generateTime = now() + rand.nextInt(GAME_MEDIUM_REGEN_MS);
        			break;
        		case GAME_FAST:
					generateTime = now() + rand.nextInt(GAME_FAST_REGEN_MS);
					break;
        		// An unknown speed leaves generateTime in the past, so a spawn is attempted every
        		// frame.
        		default:
        			break;
        	}
		
        	int visibleShips = 0;
    		for (int x = FIRST_SHIP; x <= LAST_SHIP; x++) {
    			if (objs[x].getVisible()) { 
    				visibleShips++;
    			}
    		}    		
        	if (visibleShips < maxShips) { // not too many visible ships yet, respond to user setting
		       	// i is drawn once and tested against rising thresholds (with maxChance 50: <50,
		       	// <100, <300, <600). Where a branch's ship is already visible, the same i falls
		       	// through to the next branch, so busier screens shift odds toward later ships.
		       	int i = rand.nextInt(SHIP_REGEN_UPPER_RANGE); // select the ship we want        	
		       	// 1000/20 = 50, so the cruise ship is considered on 5% of draws and pirates on 10%
		       	// cumulatively.
		       	int maxChance = SHIP_REGEN_UPPER_RANGE/20; // take action if under 50 points on scale of 0 to 1000
		   		// insert new ships fairly infrequently at fair speeds
		       	if (!objs[CRUISESHIP].getVisible() && (i < maxChance)) {
		       		if (GetRandomInt(1,SHIP_REGEN_UPPER_RANGE) < SHIP_REGEN_UPPER_RANGE/2) {
		       			// big guy -- slow moving, hitting it costs points
			       		objs[CRUISESHIP].setXpos(canvasWidth);
			       		objs[CRUISESHIP].setdX(cruiseShipSpeed); 
			       		objs[CRUISESHIP].setVisible(true); // make it visible when done pos
		       		} 
				// hard to hit ship that zooms by	       			
		       	} else if (!objs[PIRATES].getVisible() && (i < maxChance*2)) {
		       		// GetRandomInt(1, 1000) yields 1 to 999, so this passes about 80% of the time.
		       		// The cruise ship and carrier checks pass about half the time.
		       		if (GetRandomInt(1,SHIP_REGEN_UPPER_RANGE) < SHIP_REGEN_UPPER_RANGE*8/10) {  // pirates rare
		       			objs[PIRATES].setXpos(canvasWidth);  // known to be FAST
		       			objs[PIRATES].setVisible(true); // make it visible when done pos
			       		objs[PIRATES].setdX(piratesSpeed); 
			       		OogaSound();
		       		}
		       	} else if (!objs[PTBOAT].getVisible() && (i < maxChance*6)) {
		       		// PT boats and carriers enter from just off the left edge moving right. The
		       		// other ships enter at the right edge moving left.
		       		objs[PTBOAT].setXpos(1-objs[PTBOAT].getWidth()); 
		       		objs[PTBOAT].setVisible(true); // make it visible when done pos
		       		objs[PTBOAT].setdX(ptboatSpeed); 
		       	} else if (!objs[DESTROYER].getVisible() && (i < maxChance*12)) {
		       		objs[DESTROYER].setXpos(canvasWidth);
		       		objs[DESTROYER].setdX(destroyerSpeed);  
		       		objs[DESTROYER].setVisible(true); // make it visible last
		       	} else if (!objs[CARRIER].getVisible()){ 
		       		// otherwise let the aircraft carrier traverse past slowly, half the time
		           		if (GetRandomInt(1,SHIP_REGEN_UPPER_RANGE) < SHIP_REGEN_UPPER_RANGE/2) { 
				    		objs[CARRIER].setXpos(1-objs[CARRIER].getWidth()); 
				    		objs[CARRIER].setdX(carrierSpeed);  
				    		objs[CARRIER].setVisible(true); // make it visible last
		           			PingSound();
		           		}
			   		}
        	} // else there are too many ships on the screen, let generate time get reset again
    	}        	
    }        

    public void PingSound() {
       	if (soundOn) SoundManager.playSound(PING_SND, 1);
    }
    
    public void ClickSound() {
       	if (soundOn) SoundManager.playSound(CLICK_SND, 1);
    }

    public void BombSound() {
       	if (soundOn) SoundManager.playSound(BOMB_SND, 1);
    }    
    
    public void OogaSound() {
       	if (soundOn) SoundManager.playSound(OOGA_SND, 1);
    }    
    
    /**
     * Saves first, because System.exit ends the process without further callbacks.
     */
    public void Abort() {
    	isRunning = false;
        SaveGameData();        
    	System.exit(0);    	
    }
    
    public int GetRandomInt(int min, int max) { 
    	// requires: min < max
    	int num;
    	// Returns a value from min to max-1: nextInt(max) gives 0 to max-1, and draws below min
    	// are redrawn. max must be positive, and min must be below max, or no draw can pass the
    	// loop.
    	do {
    		num = rand.nextInt(max);
    	} while ((num < min) || (num > max));
    	return num;
    }
    
    
    public void MoveShip(Objects obj, int shipNum) {	
    	// Callers in this class already skip zero dX. This also resets any ship passed in with no
    	// speed.
    	if (obj.getdX() == 0) {
    		// safety first, make sure moving objects aren't moving zero pixels per move!
    		obj.setVisible(false); // don't draw this!
    		obj.setIsDamaged(false); // not damaged 
			obj.setCurFrame(1); // reset to undamaged frame
			if (shipNum == CARRIER) {
				obj.setBegFrame(1); 
				obj.setEndFrame(2); // reset animation loop
			}
    		return;
    	}    	    	
		// Delay frames throttle slow ships. With 30, the counter skips 30 calls and moves on the
		// 31st. The cruise ship at dX -1 therefore moves 1 px every 31 frames.
		int count = obj.getDelayFrames(); // frames to delay to slow ships
		if (count > 0) {
			if (obj.getDelayCount() < count) {
				obj.setDelayCount(obj.getDelayCount()+1);
				return; // skip this frame
			} else {
				obj.setDelayCount(0); // reset counter and process frame rendering this pass
			}
		}    	
		
    	if (obj.getdX() > 0 ) { // moving left to right
    		// A right-moving ship leaves once its left edge would pass canvasWidth - 10. A
    		// left-moving ship leaves only after it is fully past x 10.
    		if ((obj.getXpos() + obj.getdX() + RIGHT_BORDER) > canvasWidth) {		    		
	    		obj.setVisible(false); // don't draw this!    			
	    		// dX 0 marks the ship as idle. moveObjects and handleCollisions skip it until
	    		// GenerateShips gives it a speed again.
	    		obj.setdX(0);  //  no more movement
	    		obj.setXpos(0);  // reset position
	    		obj.setIsDamaged(false); // not damaged
    			obj.setCurFrame(1); // reset to undamaged frame
    			if (shipNum == CARRIER) {
    				obj.setBegFrame(1); 
    				obj.setEndFrame(2); // reset animation loop
    			} 	
    	    	
    			// Letting the cruise ship pass is not counted as a miss, since hitting it costs
    			// points.
    			if (shipNum != CRUISESHIP) {
    				shipsMissed = shipsMissed + 1; // cruiseship doesn't count as missed
    				pointsMissed = pointsMissed + obj.getPointValue();
    			}
    		} else {
    			// reset xpos  
    			obj.setXpos(obj.getXpos()+obj.getdX());
    		}  	    		
    	} else if (obj.getdX() < 0 ) { // moving right to left	    	    		
    		if ((obj.getXpos() + obj.getWidth()) < LEFT_BORDER) {		    		
	    		obj.setVisible(false); // don't draw this!    			
	    		obj.setdX(0); // no more movement
	    		obj.setXpos(0); // reset position   
	    		obj.setIsDamaged(false); // not damaged
    			obj.setCurFrame(1); // reset to undamaged frame
    			if (shipNum == CARRIER) {
    				obj.setBegFrame(1); 
    				obj.setEndFrame(2); // reset animation loop
    			} 
    			if (shipNum != CRUISESHIP) {
    				shipsMissed = shipsMissed + 1; 	    			
    				pointsMissed = pointsMissed + obj.getPointValue();
    			}
    		} else {
    	    	// reset xpos
    	    	obj.setXpos(obj.getXpos()+obj.getdX());
    		}
    	}
	}  
    
    public void MoveClouds(Objects obj) {    	
		int count = obj.getDelayFrames(); // frames to delay to slow clouds
		if (count > 0) {
			if (obj.getDelayCount() < count) {
				obj.setDelayCount(obj.getDelayCount()+1);
				return; // skip this frame
			} else {
				obj.setDelayCount(0); // reset counter and process frame rendering this pass
			}
		}   
		
		if ((obj.getXpos() + obj.getdX() + RIGHT_BORDER) > canvasWidth) {		    		
			obj.setXpos(0 - obj.getWidth());  //  move off canvas left
			// Picks y from 0 to h/2 - 51. On a 720 px tall view that is 0 to 309.
			obj.setYpos(GetRandomInt(TOP_BORDER,canvasHeight/2) - TOP_BORDER); // new cloud ypos
		} else {
			// reset xpos  
			obj.setXpos(obj.getXpos()+obj.getdX());				
		}	
	}
    
    public void MoveTorpedo(Objects obj) {
     	if ((obj.getdY() != 0) && obj.getVisible()) { // first test is quick		
    		obj.setYpos(obj.getYpos()+obj.getdY());
    		// A torpedo that reaches the score bar stops and is reloaded at the sub.
    		if (obj.getYpos() < TOP_BORDER) {
    			obj.setdY(0); // we hit the top, don't let it keep moving!    			
    			LoadTorpedos(); // reload torpedos at the sub
    		}
    	}     	
    }
    
    public void SaveGameData() {
    	if (curScore > highScore) {
    		highScore = curScore; // save higher of current or high score
    	}
    		  
        // Four lines in this order: high score, max ships, speed, and sound as 1 or 0.
        // LoadGameData reads them back in the same order, so both must change together.
        String dataStr=highScore+"\n"+maxShips+"\n"+gameSpeed+"\n";         
        if (soundOn)
        	dataStr = dataStr+"1\n";
        else
            dataStr = dataStr+"0\n";
        
        try {
			// MODE_PRIVATE replaces the whole file on each save.
			OutputStreamWriter out = new OutputStreamWriter(
					mContext.openFileOutput(DATAFILE, Context.MODE_PRIVATE));
		    out.write(dataStr);
		    out.close();	
		} catch (FileNotFoundException e) {
            ShowLongToast("Can't Save The Score File"); 
		} catch (IOException e) {
			ShowLongToast("Error Accessing Score File"); 
		}    	
    }
    
    public void LoadGameData() {
		if (debug) ShowShortToast("Loading Game Data");
		try { 
			InputStream instream = mContext.openFileInput(DATAFILE);
			
			if (instream != null) {
				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line;
						
				line = buffreader.readLine();  
				highScore = GetInt(line);
				if (highScore < 0) { // negative high score is invalid
					highScore = 0;
				}
				line = buffreader.readLine();  
				maxShips = GetInt(line);
				// A zero, which is also what a missing or unparsable line gives, falls back to two
				// ships. Negative values are kept as read.
				if (maxShips == 0) {
					maxShips = 2; // default is two ships at once for novices!
				}
				line = buffreader.readLine();  
				gameSpeed = GetInt(line);
				// Only 0, 1 and 2 change ship speeds below. Any other value leaves the speed
				// fields as they were.
				if (gameSpeed < 0) { // negative gameSpeed is invalid
					gameSpeed = GAME_MEDIUM;
				}
				// reset game speed values for objects based on settings above
				if (gameSpeed == GAME_SLOW) { // make it easier
					carrierSpeed = 1;
					destroyerSpeed = -2;
					piratesSpeed = -4;
					ptboatSpeed = 3;
					cruiseShipSpeed = -1;
			    	objs[CARRIER].setdX(carrierSpeed);
			    	objs[DESTROYER].setdX(destroyerSpeed);
			    	objs[PIRATES].setdX(piratesSpeed);
			    	objs[PTBOAT].setdX(ptboatSpeed);
			    	objs[CRUISESHIP].setdX(cruiseShipSpeed);
				} else if (gameSpeed == GAME_MEDIUM) {
					carrierSpeed = 2;
					destroyerSpeed = -3;
					piratesSpeed = -5;
					ptboatSpeed = 4;
					cruiseShipSpeed = -2;
			    	objs[CARRIER].setdX(carrierSpeed);
			    	objs[DESTROYER].setdX(destroyerSpeed);
			    	objs[PIRATES].setdX(piratesSpeed);
			    	objs[PTBOAT].setdX(ptboatSpeed);
			    	objs[CRUISESHIP].setdX(cruiseShipSpeed);
				} else if (gameSpeed == GAME_FAST) { // more difficult
					carrierSpeed = 4;
					destroyerSpeed = -5;
					piratesSpeed = -8;
					ptboatSpeed = 7;
					cruiseShipSpeed = -4;
			    	objs[CARRIER].setdX(carrierSpeed);
			    	objs[DESTROYER].setdX(destroyerSpeed);
			    	objs[PIRATES].setdX(piratesSpeed);
			    	objs[PTBOAT].setdX(ptboatSpeed);
			    	objs[CRUISESHIP].setdX(cruiseShipSpeed);
				}			
				line = buffreader.readLine();  
				// Any nonzero value turns sound on; 0 or an unreadable line turns it off.
				if (GetInt(line) == 0) { // sound flag
					soundOn=false; 
				} else {
					soundOn = true;
				}
				instream.close();
			} else {
				ShowLongToast("Error Loading Game Data"); 
				UseDefaults(); // something went wrong! 
			}
		} catch (FileNotFoundException e) {
			// A missing data file gives sound on, even though the field starts false.
			UseDefaults();
		} catch (IOException e) {
			UseDefaults();
		}
    }
    
    /**
     * Only ship speeds and sound are reset here. High score, max ships and game speed keep their
     * current values.
     */
    public void UseDefaults() {
		ShowShortToast("Using Default Game Values");
		carrierSpeed = CARRIER_SPEED;
		destroyerSpeed = DESTROYER_SPEED;
		piratesSpeed = PIRATES_SPEED;
		ptboatSpeed = PTBOAT_SPEED;
		cruiseShipSpeed = CRUISESHIP_SPEED;
		soundOn = true; // default sound is on
		objs[CARRIER].setdX(carrierSpeed);
		objs[DESTROYER].setdX(destroyerSpeed);
		objs[PIRATES].setdX(piratesSpeed);
		objs[PTBOAT].setdX(ptboatSpeed);
		objs[CRUISESHIP].setdX(cruiseShipSpeed);
    }
    
    public int GetInt(String str) {
    	int intVal = 0;
    	
    	try {
    		// Integer.parseInt throws NumberFormatException on null, so a line missing at end of
    		// file also reads as 0.
    		intVal = Integer.parseInt(str);
    	} catch (NumberFormatException e) {
   		  	ShowShortToast("Integer Parse Error");
    	}
    	return intVal;
    }
        
    public void ShowLongToast(String str) {
		   Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
    }    	

    public void ShowShortToast(String str) {
		   Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }  	    
}
