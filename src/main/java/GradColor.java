/*
 * Builds a 64-entry Color table and maps a position of 0 to 255 onto it through getColor, four
 * positions per entry. The constructors fill the table in different ways: a ramp on the chosen
 * channels, a linear blend between two colours, or a given colour that darkens toward entry 0 and
 * brightens toward entry 63. The three-boolean constructor fills nothing, so its entries stay null
 * until setCols(int, int) is called.
 */
import java.awt.Color;

/**
 * GradColor
 * グラデーションのある色の取得を行うクラス
 *
 */
public class GradColor {
	
	/** グラデーション情報　表示の有無*/
	private boolean r,g,b;

	/** 色最大数*/
	protected final static int SUU_COL = 64;
	/** 色最大幅*/
	protected final static int MAX_AIDA = 256/SUU_COL;
	/** 色間隔*/
	protected int aida;
	/** 色配列*/
	protected Color[] cols = new Color[SUU_COL];

	/**
	 * グラデーションを設定。試作品。細かく設定できない
	 * @param ir
	 * @param ig
	 * @param ib
	 */
	public GradColor(boolean ir, boolean ig, boolean ib) {
		r = ir;
		g = ig;
		b = ib;
	}
	
	
	/**
	 * グラデーションを設定。ローグ用　r,g,bのどれか１色に対して設定すること
	 * @param ir
	 * @param ig
	 * @param ib
	 */
	public GradColor(boolean ir, boolean ig, boolean ib, int iaida, int ihaba) {
		r = ir;
		g = ig;
		b = ib;

		// The chosen flags must be set before setCols, since it reads r, g and b to decide which
		// channels ramp.
		setCols(iaida, ihaba);
	}
	
	
	/**
	 * Color型を受け取る
	 * @param col 対象色
	 */
	public GradColor(Color col) {
		setCols(col.getRed(), col.getGreen(), col.getBlue());
	}
	
	public GradColor(Color col1, Color col2) {
		double r1 = col1.getRed();
		double g1 = col1.getGreen();
		double b1 = col1.getBlue();	
		// Each step is a 64th of the difference: red from 0 to 255 rises about 3.98 per entry, so
		// entry 63 holds about 251, not 255.
		double aidaR = (col2.getRed() - r1) / SUU_COL;
		double aidaG = (col2.getGreen() - g1) / SUU_COL;
		double aidaB = (col2.getBlue() - b1) / SUU_COL;
		
		// Each entry is stored before stepping, so entry 0 is exactly col1; the clamps keep values
		// in 0 to 255 for the Color constructor.
		for (int i=0; i<SUU_COL; i++) {
			cols[i] = new Color((int)r1,(int)g1,(int)b1);
			r1 += aidaR;
			g1 += aidaG;
			b1 += aidaB;
			if (r1 > 255) r1 = 255;
			if (g1 > 255) g1 = 255;
			if (b1 > 255) b1 = 255;
			if (r1 < 0) r1 = 0;
			if (g1 < 0) g1 = 0;
			if (b1 < 0) b1 = 0;
		}
	}
	
	/**
	 * 進化品	各RGBの色指定を受け取る
	 * @param ir 対象色（Red）
	 * @param ig 対象色（Green）
	 * @param ib 対象色（Blue）
	 */
	public GradColor(int ir, int ig, int ib) {
		setCols(ir, ig, ib);
	}
	
	
	/**
	 * 色のセット設定 (試作品、ローグ用 r,g,bのどれか１色に対して設定すること)
	 *
	 */
	public void setCols(int iaida, int ihaba) {
		//色間隔設定
		int c_aida = iaida * MAX_AIDA / 100 ;					//色間隔
		
		//色幅設定
		int c_haba = ihaba * (256 - c_aida * SUU_COL) / 100;			//色幅
		if (c_haba > 255) c_haba = 255;
		
		double startR = 0, startG = 0, startB = 0;		//初期色
		double aidaR = 0, aidaG = 0, aidaB = 0;		//色間隔
		if (r) { startR = c_haba;aidaR = c_aida; }
		if (g) { startG = c_haba;aidaG = c_aida; }
		if (b) { startB = c_haba;aidaB = c_aida; }
		
		//グラデーション作成
		for (int i=0; i<SUU_COL; i++) {
			cols[i] = new Color((int)startR,(int)startG,(int)startB);
			startR += aidaR;
			startG += aidaG;
			startB += aidaB;
			if (startR > 255) startR = 255;
			if (startG > 255) startG = 255;
			if (startB > 255) startB = 255;
		}
	}

	
	/**
	 * (進化品）色のセット設定
	 *	 指定色を頂点にしてグラデーションを付ける
	 *
	 */
	public void setCols(int ir, int ig, int ib) {
		//グラデーション作成
		//前半
		double startR = ir;
		double startG = ig;
		double startB = ib;

		// Fills entries 31 down to 0, storing first and then subtracting 4 only while a channel is
		// above 3, so no channel goes negative: red 100 gives 100, 96, 92 and so on, reaching 0 at
		// entry 6.
		for (int i=SUU_COL/2-1; i>=0; i--) {
			cols[i] = new Color((int)startR,(int)startG,(int)startB);
			if (startR > MAX_AIDA - 1 ) startR -= MAX_AIDA;
			if (startG > MAX_AIDA - 1 ) startG -= MAX_AIDA;
			if (startB > MAX_AIDA - 1 ) startB -= MAX_AIDA;
		}
		
		//後半
		startR = ir;
		startG = ig;
		startB = ib;
		// Adds 4 before storing, so entry 32 is already one step brighter than the given colour; a
		// channel stops rising once it reaches 252 or more.
		for (int i=SUU_COL/2; i<SUU_COL; i++) {
			if (startR < 256 - MAX_AIDA) startR += MAX_AIDA;
			if (startG < 256 - MAX_AIDA) startG += MAX_AIDA;
			if (startB < 256 - MAX_AIDA) startB += MAX_AIDA;
			cols[i] = new Color((int)startR,(int)startG,(int)startB);
		}
		
	}
	
	/**
	 * 指定色を取得する。
	 * 
	 * @param iY 取得する色の位置
	 * @return Color 取得色
	 */
	public Color getColor(int iY) {
		// Positions 0 to 255 map to entries 0 to 63, so position 100 gives entry 25; 256 or any
		// negative position is out of the array's range.
		return cols[iY / MAX_AIDA];
	}
}
