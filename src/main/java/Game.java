/*
 * Runs a tile-stage puzzle game as an applet with a score strip across the top and a play area
 * below. runMaeshori loads sound and then images, and only after that builds the stage and player
 * in setCharas. The int field mode selects which run method advances the game each step and what
 * paintOffscreen draws. Most of those modes count down ctrStage and then switch to the next start
 * method. The score setters redraw their own cell of the score strip as soon as they are called,
 * and paint copies the play image and the strip to the screen.
 */
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class Game extends GameApp implements ActionListener {

    // データサイズ
    // 解像度などに依存する
    private String KIND_STAGE;
    /**
     * Passed to the Fy4Stage constructor; the "dataSize" parameter sets it, with 10000 as the
     * default.
     */
    private int DATA_SIZE;
    
    // エントリーできるスコア
    private int LIMIT_ENTRY_SCORE;
    
    /**
     * Created only by the first loadImages call, so a non-null value makes later calls return at
     * once. runMaeshori also reads its error state for ID 0.
     */
    private MediaTracker mt;

    /**
     * Index into every two-element string array: 0 gives Japanese and 1 gives English. Any other
     * value from the "lang" parameter would index outside those arrays.
     */
    public int lang;

    // ダブルバッファリング用
    private Image offImage[]=new Image[2];
    /**
     * Chooses which offImage is current; offscreen draws into offImage[imgIx] and paint copies the
     * same image.
     */
    private  int imgIx;

    // ダブルバッファリング用 スコア部分
    private Image scoreOffImage;
    private Graphics scoreOffscreen;
    /**
     * Equal to the applet width. The strip is scoreHeight pixels tall and sits above the play
     * area.
     */
    public int scoreWidth;
    public int scoreHeight;
    private final static Color colScBack=
        new Color(0xffffa0); // スコア部分の背景色

    // スコア文字列関連
    private Moji moji_score;  // とくてん
    private Moji moji_hiscore; // さいこう
    private Moji moji_left; // のこり
    private Moji moji_stage; // ステージ
    private Moji moji_rate; // レート
    private Moji moji_sound; // Sound  On/Off
    private Moji moji_caution; // カウンタ表示
    /**
     * Each of these values is changed through its setter, and the setter repaints its strip cell
     * at once.
     */
    private int score;
    private int hi_score;
    private int left;
    private int stageNo;
    private int rate;

    /**
     * Counts continues for the ranking entry. startGame resets it to 0, and continueGame raises it
     * by one up to a cap of 999.
     */
    private int cntContinue;

    // タイムカウンタ
    int ctrStage;
    /**
     * ctrStage is a frame countdown set by each phase: 15 at stage start, 60 at stage end, 30 at
     * game over and 120 at the ending.
     */
    static final int MAX_CTRSTAGE=30;

    // リソースローディングチェックフラグ
    boolean loadedImage=false;
    boolean loadedSound=false;
    boolean flgLoadError=false;

    // フォント
    static FontMetrics smallFm;
    static FontMetrics mediumFm;
    static FontMetrics bigFm;    // フォント・メトリックス
    static FontMetrics bigFm2;    // フォント・メトリックス 倍サイズ
    static FontMetrics titleFm;   // フォント・メトリックス タイトル専用
    
    static Font smallFont;
    static Font mediumFont;
    static Font bigFont;
    static Font bigFont2;
    static Font titleFont;

    // 色
    static Color col_darkGreen; // 濃いめ
    static Color col_lightGreen; // 薄め

    static Color col_darkRed;
    static Color col_lightRed;

    static Color col_darkBlue;
    static Color col_blue;
    static Color col_lightBlue;
    
    static GradColor gcol_white;

    static Color colBack=new Color(96,128,96);

    // 色
    private final static Color COL_MOJI = Color.green; // 文字色
    private final static Color COL_SUUJI = Color.red; // 数字色

    // サウンド
    AudioClip seAtack;
    AudioClip seMiss;
    AudioClip seGoal;
    
    // 表示文字列
    private final static String MSG_LOAD_IMAGE[]={
	"画像　ロード中・・・",
	"Loading image..."
    };
    private final static String MSG_LOAD_SOUND[]={
	"効果音　ロード中・・・",
	"Loading sound..."
    };
    private final static String MSG_LOAD_ERROR[]={
	"画像ロードエラー",
	"Image load error"
    };
    private final static String STR_SCORE[]={
	" とくてん ", // SCORE
	" Score "
    };
    private final static String STR_LEFT[]={
	" のこり ", // のこり
	" Left "
    };
    private final static String STR_STAGE[]={
	" ステージ ", // ステージ
	" Stage "
    };
    private final static String STR_HOSUU[]={
	" ほすう ",    // 歩数
	" Steps "
    };
    private final static String strReady[]={
	" READY ",
	" Ready "
    };
    private final static String strClear[]={
	" クリアー！ ",
	" Clear! "
    };
    private final static String STR_ALLCLEAR[]={
	" 全ステージクリア！ ",
	" All stage cleared! "
    };
    private final static String STR_ALLCLEAR2[]={
	" おめでとうございます！ ",
	" Congraturations!! "
    };
    private final static String STR_ALLCLEAR3[]={
	" また遊んでね。 ",
	"  "
    };
    private final static String strGameover[]={
	" ゲームオーバー ",
	" Game over "
    };
    private final static String STR_BONUS[]={
	" ボーナス ",
	" Bonus "
    };
    private final static String STR_MUL[]={
	"×", // 乗算記号
	"*"
    };
    private final static String STR_HISCORE[]={
	" さいこう ", // 最高
	" Hi-Sc "
    };
    private final static String STR_PAUSE[]={
	" PAUSE ", // 一時停止
	" Pause "
    };
    private final static String STR_PAUSE1[]={
	" P:ポーズかいじょ",
	" P:Pause off "
    };
    private final static String STR_PAUSE2[]={
	" E:ゲームをやめる",
	" E:Game end "
    };
    private final static String STR_SOUNDON[]={
	"♪ ", // 音符
	"Sound:on "
    };
    private final static String STR_SOUNDOFF[]={
	" ",
	"Sound:off "
    };
    private final static String STR_GIVEUP[]={
	" ギブアップ？ ",
	" Give up? "
    };    
    private final static String STR_GIVEUP1[]={
	" Y:する",
	" Y:Yes "
    };
    private final static String STR_GIVEUP2[]={
	" N:しない",
	" N:No "
    };
    private final static String STR_RATE[]={
	" レート ",
	" Rate "
    };
    private final static String STR_ENTRY[]={
	" スコアランキング ",
	" RANKING ENTRY "
    };
    private final static String STR_ENTRY1[]={
	" ぜひ下の画面でスコアと名前を ",
	 "  " 
    };
    private final static String STR_ENTRY2[]={
	" 登録してね。 ",
	 "  " 
    };
    private final static String STR_CONTINUE[]={
	" コンティニュー？ ",
	" Continue? "
    };
    private final static String STR_CONTINUE1[]={
	" つづきから",
	" Yes "
    };
    private final static String STR_CONTINUE2[]={
	" はじめから",
	" No "
    };

    private Msgbox msgBox;
    private Msgbox pauseBox;
    private Msgbox giveupBox;
    private Msgbox continueBox;

    // タイトル関連
    Title title;

    // 主人公キャラ
    private Player player;

    // ランキングエントリー
    private final static int NAME_LEN=12;
    private final static int SUU_SCORE=100;
    private final static String CGI_URL="cgi/addScoreFY.cgi";
    private final static String NAME_ENTRY_APP="entryApp";
    private String[][]testData={
    {"01333","01123","00020","00200"}
    };

    private Fy4Stage stage;
    
    public final static int KIND_PLAYER=0;

    // 画像
    private Image playerImage[]=new Image[12];
    /**
     * Four groups of four image indices, all within 0–11 to match playerImage. Each group ends
     * with -4, and ImageChar decides how that value is handled.
     */
    private int[] playerTable={
	0, 1, 0, 2, -4,
	3, 4, 3, 5, -4,
	6, 7, 6, 8, -4,
	9, 10, 9, 11, -4};
    /**
     * Parallel to playerTable, one wait value per entry, including the -4 markers.
     */
    private int[] playerWait={
	1, 1, 1, 1, -4,
	1, 1, 1, 1, -4,
	1, 1, 1, 1, -4,
	1, 1, 1, 1, -4};
    private ImageChar playerImageChar;

    // アイテム関係
    private Image itemImage[]=new Image[4];
    private int[] itemTable={0, 1, 2, 3};
    private int[] itemWait={1, 1, 1, 1};
    private ImageChar itemImageChar;

    // カウンタ表示関係
    private int cautionX;
    /**
     * Both values are set in init: cautionX is 52.5% of scoreWidth and cautionSize is 10% of it.
     * The counter circle is square and vertically centred in the strip.
     */
    private int cautionSize;
    private final static int shuuseiY=5;
    private final static Color colMojiFuchi=new Color(96,32,32); // 文字フチ用の色

    // 座標
    private int x0; // マップの表示座標(ステージ左上)
    /**
     * Set in startStage so the stage grid is centred in the play area; stage.paint and player.init
     * take these values.
     */
    private int y0;

    // ボーナス
    private final static int BONUS=100;

    // ギブアップチェック用
    private boolean giveup;

    /**
     * True while the continue dialog is open on the title screen.
     */
    private boolean continueCheck;

    // ステージ開始デモ用
    private int stageDemoH;
    private int zoubunStageDemoH;
    /**
     * These three values drive the stage-start wipe. stageDemoH is the height of the
     * strip-coloured band, zoubunStageDemoH is its step per frame, and stageDemoCntHalf is the
     * countdown value at which the field starts being redrawn.
     */
    private int stageDemoCntHalf;

    // 言語パラメータ文字列
    private final static String[] LANG={"","e"};

    // 初期化(アプレット用としてはこちらを使用)
    public void init(){
        // Fonts, buffers, parameters and dialogs are all set up here after the superclass init.
        // The inherited width and height are read below, and height is reduced so that it covers
        // the play area only.
        super.init();
        // サウンド初期化
        seGoal=null;
        seAtack=null;
        seMiss=null;
	loadedImage=false;
	loadedSound=false;
	flgLoadError=false;
        
	{ // フォント
	    String fontName;
	    // A missing or empty "f" parameter falls back to Monospaced. The fonts and metrics are
	    // stored in static fields, which paintFuchidori callers can reach.
	    fontName=getParameter("f");
	    if(fontName==null || fontName.equals("")){
		fontName="Monospaced"; // デフォルト
	    }
	    smallFont=new Font(fontName,Font.BOLD,14);
	    mediumFont=new Font(fontName,Font.BOLD,17);
	    bigFont=new Font(fontName,Font.BOLD,20);
	    bigFont2=new Font(fontName,Font.BOLD,40);
	    titleFont=new Font(fontName,Font.BOLD,70);
	    smallFm=getFontMetrics(smallFont);
	    mediumFm=getFontMetrics(mediumFont);
	    bigFm=getFontMetrics(bigFont);
	    bigFm2=getFontMetrics(bigFont2);
	    titleFm=getFontMetrics(titleFont);
	}
	
	// The strip is a fixed 80 pixels tall. For example, an applet 480 pixels high leaves a play
	// area 400 pixels high.
	scoreWidth=width;
	scoreHeight=80;
	height -= scoreHeight;

	// ダブルバッファリング用
	for(int i=0;i<2;i++){
	    // Both buffers are sized to the play area only, because the strip has its own image.
	    offImage[i]=super.createImage(width,height);
	}
	imgIx=0;
	offscreen=offImage[imgIx].getGraphics();

	// ダブルバッファリング用 スコア部分
	scoreOffImage=super.createImage(scoreWidth,scoreHeight);
	scoreOffscreen=scoreOffImage.getGraphics();
	scoreOffscreen.setColor(colScBack);
	scoreOffscreen.fillRect(0,0,scoreWidth,scoreHeight);

        // 言語変更
        lang=getIntParam("lang",0); // 0:日本語 1:ENGLISH

	// スコア文字列
	int tmpH=scoreHeight/3;
	
	moji_score=new Moji(COL_SUUJI,bigFont,bigFm,
	          0,0,scoreWidth>>1,tmpH);
	moji_hiscore=new Moji(COL_SUUJI,bigFont,bigFm,
	          0,tmpH,scoreWidth>>1,tmpH);
	moji_left=new Moji(COL_SUUJI,bigFont,bigFm,
	          scoreWidth>>1,0,scoreWidth>>1,tmpH);
	moji_stage=new Moji(COL_SUUJI,bigFont,bigFm,
	          scoreWidth>>1,tmpH,scoreWidth>>1,tmpH);
	moji_rate=new Moji(Color.blue,bigFont,bigFm,
	          mediumFm.stringWidth(STR_RATE[lang]),
	          tmpH<<1,scoreWidth>>1,tmpH);
	// Sound On/Offアイコン
	moji_sound=new Moji(Color.blue,smallFont,smallFm,
	          scoreWidth>>1,tmpH<<1,scoreWidth>>1,tmpH);
	
	// カウンタ
	cautionX=(int)(scoreWidth*0.525);
	cautionSize=(int)(scoreWidth*0.1);
	moji_caution=new Moji(Color.black,bigFont2,bigFm2,
	          cautionX,0,cautionSize,scoreHeight);

	// 色 static変数準備
    	col_darkGreen=new Color(0x00c000);
	col_lightGreen=new Color(0xc0ffc0);
	col_darkRed=new Color(0xc00000);
	col_lightRed=new Color(0xffc0c0);
	col_darkBlue=new Color(0x0000ff);
	col_blue=new Color(0x6060ff);
	col_lightBlue=new Color(0xc0c0ff);
	gcol_white=new GradColor(true,true,true, 75,75);
	
        // パラメータ読み
        WAIT_TIME=getIntParam("wait",50);
        LIMIT_ENTRY_SCORE=getIntParam("score",0);
        DATA_SIZE=getIntParam("dataSize",10000);

        // デバッグ・パラメータ
        if(getIntParam("debug",0)==1){
          debug=true;
        }
        else{
          debug=false;
        }

        KIND_STAGE=getParameter("stage");
	if(KIND_STAGE==null){
	    KIND_STAGE="";
	}

        // タイトル
    	title=new Title(this);

	// メッセージ枠
        msgBox=new Msgbox(Color.blue,
                          bigFont,bigFm,Color.white, 
                          false,Color.white,3);
        msgBox.sizeToge(0);

        // Button order matters here: runGame treats result 0 as resume and result 1 as going back
        // to the title.
        pauseBox=new Msgbox(Color.red,
                          bigFont,bigFm,Color.white, 
                          false,Color.white,2);
        pauseBox.sizeToge(0);
        pauseBox.init(STR_PAUSE[lang],true);
        pauseBox.addButton(STR_PAUSE1[lang],true);
        pauseBox.addButton(STR_PAUSE2[lang],false);
        pauseBox.setPos(width>>1,height>>1);

        // Result 0 gives up and result 1 cancels, as handled in giveupShori.
        giveupBox=new Msgbox(Color.red,
                          bigFont,bigFm,Color.white, 
                          false,Color.white,2);
        giveupBox.sizeToge(0);
        giveupBox.init(STR_GIVEUP[lang],true);
        giveupBox.addButton(STR_GIVEUP1[lang],false);
        giveupBox.addButton(STR_GIVEUP2[lang],true);
        giveupBox.setPos(width>>1,height>>1);

        // Result 0 continues from the current stage and result 1 starts over, as handled in
        // runTitle.
        continueBox=new Msgbox(Color.blue,
                          bigFont,bigFm,Color.white, 
                          false,Color.white,2);
        continueBox.sizeToge(0);
        continueBox.init(STR_CONTINUE[lang],true);
        continueBox.addButton(STR_CONTINUE1[lang],true);
        continueBox.addButton(STR_CONTINUE2[lang],false);
        continueBox.setPos(width>>1,height>>1);

        // These calls fill the strip with starting values. setStage(0) shows "1" because
        // paintStage adds one, and setCaution(-1) clears the counter circle. paintKoumoku then
        // draws the fixed labels once.
        setSound(true); // スコア部分表示付き
        setScore(0);
        setHiscore(0);
        setLeft(0);
        setStage(0);
        setRate(1);
        setCaution(-1);
        paintKoumoku(scoreOffscreen);
        
        if(debug){
          initDebug();
        }
        
        this.requestFocus();
    }
    
    /**
     * Must run after images have loaded, since both ImageChar objects are built from the loaded
     * arrays.
     */
    private void setCharas(){

        // アイテム・ブロック・キャラ関係
        itemImageChar=new ImageChar(itemImage,itemTable,itemWait,this);
        // The stage is created before the player because Player takes it as an argument.
        stage=new Fy4Stage(itemImageChar,"stage"+KIND_STAGE+".bin",
	                  DATA_SIZE,this,gcol_white);
	
        // Cell sizes are static on Fy4Stage and come from the play-area size. For example, a width
        // of 640 with SUU_MAS_YOKO of 10 gives cells 64 wide with a half-width of 32.
        Fy4Stage.masWidth=width/Fy4Stage.SUU_MAS_YOKO;
        Fy4Stage.masHeight=height/Fy4Stage.SUU_MAS_TATE;
        Fy4Stage.masWidth2=Fy4Stage.masWidth>>1;
        Fy4Stage.masHeight2=Fy4Stage.masHeight>>1;

        // 主人公
        playerImageChar=new ImageChar(playerImage,playerTable,playerWait,this);
        player=new Player(playerImageChar,stage,this);
    }

    // イメージ読みこみ
    public void loadImages(){
        if(mt != null){
            return;
        }
        // All images go under tracker ID 0, so runMaeshori can wait for and check them as one
        // group.
        mt=new MediaTracker(this);

        // 主人公
        for(int i=0;i<playerImage.length;i++){
    	    // Files ponta0–11 and item0–3 are requested relative to the document base, in a
    	    // resource folder.
    	    playerImage[i]=getImage(this.getDocumentBase(),
		       "resource/ponta"+i+".gif" );
	    mt.addImage(playerImage[i],0);
        }

        // アイテムなど
        for(int i=0;i<itemImage.length;i++){
    	    itemImage[i]=getImage(this.getDocumentBase(),
		       "resource/item"+i+".gif" );
	    mt.addImage(itemImage[i],0);
        }
    }

    // ステージデータ読みこみ(何もしない)
    public void readStage(){
    }

    // スコア関係
    public int getLang(){
        return lang;
    }
    public void addScore(int s){
        setScore(score+s);
    }

    /**
     * Raising the score past hi_score also raises hi_score, so the high score follows the score
     * within this session.
     */
    public void setScore(int s){
        score=s;
        paintScore(scoreOffscreen);
        if(score > hi_score){
           setHiscore(score);
        }
    }
    public int getScore(){
        return score;
    }
    public void setHiscore(int hs){
        hi_score=hs;
        paintHiscore(scoreOffscreen);
    }
    /**
     * left may drop below zero. paintLeft shows such a value as 0, and startStage turns it into
     * game over.
     */
    public void decLeft(){
        setLeft(left-1);
    }
    public void setLeft(int l){
        left=l;
        paintLeft(scoreOffscreen);
    }
    public void incStage(){
        setStage(stageNo+1);
    }
    public void setStage(int st){
        stageNo=st;
        paintStage(scoreOffscreen);
    }
    public int getStage(){
        return stageNo;
    }
    public void incRate(){
        setRate(rate+1);
    }
    public void setRate(int r){
        rate=r;
        paintRate(scoreOffscreen);
    }
    public int getRate(){
        return rate;
    }
    public void setSound(boolean f){
        super.setSound(f);
        paintSound(scoreOffscreen);
    }
    /**
     * -1 erases the circle; 0 and above draw it with the number (see paintCaution).
     */
    public void setCaution(int number){
        paintCaution(scoreOffscreen,number);
    }

    // スコア部分描画
    private void paintScore(Graphics g){
        // Erasing the cell first keeps a shorter new number from leaving digits of the old one.
        // The number is right-aligned with a trailing space.
        moji_score.paintBack(g,colScBack);
        moji_score.init(score+" ");
        moji_score.setRightX();
        moji_score.paint(g);
    }
    private void paintHiscore(Graphics g){
        moji_hiscore.paintBack(g,colScBack);
        moji_hiscore.init(hi_score+" ");
        moji_hiscore.setRightX();
        moji_hiscore.paint(g);
    }
    private void paintLeft(Graphics g){
        moji_left.paintBack(g,colScBack);
        
        // Clamped only for display; the field itself keeps the negative value that startStage
        // checks.
        int tmp_left=left;
        if(tmp_left<0){
            tmp_left=0;
        }
        moji_left.init(tmp_left+" ");
        moji_left.setRightX();
        moji_left.paint(g);
    }
    private void paintStage(Graphics g){
        moji_stage.paintBack(g,colScBack);
        // stageNo is zero-based, so the display adds one.
        moji_stage.init((stageNo+1)+" ");
        moji_stage.setRightX();
        moji_stage.paint(g);
    }
    private void paintRate(Graphics g){
        moji_rate.paintBack(g,colScBack);
        // Left-aligned after the label, so a rate of 3 reads as "×3 " in Japanese or "*3 " in
        // English.
        moji_rate.init(STR_MUL[lang]+rate+" ");
        moji_rate.setLeftX();
        moji_rate.paint(g);
    }
    private void paintSound(Graphics g){
        moji_sound.paintBack(g,colScBack);
        if(soundOn){
            moji_sound.init(STR_SOUNDON[lang]);
        }
        else{
            moji_sound.init(STR_SOUNDOFF[lang]);
        }
        moji_sound.setRightX();
        moji_sound.paint(g);
    }
    private void paintCaution(Graphics g,int x){
        // A negative value fills the circle's bounding square with the strip colour, which erases
        // it.
        if(x<0){
            g.setColor(colScBack);
            g.fillRect(cautionX, (scoreHeight-cautionSize)>>1,cautionSize,cautionSize);
        }
        else{
            g.setColor(Color.white);
            g.fillOval(cautionX, (scoreHeight-cautionSize)>>1,cautionSize,cautionSize);

            // 値により色を変える
            if(x>0){
                moji_caution.setColor(gcol_white.getColor(21*x));
            }
            else{
                moji_caution.setColor(Color.red);
            }
                
            moji_caution.init(""+x);
            moji_caution.setCenterX();
            moji_caution.paint(g);
        }
    }
    // スコア部分項目
    private void paintKoumoku(Graphics g){
        // Each label baseline is the bottom of its cell minus shuuseiY. For the score label that
        // is 0+26-5 = 21, and the right-column labels start at 65% of the strip width.
        g.setColor(col_darkGreen);
        g.setFont(mediumFont);
        // 項目
        // フチトリ文字表示
        paintFuchidori(g,STR_SCORE[lang],Color.pink,colMojiFuchi,true,0.3,0,
             moji_score.getY()+moji_score.getHeight()-shuuseiY,1,1,1,0,mediumFm);              
        paintFuchidori(g,STR_LEFT[lang],Color.pink,colMojiFuchi,true, 0.3,(int)(scoreWidth*0.65),
             moji_left.getY()+moji_left.getHeight()-shuuseiY,1,1,1,0,mediumFm);
        paintFuchidori(g,STR_STAGE[lang],Color.pink,colMojiFuchi,true,0.3,(int)(scoreWidth*0.65),
             moji_stage.getY()+moji_stage.getHeight()-shuuseiY,1,1,1,0,mediumFm);
        paintFuchidori(g,STR_HISCORE[lang],Color.pink,colMojiFuchi,true,0.3,0,
             moji_hiscore.getY()+moji_hiscore.getHeight()-shuuseiY,1,1,1,0,mediumFm);
        paintFuchidori(g,STR_RATE[lang],Color.pink,colMojiFuchi,true,0.3,0,
             moji_rate.getY()+moji_rate.getHeight()-shuuseiY,1,1,1,0,mediumFm);
    }

    // タイトル開始
    public void startTitle(){
        // Draws the title screen once into the play buffer: background, demo floor and title. In
        // title mode paintOffscreen only redraws continueBox over that image.
        super.startTitle();
        offscreen.setColor(colBack);
        offscreen.setFont(titleFont);
        offscreen.fillRect(0,0,width,height);
        stage.initDemo();
        stage.paintFloorDemo(offscreen,0,0);
        title.paint(offscreen);
        
        continueBox.setVisible(false);
    }

    // ゲーム開始
    public void startGame(){
        super.startGame();
        setScore(0);
        // left counts down from 2, and startStage ends the game once it falls below 0.
        setLeft(2);
        setStage(0);
        startStage();

        cntContinue=0;
    }

    /**
     * Unlike startGame this keeps stageNo, so play resumes at the stage where the last game ended,
     * although score and lives reset.
     */
    public void continueGame(){
        super.startGame();
        setScore(0);
        setLeft(2);
        startStage();

        if(cntContinue < 999){
            cntContinue++;
        }
    }

    // ゲーム終了
    // クリア・チェック
    public void endGame(){
        super.endGame();

        // A stageNo of -1 makes runTitle start a fresh game instead of offering a continue, since
        // only stageNo > 0 shows that dialog.
        stageNo=-1;

        // クリアー・スコア・プラス
        ctrStage=60*2;
        // Final bonus example: with left at 2, (2+1)*100*10 = 3000. The message reads "1000 × 3 =
        // 3000" and the ending lasts 120 frames.
        int tmpPlus=(left+1)*BONUS*10;

        msgBox.init(STR_ALLCLEAR[lang],true);
        msgBox.addLine(STR_BONUS[lang]);
        msgBox.addLine(" "+1000+" "+STR_MUL[lang] +" "+(left+1)+" ＝ "+tmpPlus+" ");
        msgBox.addLine(STR_ALLCLEAR3[lang]);
        msgBox.setPos(width>>1,height>>1);
        msgBox.start();
        addScore(tmpPlus);
    }

    // ステージ開始
    public void startStage(){
        super.startStage();

        // Order of checks: no lives leads to game over, and a stage that stage.init rejects (past
        // the last one) leads to the ending. Otherwise the stage is set up.
        if(left < 0){
            gameOver();
        }
        else{
            if(! stage.init(stageNo)){
                endGame();
            }
            else{
                setStage(stageNo);
                setRate(1);
                // 表示位置
                x0=width-stage.getSuuX()*Fy4Stage.masWidth>>1;
                y0=height-stage.getSuuY()*Fy4Stage.masHeight>>1;

                // 主人公
                player.init(stage.getPlayerMx(),stage.getPlayerMy(),x0,y0);

                // Wipe example with a play height of 400: half = 15>>1 = 7 and step = 400/7+1 =
                // 58. The band starts 58 tall, and half becomes 8 as the threshold for redrawing
                // the field.
                ctrStage=15;
                stageDemoCntHalf=ctrStage>>1;
                zoubunStageDemoH=height/stageDemoCntHalf+1;
                stageDemoH=zoubunStageDemoH;
                stageDemoCntHalf+=1;
            }
        }
	// Both boxes are hidden on every path, including game over and the ending.
	pauseBox.setVisible(false);
	giveupBox.setVisible(false);
    }

    // ステージ終了
    public void endStage(){
        super.endStage();
        
        ctrStage=60;
        
        // Stage bonus example: with left at 1 the bonus is (1+1)*100 = 200, shown for up to 60
        // frames.
        int tmpPlus=(left+1)*BONUS;
        msgBox.init(STR_BONUS[lang],true);
        msgBox.addLine(" "+BONUS+" "+STR_MUL[lang] +" "+(left+1)+" ＝ "+tmpPlus+" ");
        msgBox.setPos(width>>1,height>>1);
        msgBox.start();
        addScore(tmpPlus);
    }

    // ゲーム オーバー
    public void gameOver(){
        super.gameOver();

        // The game-over message lasts 30 frames unless a click or key ends it earlier.
        ctrStage=60/2;
        msgBox.init(strGameover[lang],false);
        msgBox.setPos(width>>1,height>>1);
        msgBox.start(false);
    }

    // サウンド読みこみ
    public void loadSound(){
        try{
            // Only the two clips are loaded here. A failure is printed and leaves the clips null,
            // which soundPlay skips.
            seAtack=getAudioClip(this.getDocumentBase(),
		"resource/happa.au");
            seMiss=getAudioClip(this.getDocumentBase(),
		"resource/rakka.au");

            // バッファリングのために実際に再生して止める処理を行う
            soundPlay(0);
            soundStop();
            soundPlay(1);
            soundStop();

	}catch(Exception e){
            System.out.println("Game: Sound Load Error ");
        }
    }

    // マウスをイニシャライズ
    public void initMouse(){
      super.initMouse();
      // -1,-1 marks no mouse position, so a dialog opened right after this gets no stale
      // coordinates.
      mouseX=-1;
      mouseY=-1;
    }

    // ポーズ時処理(オーバーライド)
    protected void pauseOn(){
        super.pauseOn();
        pauseBox.start();
    }

    // ポーズ解除時処理(オーバーライド)
    protected void pauseOff(){
        super.pauseOff();
        pauseBox.stop();
    }

    // アクション・イベント処理(処理なし)
    public synchronized void actionPerformed(ActionEvent e){
    }

    // 描画処理
    public synchronized void paint(Graphics g){
        // Loading progress: only the sound line is shown until sound is loaded, then "Ok" and the
        // image line until images are loaded.
        if(! loadedSound || ! loadedImage){
            g.setColor(Color.black);
            g.drawString(MSG_LOAD_SOUND[lang],20,20);
            if(! loadedSound){
		return;
            }
            g.drawString("Ok",20,40);
                
            g.drawString(MSG_LOAD_IMAGE[lang],20,60);
        }
        else{
            if(flgLoadError){
                g.setColor(Color.black);
                g.drawString(MSG_LOAD_ERROR[lang],20,120);
            }
            else{
                // The play image is drawn below the strip at y = scoreHeight, which is why the
                // dialog handlers subtract scoreHeight from the mouse y.
                g.drawImage(offImage[imgIx],0,scoreHeight,this);
                g.drawImage(scoreOffImage,0,0,this);
            }
        }
    }

    // オフスクリーン(１ステップごとの描画)
    protected synchronized void paintOffscreen(){

        // mode selects what goes into the play buffer each step. The title and ending only overlay
        // their box, while the other modes repaint the whole area first.
        switch(mode){
            case MODE_TITLE:
                continueBox.paint(offscreen);
                break;
            case MODE_GAME:
                offscreen.setColor(colBack);
                offscreen.fillRect(0,0,width,height);
                stage.paint(offscreen,x0,y0);
                player.paint(offscreen);
	        pauseBox.paint(offscreen);
	        giveupBox.paint(offscreen);
                if(debug){
                    paintDebug(offscreen,Color.red,smallFont,smallFm);
                }
                break;
            case MODE_ENDING:
                msgBox.paint(offscreen);
                break;
            case MODE_STAGE_START:
                // The field is redrawn only once the countdown reaches the halfway point, so for
                // the first steps the band covers whatever was drawn before. The strip-coloured
                // band is then painted over the top at height stageDemoH.
                if(ctrStage <= stageDemoCntHalf){
                    offscreen.setColor(colBack);
                    offscreen.fillRect(0,0,width,height);
                    stage.paint(offscreen,x0,y0);
                    player.paint(offscreen);
                }
                offscreen.setColor(colScBack);
                offscreen.fillRect(0,0,width,stageDemoH);
                break;
            case MODE_STAGE_END:
            case MODE_ENTRY:
            case MODE_GAMEOVER:
                offscreen.setColor(colBack);
                offscreen.fillRect(0,0,width,height);
                stage.paint(offscreen,x0,y0);
                msgBox.paint(offscreen);
                break;
            default:
                break;
        }
    }

    private boolean giveupShori(){
      
        // 落下中はギブアップしない
        if(player.getRakka()){
            return false;
        }
	    
	    // While the dialog is open, Y and N keys (key[20] and key[21]) or a dialog button answer
	    // it, and either answer closes it. key[19] opens it.
	    if(giveup){
	        if(key[20]){ // Y:する
	            giveup=false;
		    player.giveup();
	            giveupBox.stop();
	        }
	        else if(key[21]){ // N:しない
	            giveup=false;
	            giveupBox.stop();
	        }
	        switch(giveupBox.updateEvent(getMouseX(),
			getMouseY()-scoreHeight,getMouseDown(),
			getKeyUp(),getKeyRight(),
			getKeyDown(),getKeyLeft(),
			getKeyTrigger())){
		    case 0: // する
		        giveup=false;
		        player.giveup();
	                giveupBox.stop();
		        break;
		    case 1: // しない
		        giveup=false;
	                giveupBox.stop();
		        break;
	        }
	    }
	    else if(key[19]){
                giveup=true;
                giveupBox.start();
	    }
	    // True means the dialog is still open, and runGame then skips movement for this step.
	    return giveup;
    }

    
    // 前処理 画像・音読みこみ
    protected void runMaeshori(){
        if(! loadedSound){
	    // デバッグ時は効果音を読みこまない
	    if(! debug){
		loadSound();
	    }
            loadedSound=true;
            repaint();
        }
	if(! loadedImage){
            loadImages();
            try{
                // Blocks until every ID 0 image has finished or failed. setCharas runs only after
                // that wait.
                mt.waitForID( 0 );
            } catch( InterruptedException e ){
                System.out.println("Game: Load Image Error ");
            }
            loadedImage=true;
            repaint();
            
            setCharas();
        }
	// Read again on every call, so paint shows the error screen whenever the tracker reports a
	// failed image.
	flgLoadError=mt.isErrorID( 0 );
    }
    // ゲーム本体
    protected void runGame(){

        // デバッグ用 クリアーとする
        if(debug && key[1]){
            endStage();
        }

        if(debug){
            updateDebug();
        }
        
        pauseBox.update();
        if(pause){
	    // Only the pause dialog takes input while paused. Result 1 unpauses first and then returns
	    // to the title.
	    switch(pauseBox.updateEvent(getMouseX(),
		getMouseY()-scoreHeight,getMouseDown(),
		getKeyUp(),getKeyRight(),getKeyDown(),getKeyLeft(),
		getKeyTrigger())){
		case 0: // 再開
		    pauseOff();
		    break;
		case 1: // タイトルへ
                    pauseOff();
		    startTitle();
		    break;
		default:
		    break;
	    }
        }
        else{
	    giveupBox.update();
	    if(giveupShori()){
		return;
	    }
	    
	    // キーで移動するとき -1 0 1
	    int mx=0;
	    int my=0;
	    if(getKeyUp()){
	        my--;
	    }
	    if(getKeyDown()){
	        my++;
	    }
	    if(my==0){
	        if(getKeyRight()){
	            mx++;
	        }
	        if(getKeyLeft()){
	            mx--;
	        }
	    }
	    player.setMove(mx,my);
	    player.update();
        }
    }
    // タイトル画面の処理
    protected void runTitle(){
        continueBox.update();
	if(continueCheck){
	    switch(continueBox.updateEvent(getMouseX(),
		getMouseY()-scoreHeight,getMouseDown(),
		getKeyUp(),getKeyRight(),getKeyDown(),getKeyLeft(),
		getKeyTrigger())){
		case 0: // つづきから
		    continueCheck=false;
		    continueBox.stop();
		    continueGame();
		    break;
		case 1: // はじめから
		    continueCheck=false;
		    continueBox.stop();
		    startGame();
		    break;
		default:
		    break;
	    }
	}
        else if(flgClick || getKeyTrigger()){
	    // Only a game that ended past the first stage offers a continue. A stageNo of 0, or -1
	    // after clearing all stages, starts a fresh game.
	    if(stageNo > 0){
	        continueCheck=true;
	        continueBox.start();
                // Clears the mouse position before the dialog starts reading it.
                initMouse();
	    }
	    else{
                startGame();
	    }
        }
    }
    // ゲーム・エンディング
    protected void runEnding(){
        msgBox.update();
        ctrStage--;
        if(ctrStage < 0 || flgClick || getKeyTrigger()){
            msgBox.stop();
            // After 120 frames or a click or key, the game goes to ranking entry if the score
            // reaches LIMIT_ENTRY_SCORE and to the title otherwise.
            if(score >= LIMIT_ENTRY_SCORE){
                startEntry();
            }
            else{
                startTitle(); // 初めの画面へ
            }
        }
    }
    // ステージ開始
    protected void runStageStart(){
        // The band grows by the step until it reaches the play height, and then the step changes
        // sign. With height 400 and step 58, it goes 116, 174, … 406 and then shrinks by 58 each
        // step.
        stageDemoH += zoubunStageDemoH;
        if(stageDemoH >= height){
            zoubunStageDemoH = - zoubunStageDemoH;
        }
        ctrStage--;
        // The countdown runs from 15 to below 0, so stage start lasts 16 steps before play begins
        // and the player starts.
        if(ctrStage < 0){
            mode=MODE_GAME;
            player.start();
        }
    }
    // ステージ終了
    protected void runStageEnd(){
        // The stage keeps animating under the bonus box until the countdown ends or the player
        // clicks. Then the next stage starts, and if it does not exist startStage shows the
        // ending.
        player.runStageOnly();
        msgBox.update();
        ctrStage--;
        if(ctrStage < 0 || flgClick || getKeyTrigger()){
            msgBox.stop();
            stageNo++;
            startStage();
        }
    }
    // ゲーム・オーバー
    protected void runGameOver(){
        msgBox.update();
        ctrStage--;
        if(ctrStage < 0 || flgClick || getKeyTrigger()){
            msgBox.stop();
            if(score >= LIMIT_ENTRY_SCORE){
                startEntry();
            }
            else{
                startTitle(); // 初めの画面へ
            }
        }
    }

    // ランキングエントリーのアプレットをメッセージボックスで行う
    // パラメータ設定
    public void startEntry(){
      super.startEntry();
      // Looks up the entry applet by name, passing the CGI path, name length, score count, colour,
      // font, language and debug flag. Parameters are added only when an entry applet is found.
      serchEntryApp(NAME_ENTRY_APP,CGI_URL,NAME_LEN,SUU_SCORE,
                       colScBack,smallFont,
                       lang,debug);
      msgBox.init(STR_ENTRY[lang],true);
      msgBox.addLine(STR_ENTRY1[lang],mediumFont,mediumFm);
      msgBox.addLine(STR_ENTRY2[lang],mediumFont,mediumFm);

      msgBox.setPos(width>>1,height>>1);
      msgBox.start();
      if(entryApp!=null){
        entryApp.readyMakeParam();
        // Parameter order: a fixed key string, score, 1-based stage number, continue count,
        // language suffix and stage kind.
        entryApp.addMakeParam("ENTRY_KEY_PLACEHOLDER");
        entryApp.addMakeParam(""+score);
        entryApp.addMakeParam(""+(stageNo+1));
        entryApp.addMakeParam(""+cntContinue);
        entryApp.addMakeParam(LANG[lang]);
        entryApp.addMakeParam(KIND_STAGE);
        entryApp.startEntry();
      }
    }

    protected void runEntry(){
        msgBox.update();
      // Returns to the title when there is no entry applet or once it reports it is done.
      // requestFocus takes keyboard input back.
      if(entryApp==null || entryApp.endOk()){
        msgBox.stop();
        startTitle();
        requestFocus();
      }
    }

    /**
     * Index 0 plays seAtack, 1 plays seMiss and 2 plays seGoal. Nothing plays while sound is off,
     * for a null clip or for any other index.
     */
    public void soundPlay(int se){
      if(soundOn){
        switch(se){
          case 0:
          if(seAtack != null){
            seAtack.play();
            return;
          }
          break;
          case 1:
          if(seMiss != null){
		      seMiss.play();
		      return;
          }
          break;
          case 2:
          if(seGoal != null){
		      seGoal.play();
		      return;
          }
          break;
        }
      }

    }                            

    /**
     * Stops every clip that was loaded; null clips are skipped.
     */
    public void soundStop(){
        if(seGoal != null){
            seGoal.stop();
        }
        if(seAtack != null){
            seAtack.stop();
        }
        if(seMiss != null){
            seMiss.stop();
        }
    }
    
    // DEBUG
    static public void debugOut(String message,int a1,int a2,int a3,int a4){
      // Prints the message, a colon, then the values separated by spaces.
      System.out.println(message+":"+a1+" "+a2+" "+a3+" "+a4);
    }
    static public void debugOut(String message,int a1,int a2,int a3,int a4,int a5,int a6){
      System.out.println(message+":"+a1+" "+a2+" "+a3+" "+a4+" "+a5+" "+a6);
    }
    static public void debugOut(String message,int a1,int a2,int a3,int a4,int a5,int a6,int a7,int a8){
      System.out.println(message+":"+a1+" "+a2+" "+a3+" "+a4+" "+a5+" "+a6+" "+a7+" "+a8);
    }

    // 文字の縁取り描画(1文字ずつ)
    static public void paintFuchidori(
      Graphics g,String mes,
      Color colInside,Color colOutside,
      boolean shadow,double shadowRatio,
      int x0,int y0,
      int kizamiX,int kizamiY,int xW,int yW,
      FontMetrics fm){
        // Draws one character at a time, advancing x by each character's width from fm, so every
        // glyph gets its own outline and thickening.
        int juusuX=x0;
        for(int i=0;i<mes.length();i++){
          String tmpMes=mes.substring(i,i+1);
          // 縁取り
          paintFuchi(g,tmpMes,colOutside,shadow,shadowRatio,
                       juusuX,y0,kizamiX,kizamiY,xW,yW
          );
          // 文字本体
          paintFutoji(g,tmpMes,colInside,juusuX,y0,xW,yW);
          juusuX += fm.stringWidth(tmpMes);
        }
    }
    
    // 文字の縁取り描画(文字列まとめて)
    static public void paintFuchidori(
      Graphics g,String mes,
      Color colInside,Color colOutside,
      boolean shadow,double shadowRatio,
      int x0,int y0,
      int kizamiX,int kizamiY,int xW,int yW
    ){
        // 縁取り
        paintFuchi(g,mes,colOutside,shadow,shadowRatio,
                     x0,y0,kizamiX,kizamiY,xW,yW
        );
        // 文字本体
        paintFutoji(g,mes,colInside,x0,y0,xW,yW);
    }
    
    // 文字太く
    static private void paintFutoji(
    Graphics g,String mes,Color colInside,
    int x0,int y0,int xW,int yW){
        
        // Draws the string (xW+1)*(yW+1) times, offset by 0..xW to the right and 0..yW down. The
        // labels use xW 1 and yW 0, which gives two draws one pixel apart.
        g.setColor(colInside);
        for(int i=0;i<=yW;i++){
            for(int j=0;j<=xW;j++){
                g.drawString(mes,x0+j,y0+i);
            }
        }
    }
    
    // 文字縁取り シャドーあり
    static private void paintFuchi(
    Graphics g,String mes,Color colOutside,
    boolean shadow,double shadowRatio,
    int x0f,int y0,int kizamiX, int kizamiY,
    int xW,int yW){
        Color col_shadow;
        // The shadow colour scales each channel by (1+shadowRatio) and clamps it to 0–255. For
        // example, (96,32,32) with 0.3 gives (124,41,41).
        if(shadow){
            // 影の作り方や色は適宜変更
            int shadow_r=colOutside.getRed();
            int shadow_g=colOutside.getGreen();
            int shadow_b=colOutside.getBlue();
            shadow_r=(int)(shadow_r+shadow_r*shadowRatio);
            if(shadow_r < 0){
                shadow_r=0;
            }
            if(shadow_r > 255){
                shadow_r=255;
            }
            shadow_g=(int)(shadow_g+shadow_g*shadowRatio);
            if(shadow_g < 0){
                shadow_g=0;
            }
            if(shadow_g > 255){
                shadow_g=255;
            }
            shadow_b=(int)(shadow_b+shadow_b*shadowRatio);
            if(shadow_b < 0){
                shadow_b=0;
            }
            if(shadow_b > 255){
                shadow_b=255;
            }
            col_shadow=new Color(shadow_r,shadow_g,shadow_b);
            g.setColor(col_shadow);
        }
        else{
            g.setColor(colOutside);
        }

        // 1,2象限
        g.drawString(mes,x0f+kizamiX+xW,y0-kizamiY);
        // 1,4象限
        g.drawString(mes,x0f+kizamiX+xW,y0+kizamiY);
        // 3,4象限
        g.drawString(mes,x0f-kizamiX,y0+kizamiY+yW);
        // 2,3象限
        g.drawString(mes,x0f-kizamiX,y0-kizamiY);

        if(shadow){
            g.setColor(colOutside); // 枠線
        }
        // 横線
        for(int i=0;i<=xW;i++){
            g.drawString(mes,x0f+i,y0-kizamiY);
            g.drawString(mes,x0f+i,y0+kizamiY+yW);
        }
        // 縦線
        for(int i=0;i<=yW;i++){
            g.drawString(mes,x0f+kizamiX+xW,y0+i);
            g.drawString(mes,x0f-kizamiX,y0+i);
        }
    }


}
