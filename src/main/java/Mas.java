import java.awt.Color;
import java.awt.Graphics;

/**
 *  地面マス
 *
 */
class Mas {

	/** 地面の種類　0:地下,1:カラクリ*/
	private int floorNo;						// 階層
	private int kind;							// 種類

	//本体
	private int kindIshi;					// 石の種類
	private int form;								// マスの形
	private int offx,offy;					// マスサイズ縮小オフセット
	private int nx,ny;							// マスサイズ縮小幅
	
	/**
	 * Static: the images, stone offset and cell size of the last constructed Mas apply to every
	 * Mas.
	 */
	private static ImageChar images;		// 石画像データ
	private static int offIshiX, offIshiY;		// 石画像位置補正値
	private static int masWidth,masHeight;		// マスの幅、高さ

	
	public Mas(int ilevel, ImageChar iimages, int IshiW, int IshiH, int imasWidth, int imasHeight) {
		floorNo = ilevel; 
		//種類判定
		if (floorNo < 0) {
			kind = 1;				//カラクリ
		} else {
			kind = 0;	//地面
		}
		
		kindIshi = -1;				//石はなし

		//画像データをガチリ
		images = iimages;
		// Centers the stone: a 32-wide cell with IshiW 8 gives 16 - 8 = 8.
		offIshiX = (imasWidth >> 1) - IshiW;
		offIshiY = (imasHeight >> 1) - IshiH;
		masWidth 	= imasWidth;		//マスの幅、高さ
		masHeight 	= imasHeight;

	}
	
	/** フロア番号取得 */
	public int getFloorNo() { return floorNo;}
	
	
	/**	（種類　0:地下、1:カラクリ）*/
	public int getKind() { return kind;}
	
	
	/**
	 * 石の種類をゲット
	 * @return int 石の種類
	 */
	public int getIshi() {
		return kindIshi;
	}
	
	/**
	 * 石の種類をセット
	 * @param ik int 石の種類
	 */
	public void setIshi(int ik) {
		kindIshi = ik;
	}
	
	
	/**
	 * マスの形をセット
	 * @param f 
	 * 			1: tenjo
	 * 			2: migiHashi
	 * 			4: shitaHashi
	 * 			8: hidariHashi
	 */
	public void setForm(int f) {
		// A clear bit shrinks that side. With a 32 by 32 cell and form 0: offx 1, nx 30, offy 1,
		// ny 29. Form 15 keeps the full cell.
		form = f;
		
		//見た目サイズ計算
		offx = 0;
		offy = 0;
		nx = masWidth;
		ny = masHeight;
		
		//天井ある場合補正
		if ((form & 1) == 0) {
			offy = 1;
			ny = ny - 1;
		}
		//右橋ある場合補正
		if ((form & 2) == 0) {
			nx = nx - 1;
		}

		//下部橋ある場合補正
		if ((form & 4) == 0) {
			ny = ny - 2;
		}
		
		//左橋ある場合補正
		if ((form & 8) == 0) {
			offx = 1;
			nx = nx - 1;
		}
	}
	
	/**
	 * マスを指定座標、俯角に描画
	 * 
	 * @param g Graphics
	 * @param x int
	 * @param y int
	 * @param shita int
	 * @param col GradColor
	 */
	public void paint(Graphics g, int x, int y, int shita, GradColor col) {
		//マス色		
		int yc = 224 - shita * 21;				//マスの階数反映
		// yc is 224 - shita*21: shita 0 gives 224 (entry 56). shita must stay 0 to 10, because 11
		// gives -7 and a negative index.
		g.setColor(col.getColor(yc));		//基本色
		g.fillRect(x + offx, y + offy + shita, nx, ny);

		//下部橋のかけ橋を描画
		if ((form & 4) == 0) {
			// The underside line is 48 steps lighter, clamped to 255.
			if ((yc = yc + 48) > 255) yc = 255;
			g.setColor(col.getColor(yc));		//基本色
			g.drawLine(x + offx, y + offy + ny + shita, x + offx + nx - 1, y + offy + ny + shita);
		}
		paintIshi(g, x, y, shita);

	}

	public void paintKotei(Graphics g, int x, int y) {
		
		g.setColor(Color.cyan);		//基本色
		g.fillRect(x + offx, y + offy, nx, ny);

		if ((form & 4) == 0) {
			g.setColor(Color.white);		//基本色
			g.drawLine(x + offx, y + offy + ny, x + offx + nx - 1, y + offy + ny);
		}	

		paintIshi(g, x, y, 0);
		
	}
	
	//石の描画
	private void paintIshi(Graphics g, int x, int y, int shita) {
		
		// 0: 5000
		// 1: 500
		// 2: 100
		// 3: カラクリ
		
		if (kindIshi < 0) return;	//石がない場合は処理終了

		// setIndex must come before getImage because the ImageChar is shared by every Mas.
		images.setIndex(kindIshi);
		g.drawImage(images.getImage(), x + offIshiX, y + offIshiY + shita, images.getApp());

	}

}
