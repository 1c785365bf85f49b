/*
 * Base for a grid-bound moving piece whose per-frame behaviour is driven by update() and a small
 * state machine. init() snaps it to a cell, startGo() steps it toward the cell to the right,
 * moveComplete() then either stops it or starts a timed fall depending on stage.getRakkaMax, and
 * startReturn() reverses a move in progress. Subclasses supply paint() and may override the hooks.
 */
import java.awt.Graphics;

/**
 * アクター（動くもの）ベースクラス
 *
 */
public abstract class Actor {

	// 座標系
	protected int x; // 座標
	protected int y;
	/**
	 * nx to ny2 are never read or written here; subclasses own their meaning.
	 */
	protected int nx; // 画面座標
	protected int ny;
	protected int nx2;
	protected int ny2;
	protected int mx; // マスの座標
	protected int my;

	// アニメ系
	protected int count; // フレーム数
	protected static final int MAX_COUNT = 4;
	protected int speedX;
	protected int speedY;
	protected int goalX;
	protected int goalY;

	// モード
	protected int mode;
	protected static final int MODE_STOP = 0;
	protected static final int MODE_GO = 1;
	protected static final int MODE_RETURN = 2;
	protected static final int MODE_RAKKA = 3;

	// インスタンス
	protected Fy4Stage stage;

	/** コンストラクタ */
	public Actor(Fy4Stage stage) {
		this.stage = stage;
	}

	/**
	 * 初期化
	 */
	public void init(int px, int py) {

		// 待機モードにする
		startStop();

		// マスの座標
		mx = px;
		my = py;

		// 座標を設定
		x = mx * Fy4Stage.masWidth + (Fy4Stage.masWidth >> 1);
		// Places the actor at the cell centre, e.g. with a cell width of 32, mx=2 gives
		// x=2*32+16=80.
		y = my * Fy4Stage.masHeight + (Fy4Stage.masHeight >> 1);
	}

	/**
	 * 移動初期化
	 */
	public void startGo() {
		setGoal();
		// moving() counts this down from 4 to 0, so a move lasts four frames.
		count = MAX_COUNT;
		mode = MODE_GO;
	}

	/**
	 * 戻り初期化
	 */
	public void startReturn() {
		mode = MODE_RETURN;
	}

	/**
	 * 待機初期化
	 */
	protected void startStop() {
		mode = MODE_STOP;
	}

	/**
	 * 落下初期化
	 */
	protected void startRakka() {
		// A fall lasts 16 frames, after which rakkaComplete() runs.
		count = MAX_COUNT * 4;
		mode = MODE_RAKKA;
	}

	/**
	 * 状態を更新
	 */
	public void update() {
		switch (mode) {
			// 待機中
			case MODE_STOP:
				break;

			// 移動中
			case MODE_GO:
				moving();
				break;

			// 戻り中
			case MODE_RETURN:
				returning();
				break;

			// 落下中
			case MODE_RAKKA:
				falling();
				break;
		}
	}

	/**
	 * 移動
	 */
	protected void moving() {
		// 座標を更新
		x += speedX;
		y += speedY;

		// 移動完了？
		count--;
		if (count == 0) {
			// The fall/stop result returned here is ignored; only the mode change matters.
			moveComplete();
		}
	}

	/**
	 * 移動終了
	 *
	 * @return true=落下あり
	 */
	protected boolean moveComplete() {
		// 位置を割り出し
		mx = goalX;
		my = goalY;

		// 落下したか？
		if (stage.getRakkaMax(mx, my)) {
			// 落下開始
			startRakka();
			// 落下あり
			return true;
		} else {
			startStop();
			// 落下なし
			return false;
		}
	}

	/**
	 * 戻り
	 */
	protected void returning() {
		// 座標を更新
		x -= speedX;
		y -= speedY;

		// 移動完了？
		count++;
		// Undoes moving() step by step, so it should start while count is below MAX_COUNT. E.g. a
		// return begun at count 3 takes one frame back to the start.
		if (count == MAX_COUNT) {
			returnComplete();
		}
	}

	/**
	 * 戻り終了
	 */
	protected void returnComplete() {
		// 待機モードに戻す
		startStop();
	}

	/**
	 * 落下
	 */
	protected void falling() {
		count--;
		if (count == 0) {
			rakkaComplete();
		}
	}

	/**
	 * 落下中か
	 */
	public boolean getRakka() {
		if (mode != MODE_RAKKA)
			return false;
		else
			return true;
	}

	/**
	 * 落下終了
	 */
	protected void rakkaComplete() {
	}

	/**
	 * 移動先を設定
	 */
	protected void setGoal() {
		goalX = mx + 1;
		goalY = my;
		// Two units per frame over four frames moves x by 8 in total, after which mx jumps to
		// goalX.
		speedX = (goalX - mx) * 2;
		speedY = (goalY - my) * 2;
	}

	public int getMx() {
		return mx;
	}

	public int getMy() {
		return my;
	}

	/**
	 * 描画メソッド
	 */
	public abstract void paint(Graphics g);

}
