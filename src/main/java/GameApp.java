/*
 * An applet base for a frame-based game. start() launches a thread whose run() loop does four
 * things each frame: reads the key state, calls the hook for the current mode, draws offscreen and
 * repaints, then sleeps so the frame lasts about WAIT_TIME milliseconds. The AWT mouse and key
 * callbacks only record state in fields, which the loop and subclasses poll. Each mode-switch
 * method sets mode and clears that recorded input. The run, paint and sound hooks do nothing here,
 * so behaviour comes from overriding them, and stop() ends the loop by clearing the thread
 * reference that run() checks.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Date;

public class GameApp extends Applet implements Runnable ,MouseListener, MouseMotionListener, KeyListener {

	//エントリーアプリ
	protected InterEntryApp entryApp;						/** 得点獲得アプリ （ここに）				*/
	
	//ゲーム状況
	private volatile Thread animation;          			/** スレッド								*/
	protected Graphics offscreen;               			/** オフスクリーン							*/
	/**
	 * run() calls startTitle before its loop, so the loop never sees MODE_READY, which has no case
	 * in its switch anyway.
	 */
	protected int mode	=	MODE_READY;         			/** ゲームモード							*/

	/**
	 * These values are only compared in the switch statements of run() and handleKeyboard, so they
	 * just need to be distinct.
	 */
	protected final static int MODE_READY = -1;				/** モード準備								*/
	protected final static int MODE_TITLE = 0;				/** モードタイトル							*/
	protected final static int MODE_GAME = 5;				/** モードゲーム							*/
	protected final static int MODE_ENDING = 9;				/** モードエンディング						*/
	protected final static int MODE_STAGE_START = 10;		/** モードステージ開始						*/
	protected final static int MODE_STAGE_END = 11;			/** モードステージ終了						*/
	protected final static int MODE_ENTRY = 20;				/** モードエントリ（得点獲得）				*/
	protected final static int MODE_GAMEOVER = 99;			/** モードゲームオーバー					*/
	
	
	//ポーズ関係
	protected boolean pause = false;						/** 一時停止フラグ							*/
	
	//サウンド関係
	protected boolean soundOn = true;						/** サウンドOnOff							*/
						
	//タイマー関連
	protected long WAIT_TIME;								/* ミリ秒単位のウエイト時間					＊サブクラスで設定を						*/

	//デバッグ
	protected boolean debug;								/* デバッグ中フラグ							*/

	//描画範囲
	public static int width;								/*パネルの幅								*/
	/**
	 * Static, so every instance shares the size that the last init() read from its own bounds;
	 * paintDebug positions its text from height.
	 */
	public static int height;								/*パネルの高さ								*/

	
	//インターフェース --------------------------------------------------------------------------------------
	/**
	 * getParameter
	 * パラメータの取得。パラメータ未設定時はデフォルト値を返す。
	 */
	protected int getIntParam(String name, int defaultValue) {
		// getParameter gives null for an unset parameter, and Integer.valueOf then throws, so a
		// missing value and one like "abc" both return defaultValue, while "12" returns 12.
		String val = getParameter(name);
		int value = defaultValue;
		try {
			value = Integer.valueOf(val).intValue();
		} catch (Exception e) {
			value = defaultValue;
		}
		return value;
	}

	/**
	 * init
	 * 初期化
	 */
	public void init() {
		// Resets the mode and reads the panel size before the thread runs, since start() is only
		// called after init().
		mode = MODE_READY;
		showStatus("NOW LOADING ...");
		width = getBounds().width;
		height = getBounds().height;
		
		// Clears any child components before this applet registers itself as its own mouse, motion
		// and key listener.
		removeAll();									//コンポーネントをすべてをクリア
		addMouseListener(this) ;						//マウスリスナー
		addMouseMotionListener(this) ;					//マウスモーションリスナー
		addKeyListener(this);							//キーリスナー
	}

	/**
	 * startTitle
	 * タイトルを開始する。MODE_TITLEにセット
	 */
	public void startTitle() {
		mode = MODE_TITLE;
		// Clearing the click flag, press flag and every key slot means input recorded in the
		// previous mode is not seen in the new one. The same pair of calls follows every mode
		// switch below.
		initMouse();
		initKey();
	}
	
	/**
	 * startGame
	 * ゲームを開始する。MODE_GAMEにセット
	 */
	public void startGame() {
		mode = MODE_GAME;
		initMouse();
		initKey();
	}

	/**
	 * endGame
	 * ゲームを終了する。MODE_ENDINGにセット
	 */
	public void endGame() {
		mode = MODE_ENDING;
		initMouse();
		initKey();
	}

	/**
	 * startEntry
	 * エントリー画面を開始する。MODE_ENTRYにセット
	 */
	public void startEntry() {
		mode = MODE_ENTRY;
		initMouse();
		initKey();
	}
	
	/**
	 * serchEntryApp
	 * エントリ用アプリをサーチする
	 * @param name	アプレット名	
	 * @param cgi	スコア送信先CGI	
	 * @param nameLen	名前の最大文字数	
	 * @param scSu	ランキングの順位数	
	 * @param bgColor	背景色	
	 * @param font	フォント	
	 * @param lang	言語
	 * @param debug	デバッグ中フラグ
	 */
	protected void serchEntryApp(String name, String cgi, int nameLen, int scSu, Color bgColor, Font font, int lang, boolean debug) {
		// Once an entry applet is found, later calls return here, so it is looked up and
		// initialised only once.
		if (entryApp != null) return;
		// Asks the page's applet context for another applet by name; the cast is made only when
		// that applet implements InterEntryApp.
		Applet app = getAppletContext().getApplet(name);		//得点獲得アプリ、初期化
		if (app != null && app instanceof InterEntryApp) {
			entryApp = (InterEntryApp) app;
		}
		if (entryApp != null) {
			// Initialisation is passed to the entry applet only when one was found; otherwise
			// entryApp stays null.
			entryApp.init(cgi, nameLen, scSu, bgColor, font, lang, debug);
		}
	}

	/**
	 * startStage
	 * ステージ開始画面を開始する。MODE_STAGE_STARTにセット
	 */
	public void startStage() {
		mode = MODE_STAGE_START;
		initMouse();
		initKey();
	}
	
	/**
	 * endStage
	 * ステージ終了画面を開始する。MODE_STAGE_ENDにセット
	 */
	public void endStage() {
		mode = MODE_STAGE_END;
		initMouse();
		initKey();
	}

	/**
	 * gameOver
	 * ゲームオーバーを開始する。MODE_GAMEOVERにセット
	 */
	public void gameOver() {
		mode = MODE_GAMEOVER;
		initMouse();
		initKey();
	}

	
	//マウス関係 --------------------------------------------------------------------------------------
	protected boolean flgClick = false;						/* マウスクリックフラグ						*/
	private boolean mouseDown = false;						/* マウス押下フラグ							*/
	protected int clickX, clickY;							/* マウスクリック場所(座標)					*/
	protected int mouseX, mouseY;							/* マウス場所(座標)							*/

	/**
	 * mouseClicked
	 * １回クリック時に発生するイベント処理
	 */
	public synchronized void mouseClicked(MouseEvent e) {
		// The flag stays true until initMouse clears it on the next mode switch; reading it
		// through getMouseClick does not reset it.
		flgClick = true;
		clickX = e.getX();
		clickY = e.getY();
	}

	
	/**
     * mouseEntered
     * コンポーネント内にマウスが入った時に発生するイベント処理
     */
	public synchronized void mouseEntered(MouseEvent e) {}

	
	/**
     * mouseExited
     * コンポーネント内からマウスが出た時に発生するイベント処理
     */
    public synchronized void mouseExited(MouseEvent e) {}

    
    /**
     * mousePressed
     * マウスボタンを押下した時に発生するイベント処理
     */
    public synchronized void mousePressed(MouseEvent e) {
		// mouseDown and the positions are written on the AWT event thread and read by the game
		// thread; these handlers are synchronized on this applet.
		mouseDown = true;
		mouseX = e.getX();
		mouseY = e.getY();
    }

    
    /**
     * mouseReleased
     * マウスボタンを離した時に発生するイベント処理
     */
    public synchronized void mouseReleased(MouseEvent e) {
		mouseDown = false;
		mouseX = e.getX();
		mouseY = e.getY();
    }

    /**
     * mouseMoved
     * マウスボタンを離したまま移動時に発生するイベント処理
     */
    public synchronized void mouseMoved(MouseEvent e) {
        mouseX = e.getX();
        mouseY = e.getY();
    }

    
    /**
     * mouseDragged
     * マウスボタンを押したまま移動時に発生するイベント処理
     */
    public synchronized void mouseDragged(MouseEvent e) {
    	// A drag only updates the position; mouseDown keeps the value set by the last press or
    	// release.
    	mouseMoved(e);
    }
    
    /** マウス関連変数の初期化*/
    public void initMouse() {
    	// Only the two flags are reset; mouseX, mouseY, clickX and clickY keep their last values.
    	flgClick = false;
    	mouseDown = false;
    }
    /** マウスX位置*/
    public int getMouseX() { return mouseX; }
    /** マウスY位置*/	
    public int getMouseY() { return mouseY; }
    /** マウスクリックフラグ*/	
    public boolean getMouseClick() { return flgClick; }
    /** マウスDownフラグ*/	
    public boolean getMouseDown() { return mouseDown; }

	
	
	//キー操作関係 --------------------------------------------------------------------------------------

	/** キーボード入力処理*/
    public synchronized void keyPressed(KeyEvent e) {
		// Every key press and release goes through keyboardEvent, so an override of keyboardEvent
		// changes the mapping for both.
		keyboardEvent(e.getKeyCode(),true);
    }

    /** キーボード入力処理*/
    public synchronized void keyReleased(KeyEvent e) {
		keyboardEvent(e.getKeyCode(),false);
    }

    /** キーボード入力処理*/
    public synchronized void keyTyped(KeyEvent e) {
		// does nothing
    }
    
    /** キー関連変数の初期化*/
    private void initKey() {
    	for (int i=0; i<SUU_KEY; i++) key[i] = false;
		// The saved previous states are cleared too, so a press made before the switch cannot
		// count as a release on the first frame after it.
		svKeyPause = false;
		svKeySound = false;
	}
    
    //キー操作の定義 -----------------------------------------
    /**キーの数*/
	private static final int SUU_KEY = 22;
	
	/**
	 * The S and P key states from the previous handleKeyboard call, used to act once when each key
	 * is released.
	 */
	private boolean svKeyPause,svKeySound;
	
	/** キーの入力チェック*/
    protected boolean[] key = new boolean[SUU_KEY];			
	
	/**
	 * Maps a key code to one slot of key[]; codes not listed are ignored. Several slots are
	 * combined by the getKey methods below, so arrows, numpad keys and I/L/M/J all count as the
	 * same direction.
	 */
	protected void keyboardEvent(int ck, boolean sw) {
	    switch(ck) {
	    	case KeyEvent.VK_E: key[0] = sw; break;			//メインダッシュ右
	    	case KeyEvent.VK_C: key[1] = sw; break;			//メインダッシュ左
	    	case KeyEvent.VK_S: key[2] = sw; break;			//サウンド
	    	case KeyEvent.VK_P: key[3] = sw; break;			//ポーズ
	    	case KeyEvent.VK_UP: key[4] = sw; break;		//上
	    	case KeyEvent.VK_RIGHT: key[5] = sw; break;		//右
	    	case KeyEvent.VK_DOWN: key[6] = sw; break;		//下
	    	case KeyEvent.VK_LEFT: key[7] = sw; break;		//左
	    	case KeyEvent.VK_NUMPAD8: key[8] = sw; break;			//上（テンキー
	    	case KeyEvent.VK_NUMPAD6: key[9] = sw; break;			//右（テンキー
	    	case KeyEvent.VK_NUMPAD2: key[10] = sw; break;			//下（テンキー
	    	case KeyEvent.VK_NUMPAD4: key[11] = sw; break;			//左（テンキー
	    	case KeyEvent.VK_SPACE: key[12] = sw; break;	//トリガー1
	    	case KeyEvent.VK_Z: key[13] = sw; break;		//トリガー2
	    	case KeyEvent.VK_I: key[14] = sw; break;		//メイン上
	    	case KeyEvent.VK_L: key[15] = sw; break;		//メイン右
	    	case KeyEvent.VK_M: key[16] = sw; break;		//メイン下
	    	case KeyEvent.VK_J: key[17] = sw; break;		//メイン左
	    	case KeyEvent.VK_ENTER: key[18] = sw; break;	//エンター
	    	case KeyEvent.VK_G: key[19] = sw; break;		//メイン中央
	    	case KeyEvent.VK_Y: key[20] = sw; break;		//ID入力
	    	case KeyEvent.VK_N: key[21] = sw; break;		//記憶しない
	    }
	}
	 /** キーの入力チェック*/
    protected boolean getKeyTrigger() {return key[12] | key[13] | key[18];}
	/** キーの入力チェック*/
    protected boolean getKeyUp() {return key[4] | key[8] | key[14];}
	/** キーの入力チェック*/
    protected boolean getKeyRight() {return key[5] | key[9] | key[15];}
	/** キーの入力チェック*/
    protected boolean getKeyDown() { return key[6] | key[10] | key[16];}
	/** キーの入力チェック*/
    protected boolean getKeyLeft() { return key[7] | key[11] | key[17];}
	
	
	/**
	 * handleKeyboard
	 * キー入力処理共通関数
	 */
	protected void handleKeyboard()
	{
		//サウンド
		if (!key[2] && svKeySound) {
			// Runs once, on the frame where S is up but was down last frame: holding S for three
			// frames toggles sound once, on the fourth. soundStop is called only when turning
			// sound off.
			if (soundOn) {
				setSound(false);
				soundStop();
			} else {
				setSound(true);
			}
		}
		svKeySound = key[2];
		
		// Pause keys are handled only in MODE_GAME; in other modes svKeyPause is not updated, and
		// the next mode switch resets it.
		switch (mode) {
			case MODE_GAME:
				//ゲーム中の場合
				if (key[0] && pause){
					// E while paused leaves the pause and returns to the title; startTitle clears
					// key[], so the line after this branch stores false.
					pauseOff();		//ポーズ解除
					startTitle();	//タイトルへ戻る
				}
				else if (!key[3] && svKeyPause){
					// Pause toggles on release of P, by the same rule as the sound key.
					if (pause) pauseOff();
					else pauseOn();
				}
				svKeyPause = key[3];
				
				break;
			default:
		};
	}
	
	/** ポーズ実施	*/
	protected void pauseOn() { pause = true;}
	
	/** ポーズ解除	*/
	protected void pauseOff() { pause = false;}

	/** アップデート関数　none*/
    public void update(Graphics g) {paint(g);}

    //スレッド関連 --------------------------------------------------------------------------------------
	/** スレッド関数*/
	public void run() {
		// Paints once, then calls runMaeshori once before the first frame, so that hook can
		// prepare resources before titles run.
		repaint();
		runMaeshori();

		startTitle();

		Thread thisThread = Thread.currentThread();

		// The loop continues only while animation refers to this thread; stop() clears the
		// reference and a later start() creates a new thread, so an old thread ends at its next
		// check.
		while (animation == thisThread) {
			// タイマー開始
			long ms = (new Date()).getTime();
			// Keys are handled before the mode dispatch, so a mode change made by a key (E to the
			// title) applies in the same frame.
			handleKeyboard();

			// ゲーム進行
			switch (mode) {
				case MODE_TITLE://タイトル
					runTitle();
					break;
				case MODE_GAME: //ゲーム
					runGame();
					break;
				case MODE_ENDING: //ゲームエンド
					runEnding();
					break;
				case MODE_STAGE_START: //ステージ開始
					runStageStart();
					break;
				case MODE_STAGE_END: //ステージ終了
					runStageEnd();
					break;
				case MODE_ENTRY: //エントリ
					runEntry();
					break;
				case MODE_GAMEOVER:
					runGameOver();
					break;
			}

			// Each frame draws offscreen first, then asks for a repaint; update() calls paint
			// directly, with no background clear.
			paintOffscreen();
			repaint();
			
			// 1コマ終わり -----------------
			Thread.yield();			//リソースを変更する

			//ウエイト制御
			pathTime = (new Date()).getTime() - ms;
			// The sleep fills the rest of the frame: with WAIT_TIME 50 and a 12 ms frame it sleeps
			// 38 ms; a 70 ms frame gives -20, so it sleeps 0. An unset WAIT_TIME is 0, so no frame
			// sleeps.
			long tw = WAIT_TIME - pathTime;
			try {
				Thread.sleep((tw < 0) ? 0 : tw);
			} catch (Exception e) {
				System.out.println("Game: Thread Sleep Error ");
			}
		}
	}

	/** スレッド開始関数*/
	public void start() {
		// A second start() while a thread exists does nothing, so at most one thread is started
		// per stop.
		if (animation != null) return;
		animation = new Thread(this);
		if (animation != null) {
			animation.start();
		} else {
			System.out.println("Out of memory error");
		}

	}
	/**スレッド終了関数*/
	public void stop() {
		if (animation != null) {
			// Only the reference is cleared; the thread is not interrupted and finishes its
			// current frame and sleep before the loop check ends it.
			animation = null;
		}
	}

	//ゲーム用定義関数 --------------------------------------------------------------------------------------
	/** タイマースレッド関数用　前処理*/
	protected void runMaeshori() {}
	/** ゲーム中関数 */
	protected void runGame(){}
	/** タイトル関数 */
	protected void runTitle() {}
	/** エンディング画面関数 */
	protected void runEnding(){}
	/** ゲームオーバー画面関数 */
	protected void runGameOver(){}
	/** スタート画面関数 */
	protected void runStageStart() {}
	/** ステージクリア画面関数 */
	protected void runStageEnd(){}
	/** 得点獲得画面関数 */
	protected void runEntry(){}

	
	/** オフスクリーンイメージへの描画 */
	protected synchronized void paintOffscreen() {}

	//サウンド関係 ----------------------------------------------------------------------------------
	/** サウンド停止 */
	public void soundStop(){}
	
	/** サウンド ON & OFF */
	protected void setSound(boolean soundOn) { this.soundOn = soundOn;}
	
	
	//デバッグ用 ----------------------------------------------------*/
	
	private long pathTime;
	private double dbgFrame,maxFrame,minFrame,avgFrame;
	private int suuFrame;
	private long sumFrame;
	private String debugKey;
	
	/** デバッグ変数初期化*/
	protected void initDebug() {
		dbgFrame = 0;
		maxFrame = 0;
		// minFrame starts at 1000 so the first sample lowers it.
		minFrame = 1000;
		avgFrame = 0;
		suuFrame = 0;
		sumFrame = 0;
		debugKey = " ";
	}
	
	/**デバッグ用アップデート */
	protected void updateDebug() {
		if (pathTime > 0) {
			// Integer division: pathTime 30 gives 33 frames per second. A frame under 1 ms would
			// divide by zero, so it is recorded as 1000.
			dbgFrame = 1000/pathTime;
		} else {
			dbgFrame = 1000;
		}
		// Because of the else, a sample that sets a new minimum is not compared with maxFrame: the
		// first sample, say 33, sets minFrame while maxFrame stays 0.
		if (minFrame > dbgFrame) {
		    minFrame = dbgFrame;
		} else if (maxFrame < dbgFrame) {
		    maxFrame = dbgFrame;
		}
		
		suuFrame++;
		sumFrame += dbgFrame;
		// Both operands are integers, so the average is truncated before it becomes a double: a
		// sum of 100 over 3 frames gives 33.0.
		avgFrame = sumFrame / suuFrame;
		
		debugKey = " ";
		// Lists the slot numbers of keys held now: slots 4 and 12 give " 4 12 ".
		for (int i=0; i<SUU_KEY; i++) {
			if (key[i]) {
				debugKey += i + " ";
			}
		}
	}

	
	/** デバック用描画*/
	protected void paintDebug(Graphics g, Color c, Font f, FontMetrics fm) {
		g.setColor(c);
		g.setFont(f);
		// Drawn 16 pixels from the left, with its baseline one font height above the bottom edge.
		g.drawString(debugKey,16,height-fm.getHeight());
	}
}
