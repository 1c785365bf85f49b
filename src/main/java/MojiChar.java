/*
 * Floating text centred on a point that rises one pixel per update while stepping down its
 * gradient from index 255, then hides once the step count runs out.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

// Text that rises and fades over a number of steps

public class MojiChar extends Moji {
  private GradColor gcol;
  private int gcolNo;
  private boolean visible;
  private int dankai;
  private int ctrDankai;
  private int zoubunGcol;

  public MojiChar(int dankai) { // number of steps
    this.dankai = dankai;
    zoubunGcol = 255 / dankai;
  }

  public void start(String str, GradColor gcol, Font font, FontMetrics fm
                  , int x, int y) {
    this.gcol = gcol;
    gcolNo = 255;
    init(str, gcol.getColor(gcolNo), font, fm, x, y, 0, 0);
    ctrDankai = dankai;
    visible = true;
  }

  public void stop() {
    visible = false;
  }

  public void update() {
    if (visible) {
      // With 4 steps the index drops by 63 each time: 192, 129, 66, 3, then -60, which keeps the
      // last colour; the fifth update stops it.
      gcolNo -= zoubunGcol;
      if (gcolNo >= 0)
        setColor(gcol.getColor(gcolNo));
      setY(getY() - 1);
      ctrDankai--;
      if (ctrDankai < 0)
        stop();
    }
  }

  public void paint(Graphics g) {
    if (visible)
      super.paint(g);
  }
  
}
