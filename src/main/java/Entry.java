/*
 * Validates a player name, sends a score to a server script, and turns the results into messages
 * in Japanese (lang 0) or English (lang 1). checkName() sets errnoNmck, which
 * getMessage1/getMessage2 read. addScore() sets errnoSend from the server's first reply line,
 * which getSendMessage1/getSendMessage2 read. Call each check before its message getters.
 */
import java.applet.Applet;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * ランキングエントリクラス
 *
 */
public class Entry {

	// 定数
	private String CGI_SCORE;
	private int NAME_LEN;
	private int SC_SUU;
	
	private int lang;
	private boolean debug;

	/**
	 * Both codes start at 0, so the getters can run before any check.
	 */
	private int errnoNmck;
	private int errnoSend;

	// 名前エラーチェック
	private static final int NMCHK_OK = 0;
	private static final int NMCHK_OVER = 1;
	private static final int NMCHK_ANY = 2;
	private static final int NMCHK_ZERO = 3;

	// 送信エラー
	private static final int SEND_TIMEOUT = -1;
	private static final int SEND_ERROR = -99;

	// メッセージ
	private static final String[] STR_WAIT =
		{"しばらくお待ちください・・・", "Please wait..."};
	private static final String[] STR_BADNAME1 =
		{"長さは", "Make it less than "};
	private static final String[] STR_BADNAME2 =
		{" 文字までです。", " characters."};
	private static final String[] STR_BADNAME3 =
		{"入力できる文字は、日本語または", 
				"The characters which you can input are"};
	private static final String[] STR_BADNAME4 =
		{"英数字、ハイフン、スペースです。", 
				"a-z or A-Z or 0-9 or blank or hyphen."};
	private static final String[] STR_BADNAME5 =
		{"名前を入力してください。", 
			"Please input your name."};
	private static final int MSGNO_NOTBEST =0;
	private static final String[] STR_RANKING =
		{"", 
			""};
	private static final String[] STR_NAMEIN =
		{"名前を入力してください。", "Please input your name."};
	private static final String[] STR_OK =
		{"あなたの順位は ", "You are the "};
	private static final String[] STR_OK2 =
		{" 位でした。", " prize!"};
	private static final String[] STR_OUT =
		{"残念、ランクインしませんでした。", 
			"Sorry, You didn't win a prize."};
	private static final String[] STR_NOTBEST =
		{"同じ名前でもっといいスコアがあります。", 
			"Sorry, It isn't your best score."};
	private static final String[] STR_CLICK =
		{"もどるボタンを押してください。", "Push back button"};
	private static final String[] STR_SENDERR1 =
		{"データ送信エラーです。", "Data transmitting error"}; 
	private static final String[] STR_SENDERR3 =
		{"タイムアウトが発生しました。", "It's time out."}; 
	private static final String[] STR_SENDERR2 =
		{"もう１度やってみてください。", "Please try it one more time."}; 

	// アプレットクラス
	private Applet main;

	/**
	 * コンストラクタ
	 *
	 * @param applet メインアプレット
	 */
	public Entry(Applet applet, String cgi,
			int nameLen, int scSu, int lang, boolean debug) {
		this.main = applet;
		CGI_SCORE = cgi;
		NAME_LEN = nameLen;
		SC_SUU = scSu;
		errnoNmck = 0;
		this.lang = lang;
		this.debug = debug;
	}

	public String encode2(String src) {
		String ans = "";
		String code;

		for(int i = 0; i < src.length(); i++) {
			
			// Encodes one character at a time with the platform default charset via the deprecated
			// single-argument URLEncoder.encode.
			code = URLEncoder.encode(src.substring(i, i + 1));
			
			// 「\」を置き換え
			if(code.equals("%5C")) {
				// Swaps the encoded backslash and question mark for fixed replacement sequences.
				code = "%81%95";
			}

			// 「?」を置き換え
			if(code.equals("%3F")) {
				code = "%81%60";
			}

			ans += code;
		}
		return ans;
	}

	/**
	 * 名前入力チェック
	 */
	public boolean checkName(String src) {

		// 文字チェック用
		char[] ch = new char[NAME_LEN];

		// 名前長さエラー
		if(src.length() > NAME_LEN) {
			errnoNmck = NMCHK_OVER;
			// Returns true on error and false when the name is acceptable.
			return true;
		}

		// 入力なし
		if(src.length() == 0) {
			errnoNmck = NMCHK_ZERO;
			return true;
		}

		// 文字を取り出す
		src.getChars(0, src.length(), ch, 0);

		// 文字比較
		for(int i = 0; i < src.length(); i++) {
			// 半角英数字でハイフンでスペースでもなく
			if((ch[i] >= 'a') && (ch[i] <= 'z')) { continue; }
			if((ch[i] >= 'A') && (ch[i] <= 'Z')) { continue; }
			if((ch[i] >= '0') && (ch[i] <= '9')) { continue; }
			if(ch[i] == ' ') { continue; }
			if(ch[i] == '-') { continue; }
			// 全角でもない場合はエラー
			if((lang == 0) && (ch[i] >= 0x0100)) { continue; }
			errnoNmck = NMCHK_ANY;
			return true;
		}

		errnoNmck = NMCHK_OK;
		return false;
	}
	
	/**
	 * スコア送信
	 */
	public boolean addScore(String[] item, String[] value) {
		String param = "";
		for(int i = 0; i < item.length; i++) {
			// Values are joined as given, without encoding, and value needs at least item.length
			// entries. E.g. items {"name","score"} and values {"x","10"} give "name=x&score=10".
			param += item[i] + "=" + value[i];
			if(i < item.length - 1) {
				param += "&";
			}
		}
		return addScore(param);
	}
	
	
	/**
	 * スコア送信
	 *
	 * @return true=送信エラー
	 */
	public boolean addScore(String param) {
		
		URL url;
		URLConnection con;
		BufferedReader reader;
		String sline;

		main.showStatus("Sending...");
		
		try {
			// The script path is resolved against the applet's document base, with param appended
			// as a query string.
			url = new URL(main.getDocumentBase(), 
					CGI_SCORE + "?" + param);
			con = url.openConnection();
			con.setDoInput(true); 
	
			// キャッシュされないようにする
			con.setUseCaches(false);
	
			reader = new BufferedReader(
					new InputStreamReader(con.getInputStream()));
			
			sline = reader.readLine();
			// The first reply line must be an integer. A null or non-numeric line throws and lands
			// in the catch as SEND_ERROR.
			errnoSend = Integer.parseInt(sline);
			reader.close();
			
			main.showStatus("");
			return false;
		} catch(Exception e) {
			// With debug on, the exception detail is printed to the console; otherwise only a
			// generic line is.
			if(debug) {
				System.out.println("Entry:" + e);
			} else {
				System.out.println("Entry: Error");
			}

			main.showStatus("Entry: Error");
			errnoSend = SEND_ERROR;
			return true;
		}
	}
	
	/**
	 * 結果メッセージ取得
	 */
	public String getMessage2() {
		switch(errnoNmck) {
		case NMCHK_OK:
			// The main message: the prompt, or the primary error text.
			return STR_NAMEIN[lang];

		case NMCHK_OVER:
			return STR_BADNAME1[lang] 
							+ NAME_LEN 
							+ STR_BADNAME2[lang];

		case NMCHK_ANY:
			return STR_BADNAME4[lang];

		case NMCHK_ZERO:
			return STR_BADNAME5[lang];
		}
		return "";
	}

	/**
	 * 結果メッセージ取得
	 */
	public String getMessage1() {
		switch(errnoNmck) {
		case NMCHK_OK:
			return "";

		case NMCHK_OVER:
			return "";

		case NMCHK_ANY:
			// Only the invalid-character error has a second line.
			return STR_BADNAME3[lang];

		case NMCHK_ZERO:
			return "";
		}
		return "";
	}
	
	/**
	 * WAITメッセージ取得
	 */
	public String getWaitMsg() {
		return STR_WAIT[lang];
	}

	/**
	 * INPUTメッセージ取得
	 */
	public String getInputMsg() {
		return STR_NAMEIN[lang];
	}

	/**
	 * 結果メッセージ取得
	 */
	public String getSendMessage2() {
		// Error codes get a retry prompt; any server answer gets the back-button prompt.
		if(errnoSend == SEND_ERROR) {
			return STR_SENDERR2[lang];
		} else if(errnoSend == SEND_TIMEOUT) {
			return STR_SENDERR2[lang];
		} else {
			return STR_CLICK[lang];
		}
	}

	/**
	 * 結果メッセージ取得
	 */
	public String getSendMessage1() {
		// 1..SC_SUU is a rank, above SC_SUU means unranked, 0 means a better score exists for this
		// name, and negatives are errors. E.g. SC_SUU 10, reply 3, English gives "You are the 3rd
		// prize!".
		if((errnoSend > 0) && (errnoSend <= SC_SUU)) {
			return STR_OK[lang] 
							+ GetRankLayout(errnoSend) 
							+ STR_OK2[lang];
		} else if(errnoSend > SC_SUU) {
			return STR_OUT[lang];
		} else if(errnoSend == 0) {
			return STR_NOTBEST[lang];
		} else if(errnoSend == SEND_ERROR) {
			return STR_SENDERR1[lang];
		} else if(errnoSend == SEND_TIMEOUT) {
			return STR_SENDERR3[lang];
		} else {
			return "";
		}
	}

	private String GetRankLayout(int rank) {
		String ans = "" + rank;
		// Japanese uses the bare number. English adds st/nd/rd only to exactly 1, 2 and 3, so 12
		// becomes "12th".
		if(lang == 1) {
			// 順位のサフィックス
			switch(rank) {
			case 1:
				ans += "st";
				break;
			case 2:
				ans += "nd";
				break;
			case 3:
				ans += "rd";
				break;
			default:
				ans += "th";
				break;
			}
		}
		return ans;
	}
}
