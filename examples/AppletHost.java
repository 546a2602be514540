import lib.gui.MainFrame;
import unnamed.ChessTutor;

/**
 * Does the web page's part for ChessTutor in applet mode: creates ChessTutor() and hosts it in
 * MainFrame, with the page's parameters given as name=value arguments. Run it from the repository
 * root, after the build:
 *
 *   java -cp target/classes examples/AppletHost.java select=New pgn_count=1 pgn_url1=games.pgn
 */
public class AppletHost
{
	public static void main(String[] args)
	{
		ChessTutor tutor = new ChessTutor();
		MainFrame frame = new MainFrame(tutor, args, 600, 300);
		frame.setTitle(tutor.getTitle());
	}
}
