/*
 * Draws a string as an image whose white text pixels are recoloured row by row from a GradColor
 * and whose black background becomes transparent. All instances share one static offscreen image
 * and Graphics sized by the last constructor call. paintGrad clears that image, draws the text in
 * white, grabs its pixels, rewrites the int ARGB values, and wraps the result with
 * MemoryImageSource.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/**
 * 飾り文字 (アプレットオフスクリーンピクセルデータを利用　8bitカラー未対応)
 * 
 */
public class KazariMoji {

	/*ステージ番号のイメージ全体サイズ*/
	private static Image wimg;
	/**
	 * Static, so each new instance replaces the image, graphics and size that earlier instances
	 * draw into.
	 */
	private static Graphics wgrp;
	private static int ww, wh;

	private Applet app;

	public KazariMoji(int iw, int ih, Applet app) {
		this.ww = iw;
		this.wh = ih;
		this.app = app;

		wimg = this.app.createImage(ww, wh);			//オフスクリーンイメージ取得
		wgrp = wimg.getGraphics();
	}

	/**
	 * グラデーション文字をイメージ上に表示
	 * @param g Graphics
	 * @param moji String
	 * @param col GradColor
	 * @param kozai int
	 * @param hutoi int
	 * @param x int
	 * @param y int
	 * @param f Font
	 * @param fm FontMetrics
	 */
	public void paintGrad(Graphics g, String moji, GradColor col, int kozai, int hutoi, int x, int y, Font f, FontMetrics fm) {
		// A new image is built on every call.
		g.drawImage(getGradImage(wgrp, wimg, ww, wh, moji, col, kozai, hutoi, f, fm), x, y , app);
	}

	// 飾り文字を作成
	private Image getGradImage(Graphics g, Image img, int w, int h, String moji, GradColor col, int kozai, int hutoi, Font f, FontMetrics fm) {

		//背景色初期化
		g.setColor(Color.black);
		// Filling with black wipes the previous string and gives changeToumei the exact colour it
		// turns transparent.
		g.fillRect(0,0,w,h);

		//文字描画
		g.setColor(Color.white);			//文字色は白
		g.setFont(f);
		// Baseline at three quarters of the font height: a height of 16 puts it at 12.
		g.drawString(moji, 0, fm.getHeight() - (fm.getHeight() >> 2));

		int sw = fm.stringWidth(moji);		//文字列幅
		int sh = fm.getHeight();			//文字列高さ
		// Only a region the width and height of the string is grabbed from the top-left corner of
		// the shared image.
		int[] pixels = new int[sh * sw];	//画像配列
		imageToPixels(img, 0, 0, sw, sh, pixels);

		//グラデーションをかける
		changeGradTate(Color.white, col, kozai, hutoi, pixels, sw, sh);
		//黒の部分を透明にする
		changeToumei(Color.black,  pixels, sw, sh);

		//色を変更したイメージを返す
		return pixelsToImage(sw, sh, pixels);
	}


	// 上下へグラデーション
	private static void changeGradTate(Color from, GradColor col, int kozai, int hutoi, int[] pixels, int w, int h) {
		// Row y takes the colour at position kozai plus y times hutoi, clamped to 0 to 255 after
		// each step: kozai 0 and hutoi 16 give 0, 16 and so on up to 240 over 16 rows. kozai
		// itself must already be in 0 to 255.
		int gY = kozai;
		int icf = from.getRGB();		//変更元の色
		for (int y = 0; y < h; y++) {
			// Only pixels exactly equal to white change, so edge pixels of other shades keep their
			// grey.
			changeLineYoko(y, w, h, pixels, icf, col.getColor(gY).getRGB());
			gY += hutoi;
			if (gY < 0) gY = 0;
			if (gY > 255) gY = 255;
		}
	}

	
	// 周辺の色を透明へ変換 
	private static void changeToumei(Color from, int[] pixels, int w, int h) {
		int icf = from.getRGB();		//変更元の色
		// Keeps black's RGB bits but sets alpha to 0, so the background pixels become fully
		// transparent.
		changeAll(w, h, pixels, icf, icf & 0x00ffffff);
	}
	
	// 全体変更
	private static void changeAll(int w, int h, int[] pixels, int from, int to) {
		//すべてに適用
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				changePixel(x, y, w, pixels, from, to);
			}			
		}
		
	}
	
	// 上下へ変更
	private static void changeLineTate(int x, int w, int h, int[] pixels, int from, int to) {
		//すべてに適用
		for (int y = 0; y < h; y++) {
			changePixel(x, y, w, pixels, from, to);
		}
	}

	// 左右へ変更
	private static void changeLineYoko(int y, int w, int h, int[] pixels, int from, int to) {
		//すべてに適用
		for (int x = 0; x < w; x++) {
			changePixel(x, y, w, pixels, from, to);
		}
	}

	// 1ピクセル変更
	private static void changePixel(int x, int y, int w, int[] pixels, int from, int to) {
		// Pixels are stored row by row with a scan width of w.
		int index = y * w + x;
		if (pixels[index] == from) pixels[index] = to;
	}

	// 指定範囲をイメージからピクセルデータへ以降
	public static boolean imageToPixels(
		Image img, int x, int y, int w, int h, int[] pixels)
	{
		// Offset 0 and scan width w match the row-major layout that changePixel indexes.
		PixelGrabber grabber =
			new PixelGrabber(img, x, y, w, h, pixels, 0, w);

		try {
			grabber.grabPixels();
		} catch (InterruptedException e) {
			System.err.println("interrupted waiting for pixels!");
			return false;
		}
		// grabPixels can return with the ABORT bit set instead of throwing; that case also returns
		// false, and the array keeps whatever was written.
		if ((grabber.getStatus() & ImageObserver.ABORT) != 0) {
			System.err.println("image fetch aborted or errored");
			return false;
		}
		return true;
	}

	//ピクセルデータをイメージへ変換
	public Image pixelsToImage(int w, int h, int[] pixels)
	{
		// The image reads from the array, so recolouring happens before this call.
		return app.createImage(new MemoryImageSource(w, h, pixels, 0, w));
	}

}
