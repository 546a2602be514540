package lib.gui;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Desktop;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Runs an applet stand-alone: the frame holds the applet and is its stub and context. Parameters
 * are name=value pairs, from the lines of an ini file or from the arguments.
 */
public class MainFrame extends Frame implements AppletStub, AppletContext
{
	protected Applet applet;
	protected Hashtable params = new Hashtable();
	protected URL base;

	/**
	 * A missing ini file gives no parameters.
	 */
	public MainFrame(Applet applet, String ini_file, int width, int height)
	{
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(ini_file));
			String line;
			while ((line = in.readLine()) != null)
				addParameter(line);
			in.close();
		}
		catch (Exception e) {}
		startApplet(applet, width, height);
	}

	public MainFrame(Applet applet, String[] args, int width, int height)
	{
		for (int i = 0; i < args.length; i++)
			addParameter(args[i]);
		startApplet(applet, width, height);
	}

	/**
	 * "name=value" sets the parameter; a line without '=' is ignored.
	 */
	protected void addParameter(String pair)
	{
		int p = pair.indexOf('=');
		if (p > 0)
			params.put(pair.substring(0, p).trim(), pair.substring(p+1).trim());
	}

	protected void startApplet(Applet applet, int width, int height)
	{
		this.applet = applet;
		try { base = new File(System.getProperty("user.dir")).toURI().toURL(); }
		catch (Exception e) {}

		// The font that the applet's components inherit, which init reads before the frame is shown.
		setFont(new Font("Dialog", Font.PLAIN, 12));
		applet.setStub(this);
		add("Center", applet);
		applet.init();
		resize(width, height);
		show();
		applet.start();
	}

	/**
	 * Closing the window stops the applet and ends the program.
	 */
	public boolean handleEvent(Event evt)
	{
		if (evt.id == Event.WINDOW_DESTROY && evt.target == this)
		{
			applet.stop();
			dispose();
			System.exit(0);
		}
		return super.handleEvent(evt);
	}

	// AppletStub

	public boolean isActive() { return true; }

	/**
	 * The current directory, as a file: URL ending in '/'.
	 */
	public URL getDocumentBase() { return base; }

	public URL getCodeBase() { return base; }

	public String getParameter(String name) { return (String)params.get(name); }

	public AppletContext getAppletContext() { return this; }

	public void appletResize(int width, int height) { resize(width, height); }

	// AppletContext

	public AudioClip getAudioClip(URL url) { return null; }

	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }

	public Applet getApplet(String name) { return null; }

	public Enumeration getApplets()
	{
		Vector v = new Vector();
		v.addElement(applet);
		return v.elements();
	}

	public void showDocument(URL url) { showDocument(url, "_blank"); }

	/**
	 * Opens the document in the desktop's browser where there is one, else prints its URL.
	 */
	public void showDocument(URL url, String target)
	{
		try
		{
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			{
				Desktop.getDesktop().browse(url.toURI());
				return;
			}
		}
		catch (Exception e) {}
		System.out.println("Document: " + url);
	}

	public void showStatus(String status) {}

	public void setStream(String key, InputStream stream) {}

	public InputStream getStream(String key) { return null; }

	public Iterator getStreamKeys() { return null; }
}
