/*
 * Draws a speech balloon whose frame is a rounded rectangle, reusing Fukidashi for everything
 * except the frame shape and its outline colour.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

// Fukidashi with a rounded rectangle frame

public class Msgbox extends Fukidashi {

  private final static int RX = 12;
  private final static int RY = 12;
  private Color wakuCol;

  public Msgbox(Color col, Font font, FontMetrics fm, Color fukiCol
                  , boolean tri, Color wakuCol, int trix) {
    super(col, font, fm, fukiCol, false, tri, trix);
    this.wakuCol = wakuCol;
  }

  protected void paintWaku(Graphics g, int x, int y, int w, int h) {
    // Fills first and outlines afterwards, so the outline is not painted over. The Graphics colour
    // is left at wakuCol on return.
    g.fillRoundRect(x, y, w, h, RX, RY);
    g.setColor(wakuCol);
    g.drawRoundRect(x, y, w, h, RX, RY);
  }
}
