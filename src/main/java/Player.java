/*
 * Moves the player cell to cell on the stage grid: setMove turns input into a move, and each
 * finished move refreshes the fall depth underfoot, picks up any ishi, adds score or rate, and
 * starts the clear sequence once the stage's counted total is collected. While clearing, update
 * runs its own rise and countdown instead of Actor's cycle. The fuki text and the floating score
 * are updated and painted with the sprite at the offset given to init.
 */
import java.awt.Color;
import java.awt.Graphics;

public class Player extends Actor {
  private int moveX, moveY;
  private Game main;
  private ImageChar images;
  private int suuGet, suuZen;
  private boolean clear;
  private int rakka;  // fall depth of the floor the player stands on
  private MojiChar mojiChar;
  
  private GradColor gcol_moji = new GradColor(Color.red, Color.white);

  private int x0, y0;
    // drawing offset

  private static final int POINT = 5;
 private static final int MAX_CNT_CLEAR = 20;
  private Fukidashi fuki;
  private static final int MAX_CNT_FUKI = 50;
  /**
   * One entry per language, picked with main.getLang().
   */
  private static final String[] STR_GO =
    {" \u30b9\u30bf\u30fc\u30c8\u305f\u306c ", " Let's go! "};
  private static final String[] STR_GOAL =
    {" \u30af\u30ea\u30a2\u305f\u306c\u266a ", " Clear! "};
  private static final String[] STR_MISS =
    {" \u30df\u30b9\u3063\u305f\u306c\uff5e ", " Ouch! "};
  private static final String[] STR_ZZZ =
    {" \u306d\u3080\u3044\u305f\u306c\u30fb\u30fb\u30fb ", " ZZZ... "};
  private static final String[] STR_TEN =
    {"\u3066\u3093", "Pt."};
  private int ctrZZZ;
  private static final int MAX_ZZZ = 200;

  public Player(ImageChar images, Fy4Stage stage, Game main) {
    super(stage);
    this.main = main;
    this.images = images;
    nx = this.images.getWidth();
    ny = this.images.getHeight();
    nx2 = this.images.getWidth2();
    ny2 = this.images.getHeight2();
    fuki = new Fukidashi(main.mediumFont, main.mediumFm);
    mojiChar = new MojiChar(4);
  }

  /**
   * Resets pickups, clear state, facing (image index 10, the downward row) and both texts, and
   * takes the needed ishi total from the stage.
   */
  public void init(int x, int y, int x0, int y0) {
    super.init(x, y);
    this.x0 = x0;
    this.y0 = y0;
    setRakka();
    suuGet = 0;
    suuZen = stage.getSuuIshi();
    clear = false;
    images.setIndex(10);
    fuki.init(STR_GO[main.getLang()], Color.white, Color.black);
    mojiChar.stop();
  }
    
  public void start() {
    fuki.start(true, MAX_CNT_FUKI);
      ctrZZZ = 0;
  }

  /**
   * Caution is -1 on a kotei floor, otherwise the depth still left, e.g. depth 5 gives 3.
   */
  protected void setRakka() {
    stage.update(this);
    rakka = stage.getRakka(mx, my);
    if (stage.getKotei(mx, my))
      main.setCaution(-1);
    else
      main.setCaution(Stage.MAX_RAKKA - rakka);
  }
  
  public void setMove(int mx, int my) {
    if (clear) return;
    if (mx == 0 && my == 0) {
      // Counts idle calls up to 201, so the STR_ZZZ fuki opens exactly once, on the 200th idle
      // call.
      if (ctrZZZ <= MAX_ZZZ) ctrZZZ++;
      if (ctrZZZ == MAX_ZZZ) {
        fuki.init(STR_ZZZ[main.getLang()], Color.white, Color.black);
        fuki.start(true);
      }
      return;
    }
    // Real input closes the fuki only if the idle text was reached, then restarts the idle count.
    if (ctrZZZ >= MAX_ZZZ) fuki.stop();
    ctrZZZ = 0;
    switch (mode) {
      case MODE_STOP:
        setMuki(mx, my);
        if (stage.moveCheck(this.mx + mx, this.my + my)) {
          this.moveX = mx;
          this.moveY = my;
          setGoal();
          startGo();
        }
        break;
      case MODE_GO:
        if ((count < 1)) return;
        // reversing direction while moving turns back
        if (mx != 0 && mx == -moveX
         || my != 0 && my == -moveY)
          startReturn();
        break;
      case MODE_RETURN:
        break;  
    }
  } 

  public void update() {
    if (clear)
      runClear();
    else
      super.update();
    // The fuki and floating text keep animating during the clear sequence too.
    fuki.update();
    mojiChar.update();
  }

  protected void moving() {
    super.moving();
    images.update();
  }

  protected boolean moveComplete() {
    mx = goalX;
    my = goalY;
    setRakka();
    int getIshi = stage.pickUpIshi(mx, my);
    if (getIshi > -1) {
      main.soundPlay(0);
      // kind 2 raises the rate instead of scoring
      if (getIshi != 2) {
        // E.g. rate 3 scores 15 and floats "15" plus the point label from the top of the sprite.
        int gainScore = POINT * main.getRate();
        main.addScore(gainScore);
        mojiChar.start(gainScore + STR_TEN[main.lang]
                    ,  gcol_moji, main.smallFont, main.smallFm
                    ,  x0 + x, y0 + y - ny + rakka);
        suuGet++;
        if (suuGet >= suuZen) {
          startClear();
          // Returning false skips Actor's own completion for the last ishi, since the clear
          // sequence takes over.
          return false;
        }
      } else {
        main.incRate();
        mojiChar.start("Rate up", gcol_moji, main.smallFont, main.smallFm
                    ,  x0 + x, y0 + y - ny + rakka);
      }
    }
    return super.moveComplete();
  }
  
  private void startClear() {
    clear = true;
    // Rises half an image height per update; with a count of 20, stage.update runs at counts 16,
    // 12, 8, 4 and 0, and endStage on the 21st update, at count -1.
    speedY = -ny2;
    count = MAX_CNT_CLEAR;
    fuki.init(STR_GOAL[main.getLang()], Color.white, Color.black);
    fuki.start(true, MAX_CNT_FUKI);
  }

  private void runClear() {
    y += speedY;
    count--;
    if (count % 4 == 0)
      stage.update(this);
    if (count < 0)
      main.endStage();
  }

  private void endClear() {
    main.endStage();
  }
  
  public void runStageOnly() {
    count--;
    if (count % 4 == 0)
      stage.update(this);
  }

  public void giveup() {
    startRakka();
  }

  protected void startRakka () {
    super.startRakka();
    main.soundPlay(1);
    fuki.init(STR_MISS[main.getLang()], Color.white, Color.black);
    fuki.start(true, MAX_CNT_FUKI);
  }

  protected void falling() {
    super.falling();
  }

  protected void rakkaComplete() {
    main.decLeft();
    main.startStage();
  }

  protected void setGoal() {
    goalX = mx + moveX;
    goalY = my + moveY;
    // Speed is a quarter cell per unit of move, e.g. if masWidth is 32, a step left gives speedX
    // -8.
    speedX = (goalX - mx) * (Fy4Stage.masWidth / 4);
    speedY = (goalY - my) * (Fy4Stage.masHeight / 4);
  }

  public void paint(Graphics g) {
    // Hidden while falling; drawn centred on x with its bottom at y plus the floor depth, so
    // deeper floors draw it lower.
    if (mode != MODE_RAKKA)
      g.drawImage(images.getImage(), x0 + x - nx2, y0 + y - ny + rakka, main);
    fuki.setPos(x0 + x, y0 + y - ny + rakka, GameApp.width, GameApp.height);
    fuki.paint(g);
    mojiChar.paint(g);
  }

  // selects the image row for the facing direction, keeping the animation frame
  private void setMuki(int mx, int my) {
    // Rows of five frames: up 0, right 5, down 10, left 15; a horizontal move wins over a vertical
    // one.
    int index = images.getIndex() % 5;
    if (mx == 1) images.setIndex(index + 5);
    else if (mx == -1) images.setIndex(index + 15);
    else if (my == 1) images.setIndex(index + 10);
    else if (my == -1) images.setIndex(index);
  }

}
