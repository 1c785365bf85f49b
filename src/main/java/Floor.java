/**
 * 画面を構成する床１マスのクラス
 *
 */
class Floor {

	// 落下状態
	private int rakka;
	
	// 石の数
	private int[] suuIshi = new int[4];
	
	// 固定か
	private boolean kotei;
	
	/** コンストラクタ */
	public Floor() {
		// 落下状態の初期化
		rakka = 0;
		// 石の数を初期化
		for(int i = 0; i < suuIshi.length; i++) {
			// Each floor cell starts empty and unfixed.
			suuIshi[i] = 0;
		}
		// 固定初期化
		kotei = false;
	}
	
	/** 落下状態 */
	public int getRakka() { return rakka; }
	public void setRakka(int i) { rakka = i; }

	/** 石の数 */
	public int getSuuIshi(int i) { return suuIshi[i]; }
	/**
	 * The index must be 0 to 3; anything else throws ArrayIndexOutOfBoundsException.
	 */
	public void setSuuIshi(int i, int j) { suuIshi[i] = j; }
	
	/** 固定か */
	public boolean getKotei() { return kotei; }
	public void setKotei(boolean i) { kotei = i; }
}
