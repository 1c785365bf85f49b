/*
 * An applet panel for typing a name and sending a score. init() builds the labels, text field and
 * buttons, and the second init(...) creates the Entry that checks and sends. The host builds the
 * query with readyMakeParam and addMakeParam, then calls startEntry. OK checks the name through
 * Entry and sends the parameters plus the encoded name. Cancel or Back stops input and sets the
 * flag that the host reads through endOk().
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ランキングエントリアプレット
 *
 */
public class EntryApp extends Applet 
						implements ActionListener, InterEntryApp {

	// 定数

	// 色
	private static final Color COL_BACK = new Color(0xc0c0c0);

	// 送信名
	private static final String STR_ITEM = "p";
	
	// コンポーネント
	private Button btnOk; 
	private Button btnCancel;
	private TextField txtName;
	private Label lblMsg1; 
	private Label lblMsg2;
	private Panel pnlButton;

	// メッセージ
	private static final String[] STR_SEND = 
		{"おくる", "Ok"};
	private static final String[] STR_CANCEL = 
		{"やめる", "Cancel"};
	private static final String[] STR_BACK = 
		{"もどる", "Back"};

	// 送信項目名
	private String sendParam;

	// 送信項目数
	private int paramNo;

	// サイズ
	private int width;
	private int height;
	
	// 入力された名前
	private String name;

	// 入力OK
	private boolean flgEndOk;

	// 言語
	private int lang;

	// エントリ
	private Entry entry;

	/** パラメータから数値を取り出す */
	protected int getIntParam(
			String param, 
			int defaultValue) {
		// 文字形のパラメータから取り出す
		String strParam = getParameter(param);
		int intParam;
		try {
			// A missing or non-numeric parameter throws here, and defaultValue is used instead.
			intParam = Integer.valueOf(strParam).intValue();
		} catch (Exception e) {
			intParam = defaultValue;
		}
		return intParam;
	}

	/**
		* 初期化
		*/
	public void init() {

		// サイズ設定
		width = getBounds().width;
		height = getBounds().height;
		
		// 初期かデータ設定
		lang = getIntParam("lang", 0);
		name = getParameter("cknm");
		if(name ==  null) {
			name = "";
		}
		
		// コンポーネント
		pnlButton = new Panel();
		pnlButton.setLayout(new GridLayout(1, 2));
		// lang indexes the two-entry label arrays, so only 0 and 1 are valid.
		btnOk = new Button(STR_SEND[lang]);
		btnCancel = new Button(STR_CANCEL[lang]);
		pnlButton.add(btnOk);
		pnlButton.add(btnCancel);
		txtName = new TextField(name);
		lblMsg1 = new Label("", Label.CENTER);
		lblMsg2 = new Label("", Label.CENTER);
		setLayout(new GridLayout(4, 1));
		add(lblMsg1);
		add(lblMsg2);
		add(txtName);
		add(pnlButton);
		btnOk.addActionListener(this);
		btnCancel.addActionListener(this);
		lblMsg1.setBackground(COL_BACK);
		lblMsg2.setBackground(COL_BACK);
		
		// ボタン停止
		stopEntry();
	}
	
	/**
	 * 初期化
	 */
	public void init(
			String cgi, 
			int nameLen, int scSu, 
			Color bgColor, 
			Font font, 
			int lang, 
			boolean debug) {
		// entry is created only here, so this must run before startEntry or any button press. The
		// lang argument goes only to Entry; the labels keep the applet parameter's lang.
		entry = new Entry(this, cgi, nameLen, scSu, lang, debug);
		txtName.setFont(font);
		lblMsg1.setFont(font);
		lblMsg2.setFont(font);
		lblMsg1.setBackground(bgColor);
		lblMsg2.setBackground(bgColor);
		lblMsg1.setForeground(Color.blue);
		lblMsg2.setForeground(Color.blue);
		// ボタン停止
		stopEntry();
	}
	
	/**
	 * パラメータ作成開始
	 */
	public void readyMakeParam() {
		// Must precede addMakeParam, because that appends to sendParam.
		sendParam = "";
		paramNo = 0;
	}
	
	/**
	 * パラメータ作成ツール
	 */
	public void addMakeParam(String param) {
		// After a reset, adding "120" then "45" gives "p0=120&p1=45&". The trailing & separates
		// the nm field that getSoushin adds.
		sendParam += STR_ITEM +paramNo 
				+"="+ param +"&";
		paramNo++;
	}

	/** 
	 * エントリ開始
	 */
	public void startEntry() {

			// メッセージ表示
			lblMsg2.setText(entry.getInputMsg());

			// ボタン起動
			txtName.setEnabled(true);
			btnOk.setEnabled(true);
			btnCancel.setLabel(STR_CANCEL[lang]);
			btnCancel.setEnabled(true);
			
			// フォーカス設定
			if(name.equals("")) {
				txtName.requestFocus();
			} else {
				btnOk.requestFocus();
			}
			
			// 入力OK
			flgEndOk = false;
	}

	/** 
	 * エントリ停止
	 */
	public void stopEntry() {

			// メッセージ表示
			lblMsg1.setText("");
			lblMsg2.setText("");

			// ボタン停止
			btnOk.setEnabled(false);
			btnCancel.setEnabled(false);
			// The field stays editable when no name is known.
			if(name.equals("") == false) {
				txtName.setEnabled(false);
			}
	}
	
	/**
	 * 名前をセット
	 */
	public void setCookieName(String name) {
		// Only fills in when neither a stored name nor typed text exists, so user input is never
		// overwritten.
		if((this.name.equals("")) && (txtName.getText().equals(""))) {
			this.name = name;
			txtName.setText(name);
		}
	}

	/**
	 * 名前を取り出し
	 */
	public String getCookieName() {
		return name;
	}

	/** 
	 * 入力終了状態か
	 */
	public boolean endOk() {

		return flgEndOk;
	}
	
	/**
	 * ActionListener インターフェイス実装
	 */
	public void actionPerformed(ActionEvent e){

		// コマンド取り出し
		String cmd = e.getActionCommand();
		
		// OK
		if(cmd.equals(btnOk.getLabel())) {
			// テキストを取り出し
			name = txtName.getText();

			// 送信可能か
			boolean res = entry.checkName(name);

			// メッセージ表示
			lblMsg1.setText(entry.getMessage1());
			lblMsg2.setText(entry.getMessage2());

			// 送信・処理へ
			if(res == false) {

				// メッセージ表示
				lblMsg1.setText("");
				lblMsg2.setText(entry.getWaitMsg());

				// ボタン停止
				btnOk.setEnabled(false);
				// The whole applet is disabled while addScore runs inside this handler, which
				// blocks further presses.
				setEnabled(false);

				// スコア送信
				btnCancel.setLabel(STR_BACK[lang]);
				boolean failed = entry.addScore(getSoushin());
				// 送信完了
				if(failed == false) {
					setEnabled(true);
					btnCancel.requestFocus();
				}
				// 送信失敗
				else {
					// On failure OK is re-enabled so the user can retry.
					setEnabled(true);
					btnOk.setEnabled(true);
					btnOk.requestFocus();
				}

				// 送信後メッセージ表示
				lblMsg1.setText(entry.getSendMessage1());
				lblMsg2.setText(entry.getSendMessage2());

			} else {
				// エラーメッセージ
				txtName.requestFocus();
				txtName.selectAll();
			}
		}
		
		// やめるorもどる
		if(cmd.equals(btnCancel.getLabel())) {
			stopEntry();
			// startEntry() resets this flag to false.
			flgEndOk = true;
		}
	}

	/** スコアの送信文字列を取得 */
	private String getSoushin() {
		
		String ans = sendParam;

		// The name is encoded by Entry and appended after the p-numbered fields.
		ans += "nm=" +entry.encode2(name);
		
		return ans;
	}
}
