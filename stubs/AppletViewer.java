import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * AppletViewer
 * A stand-in for the browser's Java plug-in (JDK 17 has no appletviewer):
 * reads a page and runs each of its applets, top to bottom, in one window.
 *
 * java -cp target/classes AppletViewer <page URL>
 */
public class AppletViewer extends Frame implements AppletContext {

	private static final Pattern APPLET = Pattern.compile(
			"<applet\\b([^>]*)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");

	/** the page's applets in page order */
	private Vector<Applet> applets = new Vector<Applet>();

	/** the page's applets by their name */
	private Map<String, Applet> names = new HashMap<String, Applet>();

	/**
	 * Reads the page, shows its applets, then inits and starts them
	 * @param page the page's URL
	 */
	public AppletViewer(URL page) throws Exception {
		super(page.toString());
		String html;
		try (InputStream in = page.openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		setLayout(new GridBagLayout());
		GridBagConstraints below = new GridBagConstraints();
		below.gridx = 0;

		Matcher tag = APPLET.matcher(html);
		while (tag.find()) {
			Map<String, String> attributes = getAttributes(tag.group(1));
			Map<String, String> params = new HashMap<String, String>();
			Matcher param = PARAM.matcher(tag.group(2));
			while (param.find()) {
				Map<String, String> p = getAttributes(param.group(1));
				params.put(p.get("name").toLowerCase(), p.get("value"));
			}
			String code = attributes.get("code").replaceFirst("\\.class$", "");
			Applet applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
			applet.setStub(new Stub(page, params));
			Dimension size = new Dimension(Integer.parseInt(attributes.get("width")),
					Integer.parseInt(attributes.get("height")));
			applet.setSize(size);
			applet.setPreferredSize(size);
			applets.add(applet);
			if (attributes.get("name") != null) {
				names.put(attributes.get("name"), applet);
			}
			add(applet, below);
		}
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
				System.exit(0);
			}
		});
		pack();
		setVisible(true);					// createImage needs a displayable applet
		for (Applet applet : applets) applet.init();
		validate();
		for (Applet applet : applets) applet.start();
	}

	/** the attributes name="value" of a tag, names in lower case */
	private static Map<String, String> getAttributes(String tag) {
		Map<String, String> attributes = new HashMap<String, String>();
		Matcher m = ATTRIBUTE.matcher(tag);
		while (m.find()) {
			attributes.put(m.group(1).toLowerCase(), m.group(2));
		}
		return attributes;
	}

	/** stops the applets and closes the window */
	public void dispose() {
		for (Applet applet : applets) applet.stop();
		super.dispose();
	}

	public static void main(String[] args) throws Exception {
		new AppletViewer(new URL(args[0]));
	}

	//AppletContext --------------------------------------------------------------------------------------
	public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }

	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }

	public Applet getApplet(String name) { return names.get(name); }

	public Enumeration<Applet> getApplets() { return applets.elements(); }

	public void showDocument(URL url) {}

	public void showDocument(URL url, String target) {}

	public void showStatus(String status) { System.out.println(status); }

	public void setStream(String key, InputStream stream) {}

	public InputStream getStream(String key) { return null; }

	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }

	/**
	 * Stub
	 * what an applet asks of its page: the parameters, the page's URL and folder, and the context
	 */
	private class Stub implements AppletStub {
		private URL page;
		private Map<String, String> params;

		Stub(URL page, Map<String, String> params) {
			this.page = page;
			this.params = params;
		}

		public boolean isActive() { return true; }

		public URL getDocumentBase() { return page; }

		public URL getCodeBase() {
			try {
				return new URL(page, ".");
			} catch (MalformedURLException e) {
				return page;
			}
		}

		public String getParameter(String name) { return params.get(name.toLowerCase()); }

		public AppletContext getAppletContext() { return AppletViewer.this; }

		public void appletResize(int width, int height) {}
	}
}
