import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

// Draws a string in a single colour inside a given frame.
// A frame width or height of 0 means the frame is the size of the string.

public class Moji {
  protected String str;
  protected Color col;
  protected Font font;
  protected FontMetrics fm;
  protected int strWidth;
  protected int strHeight;
  protected int chouseiHeight;
    // offset from the top of the text to its baseline
  protected int chouseiHeight2;
    // half of chouseiHeight, used for the rounded background
  protected int x;
  protected int y;   // baseline position
  protected int left;
  protected int top;
  protected int width;
  protected int height;
    // frame size

  public Moji() {
  }

  public Moji(Color col, Font font, FontMetrics fm, int width, int height) {
    init(null, col, font, fm, 0, 0, width, height);
  }

  public Moji(Color col, Font font, FontMetrics fm
            , int left, int top, int width, int height) {
    init(null, col, font, fm, left, top, width, height);
  }

  public void init(String str, Color col, Font font, FontMetrics fm
                 , int left, int top, int width, int height) {
    this.col = col;
    this.font = font;
    this.fm = fm;
    this.left = left;
    this.top = top;
    this.width = width;
    this.height = height;
    strHeight = this.fm.getHeight();
    chouseiHeight = strHeight * 4 / 5 + 1;
    chouseiHeight2 = chouseiHeight >> 1;
    init(str);
    setCenterX();
    setCenterY();
  }

  public void init(String str) {
    this.str = str;
    if (this.str != null)
      strWidth = fm.stringWidth(this.str);
  }

  public void setCenterX() {
    x = left + (width - strWidth >> 1);
  }

  public void setLeftX() {
    x = left;
  }

  public void setRightX() {
    x = left + width - strWidth;
  }

  public void setCenterY() {
    y = top + (height - strHeight >> 1) + chouseiHeight;
  }

  public void setX(int x) {
    this.x = x;
  }

  public void setY(int y) {
    this.y = y + chouseiHeight;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y - chouseiHeight;
  }

  public int getWidth() {
    return strWidth;
  }

  public int getHeight() {
    return strHeight;
  }

  public void setColor(Color col) {
    this.col = col;
  }

  public void paint(Graphics g) {
    g.setFont(font);
    g.setColor(col);
    g.drawString(str, x, y);
  }

  public void paintBack(Graphics g, Color backCol) {
    g.setColor(backCol);
    // fillRect() takes the top-left corner, so convert from the baseline
    g.fillRect(x, y - chouseiHeight, strWidth, strHeight);
  }

  public void paintRoundBack(Graphics g, Color backCol, int w, int h) {
    g.setColor(backCol);
    g.fillRoundRect(x, y - chouseiHeight - chouseiHeight2
                  , strWidth, strHeight + chouseiHeight2, w, h);
  }
  
}
