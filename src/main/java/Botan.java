/*
 * A clickable text button drawn with AWT Graphics. The constructor centres both the label and a
 * frame 20% larger than the text on the given point. update() takes the pointer position and press
 * flag, moves the button between its normal, over and pushed looks, and reports a press released
 * inside the frame. paint() draws the look for the current mode, so update is expected before each
 * paint.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * ボタンクラス
 *
 */
public class Botan {

	// 座標系
	private int x;
	private int y;
	private int width;
	private int height;
	private Color colBack;
	private Color colMoji;
	private Color colWaku;

	private Font font;
	private FontMetrics fm;

	private String str;

	private boolean enabled;

	private int mojiX;
	private int mojiY;

	/**
	 * Only update(), active() and deactive() set this. It starts at 0, so a new button paints as
	 * MODE_NORMAL.
	 */
	private int mode;

	private static final int SUU_MODE = 4;
	private static final int MODE_NORMAL = 0; // 通常
	private static final int MODE_OVER = 1; // オーバー
	private static final int MODE_PUSH = 2; // オシ
	private static final int MODE_DEACTIVE = 3; // 無効


    /** 表示領域取り出し用 */
    private Rectangle rect = new Rectangle();  


	/** コンストラクタ */
	public Botan(
		int px,
		int py,
		String str,
		Font font,
		FontMetrics fm,
		Color colBack,
		Color colMoji,
		Color colWaku) {

		// 文字列
		this.str = str;	
		this.font = font;
		this.fm = fm;
		
		// 色セット
		this.colBack = colBack;
		this.colMoji = colMoji;
		this.colWaku = colWaku;
		
		// 有効
		enabled = true;

		// 文字列サイズ
		int sw = fm.stringWidth(str);
		int sh = fm.getHeight();
		
		// モジ座標
		mojiX = px - sw / 2;
		mojiY = py + sh / 3;
		
		// 枠
		width = (int)(sw * 1.2);
		height = (int)(sh * 1.2);
		x = px - width / 2;
		y = py - height / 2;
	}

	/**
	  * 初期化
	  */
	public void init() {
	}
	
	/**
	 * 状態更新
	 *
	 * @return true=オシが離された
	 */
	public boolean update(int tx, int ty, boolean active) {
		
		boolean flgOff = false;
		
		// 有効か？
		if(enabled == false) { return flgOff; }

		// アタリ判定
		if((tx >= x) && (tx < x + width) &&
			(ty >= y) && (ty < y + height)) {
			if(active == true) {
				// オシ
				mode = MODE_PUSH;
			} else {
				// はなされた？
				if(mode == MODE_PUSH) { flgOff = true; }
				// はなされ
				mode = MODE_OVER;
			}
		} else {
			mode = MODE_NORMAL;
		}
		
		return flgOff;
	}
	
	/**
	 * 描画メソッド
	 */
	public void paint(Graphics g) {
		switch(mode) {
			
			// 通常
			case MODE_NORMAL:
				g.setColor(colMoji);
				g.setFont(font);
				g.drawString(str, mojiX, mojiY);
				break;
				
			// オーバー
			case MODE_OVER:
				g.setColor(colWaku);
				// Raised frame for hover; the pushed state uses a sunken frame.
				g.draw3DRect(x, y, width, height, true);
				g.setColor(colMoji);
				g.setFont(font);
				g.drawString(str, mojiX, mojiY);
				break;

			// オシ
			case MODE_PUSH:
				g.setColor(colWaku);
				g.draw3DRect(x, y, width, height, false);
				g.setColor(colMoji);
				g.setFont(font);
				// The label drops 2 pixels so the press looks sunk.
				g.drawString(str, mojiX, mojiY + 2);
				break;

			// 無効
			case MODE_DEACTIVE:
				g.setColor(colBack);
				g.setFont(font);
				g.drawString(str, mojiX, mojiY);
				break;
				
		}
	}

	/**
	 * 有効化
	 */
	public void active() {
		enabled = true;
		mode = MODE_NORMAL;
	}

	/**
	 * 無効化
	 */
	public void deactive() {
		enabled = false;
		mode = MODE_DEACTIVE;
	}

	public int getX(){
		return x;
	}

	public int getY(){
		return y;
	}

	/**
	 * Moves only the frame; the text needs setMojiPos separately.
	 */
	public void setPos(int px, int py) {
		x = px;
		y = py;
	}

	public void setMojiPos(int px, int py) {
		mojiX = px;
		mojiY = py;
	}

	public int getWidth(){
		return width;
	}

	public int getHeight(){
		return height;
	}

	public void setSize(int pw, int ph) {
		width = pw;
		height = ph;
	}

    /** 領域を返す */
    public Rectangle getRect() {
        // The sizes grow by one because draw3DRect covers width+1 by height+1 pixels.
        rect.setBounds(x, y, width+1, height+1);  
        return rect;
    }

}
