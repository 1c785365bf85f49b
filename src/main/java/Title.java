import java.awt.Color;
import java.awt.Graphics;
import java.util.Calendar;

public class Title {
  private static final String[] strTitle =
    {"\u6d6e\u904a\u77f3", "FloatJewel"};
  private static final String[] strTitle2 =
    {" \u3075 \u3086 \u3046 \u305b \u304d ", " Puzzle game "};
  private static final String[] strClick =
    {"\u30af\u30ea\u30c3\u30af\u304b\u30b9\u30da\u30fc\u30b9\u30ad\u30fc\u3067\u30b9\u30bf\u30fc\u30c8", "Click or Space bar"};
  private static final String STR_COPY
  = "Copyright ";
    private String strCopyright;
    private static final int YEAR = 2001;
  private static final String STR_HN = " SAMPLEWORKS";
  private Moji mojiTitle2 = new Moji();
  private Game main;
  private static final Color[] colMoji =
    {new Color(255,80,128), new Color(64,240,96), new Color(128,80,255)};
  private static final Color[] colFuchi = {Color.white, Color.white, Color.white};

  public Title(Game main) {
    this.main = main;
    start();
  }

  public void start() {
    int ThisYear = getYYYY();
    strCopyright = STR_COPY + String.valueOf(YEAR);
    if (ThisYear > YEAR)
      strCopyright += "-" + String.valueOf(ThisYear) + STR_HN;
    else
      strCopyright += STR_HN;
    mojiTitle2.init(strTitle2[main.getLang()]
                  , Color.blue, main.smallFont, main.smallFm
                  , 0, 120, GameApp.width, mojiTitle2.getHeight());
  }

  private int getYYYY() {
    return Calendar.getInstance().get(Calendar.YEAR);
    }
  
  public void paint(Graphics g) {
    // Centres the whole title by halving the free width, e.g. width 400 with text 160 gives x =
    // 120.
    int x = (GameApp.width - main.titleFm.stringWidth(strTitle[main.getLang()])) >> 1;
    int i = 0;
    // draw the title one character at a time, cycling through the colours
    for(int cnt=0; cnt < strTitle[main.getLang()].length(); cnt++) {
      String str = strTitle[main.getLang()].substring(cnt, cnt + 1);
      Game.paintFuchidori(g, str
                        , colMoji[i], colFuchi[i], true, -0.3d
                        , x, 100, 2, 2, 2, 2, main.titleFm);
      // Advancing by each character's own width keeps the pieces aligned with the whole-string
      // width used for centring.
      x += main.titleFm.stringWidth(str);
      i++;
      // Wraps the colour index over the three entries, so characters 0,1,2,3 use colours 0,1,2,0.
      i %= colMoji.length;
    }
    g.setFont(main.smallFont);
    Game.paintFuchidori(g, strClick[main.getLang()]
                      , Color.white, Color.black, true, 0.3d
                      , (GameApp.width - main.smallFm.stringWidth(strClick[main.getLang()])) >> 1
                      , (GameApp.height >> 1) + (main.smallFm.getHeight() << 1), 2, 2, 1, 1, main.smallFm);
    g.setFont(main.mediumFont);
    Game.paintFuchidori(g, strCopyright
                      , Color.white, Color.black, true, 0.3d
                      , (GameApp.width - main.mediumFm.stringWidth(strCopyright)) >> 1
                      , GameApp.height - main.mediumFm.getHeight(), 2, 2, 0, 1, main.mediumFm);
    // The rounded background is painted before the text so the subtitle sits on top of it.
    mojiTitle2.paintRoundBack(g, Color.white, 10, 10);
    mojiTitle2.paint(g);
  }
  
}
