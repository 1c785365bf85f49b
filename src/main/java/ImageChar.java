/*
 * Cycles a sprite through a sequence of images. TableImage picks the image shown at each step, and
 * WaitImage gives how many update calls each step lasts. getImage returns the current frame, and
 * SetWidthHeight takes the size and half-size from that image.
 */
import java.applet.Applet;
import java.awt.Image;

class ImageChar {

	private int paintWidth, paintHeight;							// 描画サイズ
	private int paintWidth2, paintHeight2;							// 描画中心位置

	protected Image[] image;										// 画像データ（タイリング画像を、ここに）
	protected int[] TableImage;    									// 画像の指定順
	protected int CounterTable=0;                  					// 現在の画像インデックス
	protected int[] WaitImage;                    					// 各画像のウェイト(待ち時間)
	protected int CounterWait;                    					// ウェイトのカウンタ
	protected Applet applet;                        					// 画像を指定しているAppletクラス
	

	// コンストラクタ
	public ImageChar(Image[] image, int[] imageTable, int[] imageWaitTable, Applet applet)
	{
		TableImage = imageTable;
		this.image= image;
		WaitImage = imageWaitTable;
		CounterWait = WaitImage[CounterTable];	// 初期ウェイト値を取得
		this.applet = applet;
		
		paintWidth = 0;
		paintHeight = 0;
		SetWidthHeight();
	}
	
	public void SetWidthHeight(){
		// Measures only once; while the image is still loading, getWidth returns -1, so a later
		// call can retry.
		if (paintWidth <= 0) {
			if(image[TableImage[CounterTable]] != null) {
				paintWidth = image[TableImage[CounterTable]].getWidth(applet);
				paintHeight = image[TableImage[CounterTable]].getHeight(applet);
				
				paintWidth2 = paintWidth >> 1;
				paintHeight2 = paintHeight >> 1;
			}
		}
	}
	
	public void update(){
		// A wait of zero freezes the animation on its current step.
		if (CounterWait > 0) {
			CounterWait--;
			if (CounterWait == 0){
				CounterTable++;			//次の画像を指定
				if (CounterTable >= TableImage.length) {
					CounterTable = 0;
				} else if (WaitImage[CounterTable] < 0) {
						// A negative entry jumps back that many steps to form a loop, e.g.
						// reaching step 4 with entry -3 moves to step 1 and takes step 1's wait.
						CounterTable += WaitImage[CounterTable];
				}
				CounterWait = Math.abs(WaitImage[CounterTable]);
			}
		}
	}
	
	
	public Image getImage(){
		return image[TableImage[CounterTable]];
	}
	public int getWidth(){
		return paintWidth;
	}
	public int getHeight(){
		return paintHeight;
	}
	public int getWidth2(){
		return paintWidth2;
	}
	public int getHeight2(){
		return paintHeight2;
	}
	public  int getIndex() {
		return CounterTable;
	}
	public void setIndex(int i) {
		CounterTable = i;
	}
	public Applet getApp() {
		return applet;
	}
}
