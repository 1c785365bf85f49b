/*
 * Loads a stage data file found next to the applet page into a fixed-size buffer and passes it to
 * Stage for each stage number. Each floor has a fall level from 0 to MAX_RAKKA. update moves the
 * levels one step per call, depending on the ishi counts on each floor and on which floor the
 * actor stands. A fully fallen cell can't be entered.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Fy4Stage extends Stage {
	private byte[] data;

	public static int masWidth;
	public static int masHeight;
	public static int masWidth2;
	public static int masHeight2;

	public static final int SUU_MAS_YOKO = 16;
	public static final int SUU_MAS_TATE = 16;


	public Fy4Stage(ImageChar pIc, String pName, int pDataSize,
			Applet pApplet, GradColor pGc) {
		super(pIc, pGc);

		data = new byte[pDataSize];
		try {
			URL url = new URL(pApplet.getDocumentBase(), pName);
			InputStream in = url.openStream();
			DataInputStream din = new DataInputStream(in);

			int rlen = 0;
			int off = 0;
			try {
				// Reads until the buffer is full, since read may return fewer bytes than asked.
				// Errors are only printed, which leaves the rest of the buffer zero.
				while (rlen >= 0 && off < data.length) {
					rlen = din.read(data, off, data.length - off);
					off += rlen;
				}
			} catch (EOFException eof) {
			} catch (IOException e) {
				System.out.println("Read error");
			}
			in.close();
		} catch (FileNotFoundException e) {
			System.out.println("FileNotFoundException");
		} catch (IOException e) {
			System.out.println("IOException");
		}
	}

	public boolean init(int pStageNo) {
		return super.init(data, pStageNo);
	}

	public boolean getRakkaMax(int pMx, int pMy) {
		if (getRakka(pMx, pMy) != MAX_RAKKA) {
			return false;
		}
		return true;
	}

	/**
	 * Cells outside the grid, or fully fallen, are blocked.
	 */
	public boolean moveCheck(int pMx, int pMy) {
		if (pMx < 0 || pMx >= getSuuX()) return false;
		if (pMy < 0 || pMy >= getSuuY()) return false;

		// 落ち切った床には入れない
		if (getRakkaMax(pMx, pMy)) {
			return false;
		}
		return true;
	}

	public int pickUpIshi(int pMx, int pMy) {
		int floor = getFloorNo(pMx, pMy);
		int ishi = getIshi(pMx, pMy);

		// An ishi of -1 means the cell has none; otherwise the floor's count for that kind drops
		// by one and the cell is cleared. The kind is returned either way.
		if (ishi > -1) {
			setSuuIshi(floor, ishi, getSuuIshi(floor, ishi) - 1);
			deleteIshi(pMx, pMy);
		}

		return ishi;
	}
	/**
	 * 対象アクタの位置に基づき床を動作させる
	 */
	public void update(Actor pActor) {
		int floor = getFloorNo(pActor.getMx(), pActor.getMy());
		for (int i = 0; i < getSuuFloor(); i++) {
			// A floor is held when it is not the actor's floor and has ishi of kind 0 or 3, or
			// when it has any ishi of kind 1.
			int rakka = getRakka(i);
			if (getKotei(i)) {
				// 固定床はスキップ
				continue;
			}
			// 床動作判定
			if (((i != floor) && ((getSuuIshi(i, 0)) != 0
									|| (getSuuIshi(i, 3)) != 0))
							|| ((getSuuIshi(i, 1)) != 0)) {
				// 落下途中の床を戻す
				if (rakka < MAX_RAKKA
						&& rakka > 0 && getSuuIshi(i, 0) > 0) {
					// A held, partly fallen floor with kind 0 ishi rises one level per call.
					rakka--;
					setRakka(i, rakka);
				}
			} else {
				// 落下を進める
				if (rakka < MAX_RAKKA) {
					// Any other floor falls one level per call until it reaches MAX_RAKKA.
					rakka++;
					setRakka(i, rakka);
				}
			}
		}
	}

	public void debugOut() {
		for (int j = 0; j < getSuuY(); j++) {
			String str = "";
			for (int k = 0; k < getSuuX(); k++) {
				str += getRakka(k, j) + " ";
			}
			System.out.println(str);
		}

	}

	public void paint(Graphics g, int pOffx, int pOffy) {
		// Drawn from level MAX_RAKKA - 1 down to 0, so level 0 floors are painted last; fully
		// fallen floors are not drawn here.
		for (int i = MAX_RAKKA - 1; i >= 0; i--){
			paintFloorOfRakka(g, pOffx, pOffy, i);
		}
	}

}
