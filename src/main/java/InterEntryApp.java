import java.awt.Color;
import java.awt.Font;

/**
 * InterEntryApp
 * 掲示板アプリのインターフェース
 *
 */
public interface InterEntryApp {

	/** 受け入れ側の初期化*/
	public abstract void init();
	
	/** 受け入れ側の初期化*/
	public abstract void init(String cgi, int nameLen, int scSu, Color bgColor, Font font, int lang, boolean debug);

	/** 情報送信準備完了*/
	public abstract void readyMakeParam();
	
	/** 受け入れ設定情報*/
	public abstract void addMakeParam(String key);
	
	/** 受け入れ開始	*/
	public abstract void startEntry();

	/** 受け入れ停止	*/
	public abstract void stopEntry();
	
	/** クッキー名セット */
	public abstract void setCookieName(String cname);

	/** クッキー名ゲット */
	public abstract String getCookieName();
	
	/** 受け入れ完了チェック*/
	public abstract boolean endOk();
	
}
