/*
 * Builds a grid of cells from packed stage bytes; each cell carries a floor number, and that
 * floor's fall depth, kotei flag and per-kind ishi counts live in a Floor array indexed by it.
 * init skips to the requested stage, reads cells, creates floors, counts ishi, then records
 * same-floor neighbours; initDemo fills a random grid with the same neighbour marking. By-cell
 * accessors resolve the floor through getFloorNo, so a change through one cell applies to its
 * whole floor.
 */
import java.awt.Color;
import java.awt.Graphics;

public class Stage {
  public static final int MAX_RAKKA = 8;
  public static final int SUU_KIND_ISHI = 4;
  
  private int suuX, suuY, allIshiSuu;
  private Floor[] floor;
  private Mas[][] mas;
  private ImageChar images;
  private int nx, ny, nx2, ny2;
  private int playerMx, playerMy;

  /**
   * Static, so each new Stage replaces the colours every instance paints with.
   */
  private static GradColor gcol_white, gcol_red, gcol_blue, gcol_yellow;
  
  public Stage(ImageChar images, GradColor gcol_white) {
    this.images = images;
      this.gcol_white = gcol_white;
      gcol_red = new GradColor(new Color(128,96,96), new Color(255,192,192));
      gcol_blue = new GradColor(new Color(96,96,128), new Color(192,192,255));
      gcol_yellow
        = new GradColor(new Color(108,108,88), new Color(240,240,160));
    nx = this.images.getWidth();
    ny = this.images.getHeight();
    nx2 = this.images.getWidth2();
    ny2 = this.images.getHeight2();
  }
  
  // Each stage starts with a size byte (high nibble: rows - 1, low nibble:
  // columns - 1) followed by one byte per cell; a size byte of 0 ends the data.
  public boolean init(byte[] stageData, int suuStage) {
    int offset = 0;
    int sizeXY;
    // Skips earlier stages: size byte 0x34 means 4 rows by 5 columns, so 20 cell bytes plus the
    // size byte, 21 in all.
    for(int i=0; i<suuStage; i++) {
      sizeXY = stageData[offset];
      // Java bytes are signed, so negative values are shifted back into 0 to 255.
      if (sizeXY < 0) sizeXY = 256 + sizeXY;
      sizeXY = ((sizeXY >> 4) + 1) * ((stageData[offset] & 0x0f) + 1) + 1;
      offset += sizeXY;
    }
    // A zero size byte means no stage at this index, and nothing is built.
    if (stageData[offset] == 0) return false;
    suuY = stageData[offset]; if (suuY < 0) suuY = 256 + suuY;
    suuY = (suuY >> 4) + 1;
    suuX = (stageData[offset] & 0x0f) + 1;
    playerMx = 0;
    playerMy = 0;
    int suuFloor = -1;
    int floorNo;
    mas = new Mas[suuY][];
    for (int y=0; y<suuY; y++) {
      mas[y] = new Mas[suuX];
      for (int x=0; x<suuX; x++) {
        offset++;
        int data = stageData[offset];  if (data < 0) data = 256 + data;
        // Low five bits give the floor number and the top three bits minus one the ishi kind, e.g.
        // 0x62 is floor 2 with kind 2 and 0x01 is floor 1 with kind -1.
        floorNo = data & 0x1f;
        mas[y][x] = new Mas(floorNo, images, nx2, ny2
                          , Fy4Stage.masWidth, Fy4Stage.masHeight);
        int ishi = (data >> 5) - 1;
        // Kinds 4 to 6 set no ishi and mark the player's start instead; if several cells do, the
        // last in row order wins.
        if (ishi < SUU_KIND_ISHI) {
          mas[y][x].setIshi(ishi);
        } else {
          playerMx = x;
          playerMy = y;
        }
        if (floorNo > suuFloor) suuFloor = floorNo;
      }
    }
    // Floors are made only when some floor number exceeds 0; floor 0 then starts at MAX_RAKKA
    // depth and floor 1 is set kotei.
    if (suuFloor > 0) {
      floor = new Floor[suuFloor + 1];
      for (int i=0; i<floor.length; i++)
        floor[i] = new Floor();
      setRakka(0, MAX_RAKKA);
      setKotei(1, true);
    }
    // Counts ishi per floor and kind; allIshiSuu, returned by getSuuIshi(), leaves out kind 2.
    allIshiSuu = 0;
    for(int y=0; y<suuY; y++)
      for(int x=0; x<suuX; x++) {
        int kind = mas[y][x].getIshi();
        if (kind > -1) {
          int suu = floor[mas[y][x].getFloorNo()].getSuuIshi(kind);
          floor[mas[y][x].getFloorNo()].setSuuIshi(kind, ++suu);
          if (kind != 2) ++allIshiSuu;
            // kind 2 does not count towards clearing the stage
        }
      }
    // mark which neighbours belong to the same floor
    for(int y=0; y<suuY; y++)
      for(int x=0; x<suuX; x++) {
        // Bitmask of same-floor neighbours: 1 up, 2 right, 4 down, 8 left, e.g. matches above and
        // to the left give 9.
        int tenki = 0;
        floorNo = getFloorNo(x, y);
        if (y > 0 && floorNo == getFloorNo(x, y-1)) tenki = 1;
        if (x < suuX-1 && floorNo == getFloorNo(x+1, y)) tenki += 2;
        if (y < suuY-1 && floorNo == getFloorNo(x, y+1)) tenki += 4;
        if (x > 0 && floorNo == getFloorNo(x-1, y)) tenki += 8;
        mas[y][x].setForm(tenki);
      }
    return true;
  }

  /**
   * Each cell gets floor 0 or 1 and ishi kind -1 to 3 at random; no depth, kotei flag, ishi count
   * or start position is assigned here.
   */
  public void initDemo() {
    suuY = Fy4Stage.SUU_MAS_TATE;
    suuX = Fy4Stage.SUU_MAS_YOKO;
    int suuFloor = -1;
    int floorNo, ishi;
    mas = new Mas[suuY][];
    for (int y=0; y<suuY; y++) {
      mas[y] = new Mas[suuX];
      for (int x=0; x<suuX; x++) {
        floorNo = (int)(Math.random()*2.0d);
        mas[y][x] = new Mas(floorNo, images, nx2, ny2
                          , Fy4Stage.masWidth, Fy4Stage.masHeight);
        ishi = (int)(Math.random()*5.0d)-1;
        mas[y][x].setIshi(ishi);
        if (floorNo > suuFloor) suuFloor = floorNo;
      }
    }
    if (suuFloor > 0) {
      floor = new Floor[suuFloor + 1];
      for (int i=0; i<floor.length; i++)
        floor[i] = new Floor();
    }
    for(int y=0; y<suuY; y++)
      for(int x=0; x<suuX; x++) {
        int tenki = 0;
        floorNo = getFloorNo(x, y);
        if (y > 0 && floorNo == getFloorNo(x, y-1)) tenki = 1;
        if (x < suuX-1 && floorNo == getFloorNo(x+1, y)) tenki += 2;
        if (y < suuY-1 && floorNo == getFloorNo(x, y+1)) tenki += 4;
        if (x > 0 && floorNo == getFloorNo(x-1, y)) tenki += 8;
        mas[y][x].setForm(tenki);
      }
  }

  public int getPlayerMx() {
    return playerMx;
  }

  public int getPlayerMy() {
    return playerMy;
  }

  public int getSuuX() {
    return suuX;
  }
  
  public int getSuuY() {
    return suuY;
  }

  public int getSuuFloor() {
    // Highest floor number plus one.
    return floor.length;
  }

  public int getSuuIshi() {
    return allIshiSuu;
  }

  public int getKind(int mx, int my) {
    return mas[my][mx].getKind();
  }

  public int getIshi(int mx, int my) {
    return mas[my][mx].getIshi();
  }

  public void setIshi(int mx, int my, int kind) {
    mas[my][mx].setIshi(kind);
  }

  public void deleteIshi(int mx, int my) {
    mas[my][mx].setIshi(-1);
  }

  public int getRakka(int mx, int my) {
    return floor[getFloorNo(mx, my)].getRakka();
  }

  public void setRakka(int mx, int my, int rakka) {
    floor[getFloorNo(mx, my)].setRakka(rakka);
  }

  public int getRakka(int floorNo) {
    return floor[floorNo].getRakka();
  }

  public void setRakka(int floorNo, int rakka) {
    floor[floorNo].setRakka(rakka);
  }

  public int getSuuIshi(int mx, int my, int kind) {
    return floor[getFloorNo(mx, my)].getSuuIshi(kind);
  }

  public void setSuuIshi(int mx, int my, int kind, int suu) {
    floor[getFloorNo(mx, my)].setSuuIshi(kind, suu);
  }
  
  public int getSuuIshi(int floorNo, int kind) {
    return floor[floorNo].getSuuIshi(kind);
  }

  public void setSuuIshi(int floorNo, int kind, int suu) {
    floor[floorNo].setSuuIshi(kind, suu);
  }

  public boolean getKotei(int mx, int my) {
    return floor[getFloorNo(mx, my)].getKotei();
  }
  
  public void setKotei(int mx, int my, boolean kotei) {
    floor[getFloorNo(mx, my)].setKotei(kotei);
  }
  
  public boolean getKotei(int floorNo) {
    return floor[floorNo].getKotei();
  }

  public void setKotei(int floorNo, boolean kotei) {
    floor[floorNo].setKotei(kotei);
  }

  public int getFloorNo(int mx, int my) {
    return mas[my][mx].getFloorNo();
  }

  public void paintFloorOfRakka(Graphics g, int x, int y, int rakka) {
    int x0 = x;
    GradColor gcol;
    for(int my=0; my<suuY; my++) {
      x = x0;
      for(int mx=0; mx<suuX; mx++) {
        // Draws only cells whose floor is at the given depth, stepping one cell size per column
        // and row from (x, y).
        if (getRakka(mx, my) == rakka) {
          if (getKotei(mx, my))
            mas[my][mx].paintKotei(g, x, y);
          else {
            // Colour comes from the floor's ishi counts, in priority kind 1 red, then kind 0 blue,
            // then kind 3 yellow, else white.
            if (getSuuIshi(mx, my, 1) > 0)
              gcol = gcol_red;
            else if (getSuuIshi(mx, my, 0) > 0)
              gcol = gcol_blue;
            else if (getSuuIshi(mx, my, 3) > 0)
              gcol = gcol_yellow;
            else 
              gcol = gcol_white;
            mas[my][mx].paint(g, x, y, rakka, gcol);
          }
        }
        x += Fy4Stage.masWidth;
      }
      y += Fy4Stage.masHeight;
    }
  }
  
  public void paintFloorDemo(Graphics g, int x, int y) {
    int x0 = x;
    for(int my=0; my<suuY; my++) {
      x = x0;
      for(int mx=0; mx<suuX; mx++) {
        // Depth falls by one every two rows: rows 0 and 1 at 8, rows 2 and 3 at 7.
        mas[my][mx].paint(g, x, y, MAX_RAKKA - (my >> 1), gcol_white);
        x += Fy4Stage.masWidth;
      }
      y += Fy4Stage.masHeight;
    }
  }
  
}
