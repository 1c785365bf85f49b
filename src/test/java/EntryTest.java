import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import org.junit.jupiter.api.Test;

/**
 * The ranking entry: EntryApp and Entry on the page, sending to RankingServer's CGI.
 */
class EntryTest {

	/** the CGI that Game hands to the entry */
	private static final String CGI = "cgi/addScoreFY.cgi";

	/** presses one of EntryApp's buttons, through the button and its listener, and waits until it is done */
	private static void push(Button button) throws Exception {
		// invokeAndWait runs the dispatch on the event thread and returns only after the button's
		// listeners have finished, so callers can read what the listener set.
		EventQueue.invokeAndWait(() -> button.dispatchEvent(
				new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand())));
	}

	/** plays a game to its end, two jewels taken or none, and waits for the entry */
	private static void playToEntry(Page page, boolean jewels) {
		page.start();
		if (jewels) {
			page.move(KeyEvent.VK_RIGHT);
			page.move(KeyEvent.VK_RIGHT);
		}
		for (int i = 0; i < 3; i++) page.giveUp();
		TextField txtName = Page.get(page.entryApp, "txtName");
		Button btnOk = Page.get(page.entryApp, "btnOk");
		// Ok is pressed right after typing, so wait until the entry has switched on both the name
		// field and Ok.
		Page.waitFor(() -> page.game.mode == GameApp.MODE_ENTRY && txtName.isEnabled() && btnOk.isEnabled());
	}

	/** types the name, presses Ok and reads the answer */
	private static String send(Page page, String name) throws Exception {
		Label lblMsg1 = Page.get(page.entryApp, "lblMsg1");
		((TextField) Page.get(page.entryApp, "txtName")).setText(name);
		push(Page.get(page.entryApp, "btnOk"));
		// push returned only after Ok's listener ran, so the label already holds the answer.
		return lblMsg1.getText();
	}

	/** plays a game, sends the name, and goes back to the title */
	private static String playAndSend(Page page, String name, boolean jewels) throws Exception {
		playToEntry(page, jewels);
		String answer = send(page, name);
		// Going back to the title lets the next playAndSend start a new game.
		push(Page.get(page.entryApp, "btnCancel"));			// もどる
		Page.waitFor(() -> page.game.mode == GameApp.MODE_TITLE);
		return answer;
	}

	/** games end, the names are sent, and the ranks come back from the server */
	@Test
	void entry() throws Exception {
		try (Page page = new Page(null)) {
			// Each Page has its own server, so the ranking starts empty. Two jewels score higher
			// than none, so Alice is 1st and Bob 2nd. Alice's lower second score is not kept, and
			// the server answers 0.
			assertEquals("あなたの順位は 1 位でした。", playAndSend(page, "Alice", true));
			assertEquals("あなたの順位は 2 位でした。", playAndSend(page, "Bob", false));
			assertEquals("同じ名前でもっといいスコアがあります。", playAndSend(page, "Alice", false));
		}
	}

	/** the name check, and its messages */
	@Test
	void checkName() {
		// checkName gives true when the name is refused and a message is set. 12 is the limit, so
		// 13 letters are refused.
		Entry english = new Entry(null, CGI, 12, 100, 1, false);
		assertTrue(english.checkName(""));
		assertEquals("", english.getMessage1());
		assertEquals("Please input your name.", english.getMessage2());
		assertTrue(english.checkName("ABCDEFGHIJKLM"));
		assertEquals("", english.getMessage1());
		assertEquals("Make it less than 12 characters.", english.getMessage2());
		assertTrue(english.checkName("A_B"));
		assertEquals("The characters which you can input are", english.getMessage1());
		assertEquals("a-z or A-Z or 0-9 or blank or hyphen.", english.getMessage2());
		// The English page refuses kana too.
		assertTrue(english.checkName("たぬき"));

		Entry japanese = new Entry(null, CGI, 12, 100, 0, false);
		// The Japanese page takes kana mixed with letters, digits, a blank and a hyphen, and shows
		// the prompt again.
		assertFalse(japanese.checkName("たぬき Tanu-1"));
		assertEquals("", japanese.getMessage1());
		assertEquals("名前を入力してください。", japanese.getMessage2());
	}

	/** the answers' messages: the English ordinals, out of the ranking, not the best; both forms of addScore */
	@Test
	void sendMessages() throws Exception {
		try (Page page = new Page(null)) {
			// The ranking has 4 places. Scores 50, 49, 48 and 47 get ranks 1 to 4, so 30 comes 5th
			// and wins no prize. The server still keeps Carol's 30, so the same send again answers
			// 0.
			Entry entry = new Entry(page.entryApp, CGI, 12, 4, 1, false);
			String[] ordinals = {"1st", "2nd", "3rd", "4th"};
			for (int i = 0; i < ordinals.length; i++) {
				assertFalse(entry.addScore("p0=K&p1=" + (50 - i) + "&nm=N" + i));
				assertEquals("You are the " + ordinals[i] + " prize!", entry.getSendMessage1());
				assertEquals("Push back button", entry.getSendMessage2());
			}
			assertFalse(entry.addScore(new String[] {"p0", "p1", "nm"}, new String[] {"K", "30", "Carol"}));
			assertEquals("Sorry, You didn't win a prize.", entry.getSendMessage1());
			assertFalse(entry.addScore("p0=K&p1=30&nm=Carol"));
			assertEquals("Sorry, It isn't your best score.", entry.getSendMessage1());
		}
	}

	/** a cknm name is preset; with no server answering, the send error shows and Ok comes back */
	@Test
	void sendError() throws Exception {
		// cknm presets the name field.
		try (Page page = new Page(null, "cknm", "Tanuki")) {
			TextField txtName = Page.get(page.entryApp, "txtName");
			Button btnOk = Page.get(page.entryApp, "btnOk");
			Label lblMsg1 = Page.get(page.entryApp, "lblMsg1");
			Label lblMsg2 = Page.get(page.entryApp, "lblMsg2");
			assertEquals("Tanuki", txtName.getText());

			// The server stops before the game ends, so the send cannot reach it.
			page.server.stop();
			playToEntry(page, false);
			Entry entry = Page.get(page.entryApp, "entry");
			// addScore gives true when the send fails.
			assertTrue(entry.addScore("p1=1&nm=X"));
			send(page, txtName.getText());
			assertEquals("データ送信エラーです。", lblMsg1.getText());
			assertEquals("もう１度やってみてください。", lblMsg2.getText());
			assertTrue(btnOk.isEnabled());
		}
	}
}
