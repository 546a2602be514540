package unnamed;

import java.awt.Component;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.List;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.zip.Deflater;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import lib.gui.BoardFrame;
import lib.gui.MainFrame;

/**
 * Starts ChessTutor in a MainFrame, as ChessTutor.main does, and drives its main window.
 */
public class Harness
{
	/*
	 * The list's X peer paints its focus rectangle on whichever thread changes the list, so when the
	 * list has the focus, the load thread's list updates can race the event thread's painting at
	 * start-up (a NullPointerException inside XListPeer). The tests keep the focus off lists.
	 */
	static
	{
		KeyboardFocusManager.getCurrentKeyboardFocusManager().setDefaultFocusTraversalPolicy(
			new DefaultFocusTraversalPolicy()
			{
				protected boolean accept(Component c) { return !(c instanceof List) && super.accept(c); }
			});
	}

	public ChessTutor tutor;
	public MainFrame frame;
	/** the documents shown through the applet context */
	public Vector<URL> shown = new Vector<URL>();

	public static Harness start(boolean stand_alone, String... args)
	{
		Harness h = new Harness();
		h.tutor = new ChessTutor(stand_alone);
		h.frame = new MainFrame(h.tutor, args, 600, 300)
		{
			public void showDocument(URL url, String target) { h.shown.addElement(url); }
		};
		h.frame.setTitle(h.tutor.getTitle());
		h.tutor.setMainFrame(h.frame);
		return h;
	}

	public static File data(String name)
	{
		return new File("src/test/resources", name).getAbsoluteFile();
	}

	public static void waitFor(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
					System.err.println(t.getKey() + "\n\t" + java.util.Arrays.toString(t.getValue()).replace(", ", "\n\t"));
				throw new AssertionError("timed out waiting for " + what);
			}
			try { Thread.sleep(20); } catch (InterruptedException e) {}
		}
	}

	public String status() { return tutor.status.getText(); }

	public void waitStatus(String start)
	{
		waitFor("status " + start + " (is " + status() + ")", () -> status().startsWith(start));
	}

	public String[] items() { return tutor.game_list.getItems(); }

	/** selects the list item as a user does, and returns the window that opens */
	public Frame select(int index)
	{
		tutor.game_list.select(index);
		return newFrame(() -> tutor.handleEvent(new Event(tutor.game_list, Event.LIST_SELECT, Integer.valueOf(index))));
	}

	/** runs the action and returns the window that it opened */
	public static Frame newFrame(Runnable action)
	{
		Vector<Frame> before = new Vector<Frame>(java.util.Arrays.asList(Frame.getFrames()));
		action.run();
		for (Frame f : Frame.getFrames())
			if (!before.contains(f) && f.isShowing()) return f;
		return null;
	}

	public BoardFrame open(int index) { return (BoardFrame)select(index); }

	/** answers the next file dialog with the file, as a user choosing it does */
	public static void answerFileDialog(File file)
	{
		new Thread(() -> {
			long end = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < end)
			{
				for (Window w : Window.getWindows())
					if (w instanceof FileDialog && w.isShowing())
					{
						FileDialog fd = (FileDialog)w;
						fd.setDirectory(file.getParent() + "/");
						fd.setFile(file.getName());
						fd.dispose();
						return;
					}
				try { Thread.sleep(50); } catch (InterruptedException e) {}
			}
		}).start();
	}

	public static void closeAll()
	{
		for (Frame f : Frame.getFrames()) f.dispose();
	}

	/**
	 * The .pgz form of data: a stored block of its first stored bytes, then compressed blocks of up
	 * to 65536 bytes each, then the end mark.
	 */
	public static byte[] pgz(byte[] data, int stored)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeLength(out, -stored);
		out.write(data, 0, stored);
		for (int at = stored; at < data.length; at += 65536)
		{
			Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
			deflater.setInput(data, at, Math.min(65536, data.length - at));
			deflater.finish();
			byte[] block = new byte[32767];
			int len = deflater.deflate(block);
			if (!deflater.finished()) throw new IllegalStateException("block too big");
			writeLength(out, len);
			out.write(block, 0, len);
		}
		writeLength(out, 0);
		return out.toByteArray();
	}

	static void writeLength(ByteArrayOutputStream out, int len)
	{
		out.write(len & 0xff);
		out.write((len >> 8) & 0xff);
	}

	/**
	 * Serves first at once and the rest only once release is counted down, so that a load can be
	 * stopped in the middle. Returns the URL of the document.
	 */
	public static String serveSlowly(String name, byte[] first, byte[] rest, CountDownLatch release) throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, first.length + rest.length);
			OutputStream out = exchange.getResponseBody();
			out.write(first);
			out.flush();
			try { release.await(); } catch (InterruptedException e) {}
			out.write(rest);
			out.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
	}
}
