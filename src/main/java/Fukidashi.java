/*
 * Draws a filled box, rounded or square, with a small triangular tail, holding either one string
 * or a list of text rows and Botan buttons, using AWT Graphics. A caller sets the content with
 * init and addLine or addButton, places it with setPos, then calls start and afterwards update
 * once per frame, followed by paint. stop, or the end of the cntFuki countdown, shrinks it away.
 * start grows the box from zero to its saved size in DANKAI steps, and while that runs the tail,
 * the text and all input are suppressed. updateEvent passes mouse or key state to the buttons and
 * returns the index of the button they report, or -1.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;

public class Fukidashi {
	private static final int
		DANKAI = 5,	// 大きさを変えていくアニメの段階数

		MODE_WAIT = 0,
		MODE_START = 1,
		MODE_STOP = 2;

	/**
	 * Per-frame shake offsets in pixels, cycled by update while cntBure is not -1. They are
	 * applied to y when tate is set, otherwise to x.
	 */
	private static final int[]
		BURE = { 2, 3, 4, 3, 2, 1, 0, 1 };


	/**
	 * Unit tail shapes: point 0 is the anchor on the box edge, points 1 and 3 form the base, and
	 * point 2 is the tip, 2 units below (PY) or above (PY2). sizeToge scales them.
	 */
	private static final int[]
		PX = { 0, -1 ,0, 1 },
		PY	= { 0, 0, 2, 0 },

		PX2 = { 0, -1 ,0, 1 },
		PY2 = { 0, 0, -2, 0 };

	private Polygon toge = new Polygon(PX, PY, PX.length);

	private Polygon toge2 =
		new Polygon(PX2, PY2, PX2.length);

	/**
	 * Selects the upward tail; setPos sets it when the requested y is above the top.
	 */
	private boolean useToge2;
	private int togeOffx, togeOffy;

	/**
	 * Frames left in the grow or shrink animation; 0 means the box is settled at full size.
	 */
	private int cntAnim;
	/**
	 * Per-frame size step; stop negates it so the same steps shrink the box.
	 */
	private int aw1, ah1;
	/**
	 * Target full size, kept while width and height animate.
	 */
	private int saveW, saveH;
	private int mode;
	/**
	 * cntFuki counts frames until an automatic stop, with 0 meaning none. cntBure indexes BURE,
	 * with -1 turning the shake off. cntFlash alternates 0 and 1, with -1 turning flashing off.
	 */
	private int cntFuki, cntBure, cntFlash;
	private int x, y, width, height,
		offx, offy, halfWidth, centeringHalfWidth, halfHeight,
		textOffsetY, arcW, arcH;

	private boolean
		rounded, tate;
	private Color
		col;
	private String
		str;
	private Font
		font;
	private FontMetrics
		metrics;
	private Color
		textColor;
	private boolean
		centering,
		visible;

	// マルチラインモード
	private String[]
		lines;
	private int[]
		xs, ys;
	private Font[]
		lineFonts;
	private FontMetrics[]
		lineMetrics;
	private int
		lineCount;

	/**
	 * Runs parallel to lines: a non-null entry makes that row a button instead of text.
	 */
	private Botan[]
		buttons;
	private int
		nowBtnNo,
		initialBtnNo;

	/**
	 * Last seen input, so that updateEvent only reacts to changes.
	 */
	private boolean
		svBtn;
	private boolean
		svMbtn;

	private int
		svMx,
		svMy;


	public Fukidashi(Font pf, FontMetrics pFmetrics) {
		this(pf, pFmetrics, true, false);
	}

	public Fukidashi(Font pf, FontMetrics pFmetrics, boolean pRounded,
			boolean pFlash) {
		this(Color.white, pf, pFmetrics, Color.black, pRounded, pFlash, 0);
	}

	public Fukidashi(Color pCol, Font pf, FontMetrics pFmetrics, Color pTextColor) {
		this(pCol, pf, pFmetrics, pTextColor, true, false, 0);
	}

	public Fukidashi(
			Color pCol,
			Font pf,
			FontMetrics pFmetrics,
			Color pTextColor,
			boolean pRounded,
			boolean pFlash,
			int pMaxLines) {
		col = pCol;
		font = pf;
		metrics = pFmetrics;
		textColor = pTextColor;
		rounded = pRounded;
		// Flashing is turned on just by starting the counter at 0 instead of -1.
		if (pFlash) {
			cntFlash = 0;
		} else {
			cntFlash = -1;
		}
		sizeToge(3);
		// Without a positive row count these arrays stay null, and addLine and addButton do
		// nothing.
		if (pMaxLines > 0) {
			lines = new String[pMaxLines];
			xs = new int[pMaxLines];
			ys = new int[pMaxLines];
			lineFonts = new Font[pMaxLines];
			lineMetrics = new FontMetrics[pMaxLines];
			buttons = new Botan[pMaxLines];
		}
		initialBtnNo = -1;
	}

	public void init(String pStr, Color pCol, Color pTextColor) {
		col = pCol;
		textColor = pTextColor;
		init(pStr, false);
	}

	public void init(String pStr, boolean pCentering) {
		// The size comes from the text width and one font height; the box stays at the origin
		// until setPos is called.
		init(0, 0, metrics.stringWidth(pStr), metrics.getHeight(), pStr, pCentering);
	}

	public void init(int pX, int pY, int pWidth, int pHeight,
			String pStr, boolean pCentering) {
		x = pX;
		y = pY;
		setSize(pWidth, pHeight);
		str = pStr;
		cntAnim = 0;
		setVisible(false);
		mode = MODE_WAIT;
		cntBure = -1;
		togeOffx = togeOffy = 0;
		useToge2 = false;
		centering = pCentering;

		// Half the text width, used by paint to center the string on x when centering is set,
		// independent of the box width.
		centeringHalfWidth = metrics.stringWidth(pStr) >> 1;

		// Resets the row count so later addLine calls start again from row 0.
		lineCount = 0;
	}

	public void addLine(String pStr) {
		addLine(pStr, font, metrics);
	}

	public void addLine(String pStr, Font pFont, FontMetrics pMetrics) {
		if (lines == null || lineCount >= lines.length) {
			return;
		}
		lines[lineCount] = pStr;
		lineFonts[lineCount] = pFont;
		lineMetrics[lineCount] = pMetrics;

		// The box widens to the widest row and grows by one row height. For example, a 40x12 box
		// plus a row 60 wide and 14 high becomes 60x26.
		if (pMetrics.stringWidth(pStr) > width) {
			width = pMetrics.stringWidth(pStr);
		}
		setSize(width, height + pMetrics.getHeight());

		lineCount++;
	}

	public void addButton(String pStr, boolean pInitialBtn) {
		addButton(pStr, font, metrics, pInitialBtn);
	}

	public void addButton(String pStr, Font pFont, FontMetrics pMetrics, boolean pInitialBtn) {
		if (lines == null || lineCount >= lines.length) {
			return;
		}
		buttons[lineCount] = new Botan(0, 0,
										pStr, pFont, pMetrics,
										col, textColor, textColor);

		// Grows the box in the same way as addLine, using the button's own width and height.
		if (buttons[lineCount].getWidth() > width) {
			width = buttons[lineCount].getWidth();
		}
		setSize(width, height + buttons[lineCount].getHeight());
		// The last button added with pInitialBtn set is the one selected when start runs.
		if (pInitialBtn) {
			initialBtnNo = lineCount;
		}

		lineCount++;
	}

	private void setSize(int pWidth, int pHeight) {
		width = pWidth;
		height = pHeight;
		halfWidth = width >> 1;
		halfHeight = height >> 1;

		// Offset subtracted from y to get the text baseline. With a font height of 15 and a box
		// height of 15 it is 3 - 15 + 7 = -5, so the text sits 5 pixels below the center.
		textOffsetY = (metrics.getHeight() / 5) - metrics.getHeight();
		textOffsetY += halfHeight;
		// An arc half the box wide and the full box tall gives fully rounded ends.
		arcW = halfWidth;
		arcH = height;
	}

	// 吹き出しのしっぽのサイズを変える
	public void sizeToge(int pSize) {
		// Rebuilds the points from the unit shapes, which also discards any earlier translate, so
		// setPos must be called afterwards to place the tail again.
		for (int i = 0; i < toge.npoints; i++) {
			toge.xpoints[i] = PX[i] * pSize;
			toge.ypoints[i] = PY[i] * pSize;
		}
		for (int i = 0; i < toge2.npoints; i++) {
			toge2.xpoints[i] = PX2[i] * pSize;
			toge2.ypoints[i] = PY2[i] * pSize;
		}
	}

	// 指定位置にしっぽを持つ吹き出しを出す
	public void setPos(int pX, int pY) {
		togeOffx = 0;
		togeOffy = 0;
		useToge2 = false;
		x = pX;
		y = pY;
		setStrsPos();
		setTogePos();
	}

	// 指定位置にしっぽを持つ吹き出しを出す
	// ※画面外にはみ出した場合、吹き出しともにしっぽもずらす
	public void setPos(int pX, int pY, int pMaxX, int pMaxY) {
		togeOffx = 0;
		// The anchor defaults to the bottom edge, since the box spans y - halfHeight to y +
		// halfHeight.
		togeOffy = halfHeight;
		useToge2 = false;
		x = pX;
		y = pY;
		// Pushes the box back inside horizontally and moves the tail a quarter width the other
		// way, so it still points near the requested x.
		if (x < halfWidth) {
			x = halfWidth;
			togeOffx = -(halfWidth >> 1);
		} else if (x + halfWidth > pMaxX) {
			x = pMaxX - halfWidth;
			togeOffx = halfWidth >> 1;
		}
		// Above the top, the upward tail is used and its anchor moves to the top edge (halfHeight
		// - height).
		if (y < 0) {
			useToge2 = true;
			togeOffy -= height;
		}
		// y is kept at least one box height down, and otherwise at most pMaxY.
		if (y < height) {
			y = height;
		} else {
			if (y > pMaxY) {
				y = pMaxY;
			}
		}
		setStrsPos();
		setTogePos();
	}

	private void setTogePos() {
		// translate shifts every point so that point 0 lands on x plus the shake and tail offsets.
		// Subtracting xpoints[0] cancels out any earlier position.
		if (useToge2) {
			toge2.translate(x - toge2.xpoints[0] + offx + togeOffx,
				y - toge2.ypoints[0] + offy + togeOffy);
		} else {
			toge.translate(x - toge.xpoints[0] + offx + togeOffx,
				y - toge.ypoints[0] + offy + togeOffy);
		}
	}

	private void setStrsPos() {
		if (lineCount <= 0) {
			return;
		}
		// Each row's stored y is the running sum of row heights starting from y, which gives that
		// row's baseline before textOffsetY is applied.
		int totalH = y;
		for (int i = 0; i < lineCount; i++) {
			if (buttons[i] != null) {
				totalH += buttons[i].getHeight();
				// Button boxes are reduced by 6 in width and 4 in height; start and paintStrs
				// place them 2 pixels in from the row origin.
				buttons[i].setSize(
					buttons[i].getWidth() - 6, buttons[i].getHeight() - 4);
			} else {
				totalH += lineMetrics[i].getHeight();
			}
			xs[i] = x;
			ys[i] = totalH;
		}
	}

	public void setVisible(boolean pVisible) {
		visible = pVisible;
	}

	public boolean getEnd() {
		// True once the automatic stop countdown has reached zero, including when none was set.
		if (cntFuki > 0) {
			return false;
		} else {
			return true;
		}
	}

	public void setColor(Color pCol) {
		col = pCol;
	}

	public boolean getAnim() {
		if (cntAnim <= 0) {
			return false;
		} else {
			return true;
		}
	}


	public void start(boolean pTate) {
		start(pTate, 0);
	}

	public void start(boolean pTate, int pCntFuki) {
		cntBure = 0;
		tate = pTate;
		start(pCntFuki);
	}

	public void start() {
		start(0);
	}

	public void start(int pCntFuki) {
		// Restarting mid-animation first restores the saved full size, so the steps are not
		// computed from a partial size.
		if (cntAnim > 0) {
			width = saveW;
			height = saveH;
		}
		cntAnim = DANKAI;
		// For example, a width of 103 gives steps of 20; update snaps to 103 on the last step,
		// which absorbs the remainder.
		aw1 = width / DANKAI;
		ah1 = height / DANKAI;
		saveW = width;
		saveH = height;

		// Starts from zero size, and update adds aw1 and ah1 on each frame.
		setSize(0, 0);
		setVisible(true);
		mode = MODE_START;
		offx = offy = 0;
		cntFuki = pCntFuki;

		// Buttons are placed using halfWidth 0 from the zero-size box; paintStrs moves them again
		// on every paint.
		for (int i = 0; i < lineCount; i++) {
			if (buttons[i] != null) {
				buttons[i].setPos(xs[i] - halfWidth + 2,
									ys[i] - textOffsetY - buttons[i].getHeight() + 2);
				buttons[i].setMojiPos(xs[i] - halfWidth,
										ys[i] - textOffsetY);
			}
		}
		// Puts a virtual pointer over the initial button, not pressed, so that it is shown as
		// selected.
		if (initialBtnNo > -1) {
			nowBtnNo = initialBtnNo;
			int initialX = buttons[nowBtnNo].getX();
			int initialY = buttons[nowBtnNo].getY();
			for (int i = 0; i < lineCount; i++) {
				if (buttons[i] != null) {
					buttons[i].update(initialX, initialY, false);
				}
			}
		}
	}

	public void stop() {
		// Only an open box can be stopped, so repeated calls do nothing.
		if (mode != MODE_START) {
			return;
		}
		cntAnim = DANKAI;
		// If the grow had finished, the width is back at saveW here, so the negated steps shrink
		// it toward zero.
		aw1 = -aw1;
		ah1 = -ah1;
		mode = MODE_STOP;
	}

	public void update() {
		if (cntAnim > 0) {
			cntAnim--;
			if (cntAnim == 0) {
				// The last step snaps to the saved size exactly; after a stop the box is hidden
				// but keeps that size for the next start.
				setSize(saveW, saveH);
				if (mode == MODE_STOP) {
					setVisible(false);
				}
			} else {
				setSize(width + aw1, height + ah1);
			}
		}
		// When the countdown reaches zero the box stops itself.
		if (cntFuki > 0) {
			cntFuki--;
			if (cntFuki == 0) {
				stop();
			}
		}
		if (cntBure > -1) {
			// Steps through BURE and wraps around; the tail is moved as well so it stays attached.
			cntBure = ++cntBure % BURE.length;
			if (tate) {
				offy = BURE[cntBure];
			} else {
				offx = BURE[cntBure];
			}
			setTogePos();
		}
		if (cntFlash > -1) {
			cntFlash = ++cntFlash % 2;
		}
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		// On flash frames, where the counter is 1, the box is drawn white.
		if (cntFlash <= 0) {
			g.setColor(col);
		} else {
			g.setColor(Color.white);
		}
		paintWaku(g, x - halfWidth + offx, y - halfHeight + offy, width, height);
		// The tail and text are drawn only after the size animation has finished.
		if (cntAnim == 0) {
			if (useToge2) {
				g.fillPolygon(toge2);
			} else {
				g.fillPolygon(toge);
			}
			if (str != null) {
				g.setFont(font);
				g.setColor(textColor);

				if (centering) {
					g.drawString(str, x - centeringHalfWidth + offx,
						y - textOffsetY + offy);
				} else {
					g.drawString(str, x - halfWidth + offx,
						y - textOffsetY + offy);
				}
			}

			if (lineCount > 0) {
				// These offsets are relative to each row's stored x and y.
				paintStrs(g, -halfWidth + offx, -textOffsetY + offy);
			}
		}
	}

	protected void paintWaku(Graphics g, int pX, int pY, int pWidth, int pHeight) {
		if (rounded) {
			g.fillRoundRect(pX, pY, pWidth, pHeight, arcW, arcH);
		} else {
			g.fillRect(pX, pY, pWidth, pHeight);
		}
	}

	protected void paintStrs(Graphics g, int offx, int offy) {
		for (int i = 0; i < lineCount; i++) {
			if (buttons[i] != null) {
				// Moved on every paint so the buttons follow the shake offsets.
				buttons[i].setPos(xs[i] + offx + 2,
									ys[i] + offy - buttons[i].getHeight() + 2);
				buttons[i].setMojiPos(xs[i] + offx,
										ys[i] + offy);
				buttons[i].paint(g);
			} else {
				g.setFont(lineFonts[i]);
				g.drawString(lines[i], xs[i] + offx, ys[i] + offy);
			}
		}
	}

	public int updateEvent(int pMx, int pMy, boolean pMbtn,
			boolean pU, boolean pR, boolean pD, boolean pL, boolean pBtn) {
		// Mouse movement or a change in the mouse button takes priority; key input is checked only
		// when the mouse is unchanged.
		if (pMx != svMx || pMy != svMy || pMbtn != svMbtn) {
			svMx = pMx;
			svMy = pMy;
			svMbtn = pMbtn;
			return updateMouse(pMx, pMy, pMbtn);
		}
		// != binds tighter than |, so any held direction calls updateKey on every call, while the
		// button counts only when its state changes.
		if (pU | pR | pD | pL | pBtn != svBtn) {
			svBtn = pBtn;
			return updateKey(pU, pR, pD, pL, pBtn);
		}
		return -1;
	}

	/**
	 * Ignored while animating; returns the last button whose update reports true, or -1.
	 */
	public int updateMouse(int pMx, int pMy, boolean pMPressed) {
		if (getAnim()) {
			return -1;
		}

		int overNo = -1;

		for (int i = 0; i < lineCount; i++) {
			if (buttons[i] == null) {
				continue;
			}
			if (buttons[i].update(pMx, pMy, pMPressed)) {
				overNo = i;
			}
		}
		return overNo;
	}

	public int updateKey(boolean pU, boolean pR, boolean pD, boolean pL,
			boolean pBtn) {
		if (getAnim()) {
			return -1;
		}

		// Begins with the pointer on the current button; if no move is found, that button stays
		// selected.
		int nowNo = nowBtnNo;
		int mx = buttons[nowBtnNo].getX();
		int my = buttons[nowBtnNo].getY();

		// Up or left takes precedence over right or down; the search skips text rows.
		if (pU | pL) {
			// 前ボタン
			nowBtnNo--;

			int i;
			for (i = nowBtnNo; i >= 0; i--) {
				if (buttons[i] != null) {
					mx = buttons[i].getX();
					my = buttons[i].getY();
					nowBtnNo = i;
					break;
				}
			}
			// There is no earlier button, so the previous selection is kept.
			if (i < 0) {
				nowBtnNo = nowNo;
			}
		} else if (pR | pD) {
			// 次ボタン
			nowBtnNo++;

			int i;
			for (i = nowBtnNo; i < lineCount; i++) {
				if (buttons[i] != null) {
					mx = buttons[i].getX();
					my = buttons[i].getY();
					nowBtnNo = i;
					break;
				}
			}
			if (i >= lineCount) {
				nowBtnNo = nowNo;
			}
		}

		int overNo = -1;

		// Works as updateMouse does, but uses the selected button's position as the pointer and
		// pBtn as the press.
		for (int i = 0; i < lineCount; i++) {
			if (buttons[i] == null) {
				continue;
			}
			if (buttons[i].update(mx, my, pBtn)) {
				overNo = i;
			}
		}
		return overNo;
	}
}
