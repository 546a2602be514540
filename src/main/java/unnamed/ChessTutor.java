/*
 * Runs a chess game browser, either as an applet or as a stand-alone window started through main.
 * It lists games from a catalog file or from a PGN database parsed into memory, filters them, and
 * opens the chosen game in a board or game score window. Slow work is handed to TimerThread
 * objects, and TimerElapsed tells them apart by identity to run start-up, filtering, loading,
 * image preloading or memory checks. A PGN load goes through PGNLoad, then StartPGNLoad (with
 * optional decompression), then parsePGN, then initGames. The stop button sets the shared halt
 * flag, enableStop clears it, and the long loops poll it.
 */
package unnamed;

import java.applet.Applet;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import lib.gui.BmpButton;
import lib.gui.BoardFrame;
import lib.gui.ButtonNotifier;
import lib.gui.ButtonPanel;
import lib.gui.Constrain;
import lib.gui.FilterData;
import lib.gui.FilterFrame;
import lib.gui.FilterNotifier;
import lib.gui.GameScoreFrame;
import lib.gui.MainFrame;
import lib.util.CTfile;
import lib.util.Chessfile;
import lib.util.ChessmanImage;
import lib.util.GamesCatalog;
import lib.util.ImageLoader;
import lib.util.MoveList;
import lib.util.PGNData;
import lib.util.PGNfile;
import lib.util.TimerNotifier;
import lib.util.TimerThread;

public class ChessTutor extends Applet implements TimerNotifier,
                                     FilterNotifier,
								             ButtonNotifier {
	/**
	 * status shows progress messages and button hints; db_name shows the path of the PGN database
	 * last loaded.
	 */
	Label	status, db_name;
	Choice	pgn_list;
	/**
	 * Each game item reads "(n) name", where n is the 1-based catalog index; loadGame parses it
	 * back, and the optional select parameter's item may come first.
	 */
	List	game_list;
  String last_text = "";

	MainFrame mainFrame;
  boolean stand_alone;
  /**
   * Set by the stop button and polled by parsePGN, executeFilterFn and PGNDecompress; enableStop
   * resets it to false.
   */
  boolean halt;

	GamesCatalog 			catalog;
  static ImageLoader 		img_loader;
  static ChessmanImage 	image_cache;

  String title = "ChessTutor(TM) 2.5.6";
  String version=title + ", by Alex Morgan";
  String default_msg;

  /**
   * Non-null only after a PGN database is parsed; its presence tells initGames, loadGame and the
   * filter to use memory data, not catalog files.
   */
  ByteArrayInputStream 	temp_catalog;
  /**
   * Holds one PGNData per parsed game, in the same order as the catalog lines, so catalog index i
   * is element i.
   */
  Vector     			temp_games = new Vector(10, 10);
  /**
   * Set only after an uncompressed load succeeds; downloadPGN opens it.
   */
  URL        			db_URL;

  /**
   * Static, so the filter settings are shared by every instance and kept between filter runs.
   */
  static FilterData filter_data=new FilterData();

  ButtonPanel button_bar;
  /**
   * Button ids shared by buttonPressed, setHint and the button bar.
   */
  static final int BTN_LOADPGN   =101;
  static final int BTN_FILTER    =102;
  static final int BTN_GAMESCORE =103;
  static final int BTN_STOP      =198;
  static final int BTN_HELP      =199;

  static final int BTN_SAVEPGN = 104;

  boolean first_started;

  /**
   * Each field holds the timer of a pending task, so TimerElapsed can match a firing timer by
   * identity.
   */
  protected TimerThread   initThread, filterThread, loadThread,
						  resourceThread, memoryThread;

  /**
   * The id whose hint was last shown, so clearing an older hint cannot wipe a newer one.
   */
  protected int		last_hint;

	/**
	 * Loads the PGN URL chosen in pgn_list, disabling both lists while the load is set up.
	 */
	protected void loadSelectedPGN()
	{
		String data = pgn_list.getSelectedItem();

		// pgn_list stays null unless pgn_count and pgn_urlN parameters give items, so failures
		// here are ignored.
		try { pgn_list.disable(); }
		catch(Exception _e) {}
		game_list.disable();

		if(data != null) loadURLPGN(data);

		try { pgn_list.enable();  }
		catch(Exception _e) {}
		game_list.enable();
	}

	public boolean isStandAlone()
	{
		return (stand_alone);
	}

	/**
	 * Runs when loadThread fires, using the URL, prefix and dir that PGNLoad(URL, ...) stored in
	 * the timer's data.
	 */
	public synchronized void StartPGNLoad()
	{
		loadThread.TurnOff();

		LoadData data = (LoadData)loadThread.getData();

		if(!stand_alone) button_bar.getButton(BTN_SAVEPGN).Enabled(false);

		URL url           = data.url;
		String prefix     = data.prefix;
		String dir        = data.dir;

		// Cleared first so a failed load leaves nothing to download.
		db_URL = null;

		showStatus("Performing PGN Database Load(2): "+url.getFile() + "...");
		db_name.setText("");

		try
		{
			DataInputStream input_stream;
			boolean compressed;

			// Any ".pgz" in the path, e.g. "db/games.pgz", selects decompression; other paths are
			// read as plain text.
			if(url.getFile().indexOf(".pgz")!=-1) compressed = true;
			else compressed = false;

			if(compressed) input_stream = PGNDecompress(url);
			else input_stream = new DataInputStream(url.openStream());

			// PGNDecompress returns null on an error or a stop.
			if(input_stream == null)
			{
				showStatus("PGN Database load failed");
				game_list.enable();
			}
			else
			{
				// On false the previous memory catalog and list stay as they were, but db_name
				// remains blank.
				if(parsePGN(input_stream, prefix, dir))
				{
					initGames("", true);
					// Only a plain PGN source becomes downloadable; a decompressed one never
					// enables the save button.
					if(!compressed)
					{
						db_URL = url;
						if(!stand_alone) button_bar.getButton(BTN_SAVEPGN).Enabled(true);
					}
					db_name.setText("Database: "+url.getFile());
				}
				game_list.enable();
				input_stream.close();
			}
		}
		catch(Exception e)
		{
			showStatus("PGN Database Load failed: "+e.toString());
			game_list.enable();
		}
	}

	public void setMainFrame(MainFrame frame)
	{
		mainFrame = frame;
	}


  public ImageLoader getImageLoader()
  {
	return img_loader;
  }

  /**
   * Stand-alone mode gets a load button, an applet a save button that stays disabled until a plain
   * PGN load succeeds.
   */
  protected void initButtons()
  {
	button_bar = new ButtonPanel(this, this, stand_alone, img_loader);
	if(stand_alone) button_bar.addButton(BTN_LOADPGN, "res/loadpgn.gif");
	else button_bar.addButton(BTN_SAVEPGN, "res/savepgn.gif").Enabled(false);

	button_bar.addButton(BTN_FILTER, "res/filter.gif");
	button_bar.addButton(BTN_GAMESCORE, "res/gamescre.gif");
	button_bar.addButton(BTN_STOP, "res/stop.gif");
	button_bar.addButton(BTN_HELP, "res/help.gif");

	// Game score works as an on/off switch; loadGame reads its state to choose between a score
	// window and a board.
	BmpButton b = button_bar.getButton(BTN_GAMESCORE);
	if(b != null)
	{
		b.SetSwitch(true);
		b.SetOn(false);
	}
	b = button_bar.getButton(BTN_HELP);

	// The help button is usable only when a help_file parameter is given.
	if(getHelpFile().length()==0) b.Enabled(false);
  }

  protected void initGames(String catalog_fname)
  {
	initGames(catalog_fname, false);
  }

  /**
   * Builds the catalog and refills game_list; use_file_name takes catalog_fname as an absolute URL
   * instead of resolving it against the document base.
   */
  protected void initGames(String catalog_fname, boolean use_file_name)
  {
	DataInputStream catalog_stream;
	URL catalog_URL = null;

	game_list.enable();
	game_list.clear();

	// The list is cleared before this return, so a null name still empties it.
	if(catalog_fname == null) return;

	try
	{
		// After a PGN parse the in-memory catalog is read and catalog_fname is ignored;
		// StartPGNLoad passes "" for that reason.
		if(temp_catalog == null)
		{
			if(!use_file_name) catalog_URL = new URL(getDocumentBase(), catalog_fname);
			else catalog_URL = new URL(catalog_fname);
			showStatus("Loading catalog file: " + catalog_URL.getFile() + "...");

			catalog = new GamesCatalog(catalog_URL);
		}
		else
		{
			catalog_stream = new DataInputStream(temp_catalog);
			catalog = new GamesCatalog(catalog_stream);
		}
		showStatus("");
	}
	catch(Exception e)
	{
		if(catalog_URL != null)
			showStatus("Unable to open catalog: "+catalog_URL.getFile());
		else showStatus("Unable to open catalog: "+e.toString());
		return;
	}

	// The select parameter adds a first item that loadGame treats as an empty board.
	String t = getParameter("select");
	if(t != null) game_list.addItem(t);
	for(int ix = 0; ix < catalog.getCount(); ix++)
    {
		t = catalog.getName(ix);
		if(t != null)
        {
			// Catalog entry 2 named "A vs. B" becomes "(3) A vs. B"; entries with a null name are
			// skipped but keep their numbering.
			String s = "("+(ix+1)+") "+t;
			game_list.addItem(s);
		}
    }
	game_list.select(0);
	game_list.makeVisible(0);

	if(temp_catalog == null)
		showStatus("Loaded " + catalog.getCount() + " catalog entries");
	else
		showStatus("Loaded " + catalog.getCount() + " PGN database games");
  }

  /**
   * Returns the text between the first two double quotes, e.g. [White "Smith"] gives Smith. With
   * no closing quote the last character is dropped, so [White "Smith] also gives Smith. With no
   * quote at all it returns "".
   */
  protected String getHeaderData(String line)
  {
	int p = line.indexOf('\"');

	String data = "";

	if(p != -1)
	{
		int p2 = line.indexOf('\"', p+1);
		if(p2 == -1) p2 = line.length()-1;
		data = new String(line.toCharArray(), p+1, p2-p-1);
	}
	return data;
  }

  /**
   * With no arguments the frame is set up from "ct.ini"; otherwise the arguments are passed to
   * MainFrame.
   */
  public static void main(String[] args)
  {
	ChessTutor tutor = new ChessTutor(true);

	MainFrame frame;
	if(args.length==0) frame = new MainFrame(tutor, "ct.ini", 600, 300);
	else frame = new MainFrame(tutor, args, 600, 300);
	frame.setTitle(tutor.getTitle());
	tutor.setMainFrame(frame);
  }

  public String getTitle()
  {
	return title;
  }

  public String getHelpFile()
  {
	String help_file = getParameter("help_file");
	if(help_file == null) help_file = "";

	return help_file;
  }

  boolean isPGNFile(String catalog_fname)
  {
	return isPGNFile("", catalog_fname);
  }

  /**
   * True when name contains "PGN" or fname contains .pgn, .PGN, .pgz or .PGZ; other letter cases
   * such as ".Pgn" do not match.
   */
  boolean isPGNFile(String name, String fname)
  {
	return ((name.indexOf("PGN")!=-1) ||
			(fname.indexOf(".pgn")!=-1)||(fname.indexOf(".PGN")!=-1)||
			(fname.indexOf(".pgz")!=-1)||(fname.indexOf(".PGZ")!=-1));
  }

  /**
   * Loads chessman images once, and on failure disables the game list and drops the cache, so
   * loadGame opens nothing while image_cache is null.
   */
  protected void initImages()
  {
    if(image_cache!=null && !image_cache.isLoaded()) image_cache.initImages();

	if(image_cache==null)
	{
		status.setText("Image cache failed: General Error");
		game_list.disable();
	}
	else
	{
		if(!image_cache.isValid())
		{
			game_list.disable();

			status.setText("Image cache failed: " + image_cache.getException());
			image_cache=null; // let gc destroy it, we don't need it
		}
	}
  }

  public void showStatus(String msg)
  {
	if(stand_alone)System.out.println(msg);

    // Kept so setHint can restore this message once a hint is cleared.
    default_msg = msg;
	status.setText(msg);
	super.showStatus(msg);
  }

  /**
   * Requests these images early; the returned images are not kept here.
   */
  protected void initResImage()
  {
	img_loader.getImage("res/reset.gif");
	img_loader.getImage("res/goback.gif");
	img_loader.getImage("res/playnext.gif");
	img_loader.getImage("res/playall.gif");
    img_loader.getImage("res/stop.gif");
  }

  /**
   * Only stand-alone mode has a frame to own the dialog; a cancelled dialog returns a null or
   * empty file and loads nothing.
   */
  protected void loadPGN()
  {
    FileDialog fd;

    if(mainFrame==null) return;
	fd =new FileDialog(mainFrame, "Open Catalog file", FileDialog.LOAD);

	fd.show();
	if(fd.getFile()!=null && fd.getFile().length()!=0)
   		PGNLoad("file:///"+fd.getDirectory()+fd.getFile(), "tmp", "temp");
  }

  public void loadURLPGN(String url)
  {
	if(!isPGNFile(url)) showStatus("Error: The specified URL is not a PGN database");
	else
	{
		try
		{
			// The String form resolves a relative URL against the document base.
			PGNLoad(url, "tmp", "temp");
		}
		catch(Exception e)
		{
			showStatus("Bad URL: "+e.toString());
			return;
		}
	}
  }

  /**
   * Splits a PGN stream into games and writes one catalog line per game. It returns true and
   * replaces temp_games and temp_catalog only if the whole stream was read without a stop.
   */
  boolean parsePGN(DataInputStream game_stream, String prefix, String dir)
  {
    int count=1;

    String line, event="", site="", date="", round="", white="", black="";
	String eco="", opening="", variation="";
	boolean ok;

  	try
  	{
  		String file_name;

		// The games are collected apart and replace the stored ones only once all are read.
		Vector games = new Vector(10, 10);

		System.out.println("Creating memory catalog file...");

		ByteArrayOutputStream catalog_bytes= new ByteArrayOutputStream(256);
		DataOutputStream catalog_stream=new DataOutputStream(catalog_bytes);

		enableStop(true);

		while(!halt)
  		{
			line=game_stream.readLine();
			if(line == null) break;

			// skip to the next header line
			while(line.indexOf("[")== -1)
			{
				line=game_stream.readLine();
				if(line == null) break;
			}
			// Blank lines after the last game end the database rather than add an empty entry.
			if(line == null) break;

            event="";
			site="";
			date="";
			round="";
			black="";
			white="";
			eco="";
			opening="";
			variation="";

			// Names are zero-padded, e.g. game 7 is "tmp00007.pgn" and game 123 is "tmp00123.pgn".
			if(count<10) file_name = prefix + "0000" + count;
			else if(count<100) file_name = prefix + "000" + count;
			else file_name = prefix + "00" + count;
			file_name += ".pgn";

			ByteArrayOutputStream game_bytes= new ByteArrayOutputStream(256);
			DataOutputStream outs=new DataOutputStream(game_bytes);

    		count++;

			// Copies each tag line into the game's bytes and records known tags; "White " with a
			// trailing space keeps WhiteElo from matching.
			while(line!=null && line.indexOf("[")!=-1)
      	  	{
				if(line.indexOf("Event")!=-1) event = getHeaderData(line);
				else if(line.indexOf("Site")!=-1) site = getHeaderData(line);
				else if(line.indexOf("Date")!=-1) date = getHeaderData(line);
				else if(line.indexOf("Round")!=-1) round = getHeaderData(line);
				else if(line.indexOf("White ")!=-1) white = getHeaderData(line);
				else if(line.indexOf("Black ")!=-1) black = getHeaderData(line);
				else if(line.indexOf("ECO ")!=-1) eco = getHeaderData(line);
				else if(line.indexOf("Opening ")!=-1) opening = getHeaderData(line);
				else if(line.indexOf("Variation ")!=-1) variation = getHeaderData(line);
				outs.writeBytes(line+"\n");
				line=game_stream.readLine();
      		}

			// Example: White A, Black B, Date 1990.01.01, Site X, Round 1 gives "A vs. B,
			// 1990.01.01, X [Rd. 1] "; dates with "????" and sites or rounds with "?" are left
			// out.
			String desc="";
			if(white.length()>0) desc=white+" vs. "+black;

			if(date.indexOf("????")==-1 && date.length()>0)
				desc+=", "+date;
			if(site.indexOf("?")==-1 && site.length()>0)
				desc+=", "+site;
			if(round.indexOf("?")==-1 && round.length()>0)
				desc+=" [Rd. "+round+"] ";
			if(eco.length() > 0)
			{
				// Entries with no players or site are named by opening, e.g. "Sicilian: Najdorf
				// [ECO: B90]".
				if(white.length()==0 && black.length()==0 && site.length() == 0)
				{
					if(opening.length() > 0 && opening.indexOf("?")==-1) desc=opening;

					if(variation.length() > 0 && variation.indexOf("?")==-1)
					desc+=": "+variation;
				}
				desc+=" [ECO: "+eco+"]";
			}

			// Catalog line format is description=dir/file_name, e.g. "...=temp/tmp00001.pgn".
			catalog_stream.writeBytes(desc + "=" + dir + "/" + file_name + "\n");

			// Writes a blank line between the tag section and the moves in the stored game.
			outs.writeBytes("\n");

			while(true)
			{
            	line=game_stream.readLine();
                if(line==null) break;

                // A blank line, or one of just one character, ends the game's moves.
                if(line.length()<=1) break;

				outs.writeBytes(line+"\n");
		    }
			outs.close();

			// Appended in parse order, so game n is element n-1, matching its catalog line.
			PGNData data = new PGNData(game_bytes.toByteArray());
			games.addElement(data);

			status.setText(""+(count-1)+" PGN entries processed...");
  		}

		catalog_stream.close();
    	// A stop press yields false, so StartPGNLoad does not rebuild the game list from a partial
    	// catalog, and the games that the list shows stay stored.
    	if(halt) ok= false;
    	else ok = true;

		enableStop(false);
		if(ok)
		{
			temp_games = games;
			temp_catalog = new ByteArrayInputStream(catalog_bytes.toByteArray());
		}

		return (ok);
   	}
   	catch(Exception e)
   	{
   		enableStop(false);
		status.setText("<count = " + count + ">"+e.toString());
		return (false);
    }
  }

  /**
   * Rebuilds game_list from the catalog, keeping only entries that match the filter's moves, ECO,
   * opening and player.
   */
  public void executeFilterFn()
  {
    showStatus("Executing filter...");
	int matches = 0;
	enableStop(true);

	PGNfile filter_game = new PGNfile(filter_data.moves);
	MoveList filter_moves = filter_game.getMoveList();

    showStatus("Using " + filter_moves.getMoveCount() + " moves");

	boolean match_all = false;
	// With no criteria, every named entry is listed without opening any game.
	if(filter_moves.getMoveCount() == 0 &&
		filter_data.eco.length() == 0 &&
		filter_data.player.length() == 0 &&
		filter_data.opening.length() == 0) match_all = true;

    game_list.clear();
    game_list.disable();
	String t = getParameter("select");
	if(t != null) game_list.addItem(t);

	// A stop press ends the scan early; the entries matched so far stay listed.
	for(int i = 0; i<catalog.getCount() && !halt; i++)
	{
    	String name =catalog.getName(i);

		if(name != null)
   		{
            boolean found = match_all, found_eco=match_all,
    			found_player=match_all, found_opening=match_all;

			Chessfile game;

			if(!match_all)
			{
				// Only a memory catalog has game data; a catalog file's entries are read from
				// their files, as loadGame opens them.
				if(temp_catalog == null)
				{
					try
					{
						URL url = new URL(getDocumentBase(), catalog.getFile(i));
						if(isPGNFile(name, catalog.getFile(i))) game = new PGNfile(url, null);
						else game = new CTfile(url);
					}
					catch(Exception e) { continue; }
				}
				else
				{
					// Catalog index i maps to temp_games element i.
					PGNData game_data = (PGNData)temp_games.elementAt(i);
					ByteArrayInputStream stream = new ByteArrayInputStream(game_data.getData());
					if(stream == null) continue;

					game = new PGNfile(null, new DataInputStream(stream));
				}

				if(filter_moves.getMoveCount() == 0) found = true;
				else
				{
					MoveList game_moves = game.getMoveList();
					// A void first move holds the comment before the game's first move, and is
					// passed over.
					int first = (game_moves.getMoveCount() > 0 && game_moves.getMove(0).isVoid()) ? 1 : 0;

					// Example: filter 1.e4 c5 against a game whose first move is void compares
					// filter move 0 with game move 1 and filter move 1 with game move 2. A game
					// needs at least as many real moves as the filter.
					if(game_moves.getMoveCount() - first >= filter_moves.getMoveCount())
					{
						found = true;
						for(int ix = 0; ix < filter_moves.getMoveCount() && found; ix++)
						{
							found = filter_moves.getMove(ix).equals(game_moves.getMove(ix + first));
                        }
                    }
				}

				// ECO, opening, variation and player tests are substring matches, e.g. "B9"
				// matches "B90".
				if(filter_data.eco.length() == 0) found_eco = true;
				else found_eco = game.gECO.indexOf(filter_data.eco) != -1;

				// The variation counts only when an opening is also given.
				if(filter_data.opening.length() == 0) found_opening = true;
				else if(filter_data.variation.length() == 0)
					found_opening = game.gOpening.indexOf(filter_data.opening) != -1;
				else found_opening = (game.gOpening.indexOf(filter_data.opening) != -1 &&
									game.gVariation.indexOf(filter_data.variation) != -1);

				if(filter_data.player.length() == 0) found_player = true;
				else found_player = (game.white_player.indexOf(filter_data.player) != -1 ||
									 game.black_player.indexOf(filter_data.player) != -1 );
				game.flush();
				game = null; // let gc do it's work
            }

			if(found && found_eco && found_opening && found_player)
        	{
				// Keeps the catalog number, not the list position, so loadGame can still find the
				// entry.
				game_list.addItem("("+(i+1)+") "+name);
                matches++;
            }
			showStatus("Processed " + (i+1) + " of " + catalog.getCount());
        }
    }
    game_list.enable();
	game_list.select(0);
	game_list.makeVisible(0);
	enableStop(false);
	showStatus("Found "+matches+" matching entries.");
	checkMemory();
  }

  /**
   * Runs the task whose timer fired. Every task except the memory check turns its timer off first.
   */
  public void TimerElapsed(TimerThread timer)
  {
  	if(timer == initThread)
  	{
  		initThread.TurnOff();
  		initThread = null;

  		initApplication();
  	}
  	else if(timer == filterThread)
  	{
  		filterThread.TurnOff();

  		executeFilterFn();

  		// A filter started meanwhile keeps its own timer.
  		if(filterThread == timer) filterThread = null;
  	}
  	else if(timer == loadThread)
  	{
		loadThread.TurnOff();
		StartPGNLoad();

		// A load scheduled meanwhile keeps its own timer.
		if(loadThread == timer) loadThread	= null;
	}
  	else if(timer == resourceThread)
  	{
		resourceThread.TurnOff();
		initResImage();
		resourceThread = null;
	}
  	else if(timer == memoryThread)
  	{
  		// memoryThread is not turned off here, unlike the other timers.
  		checkMemory();
  	}
  }

  public void showHelp()
  {
	try
	{
		String url = getHelpFile();
		if(url.length() <= 0) return;

		getAppletContext().showDocument(new URL(url), "_blank");
	}
	catch(Exception e)
	{
	}
  }

  /**
   * Runs once from initThread. A catalog parameter naming a PGN file starts a PGN load; any other
   * catalog parameter is read as a catalog file.
   */
  protected void initApplication()
  {
  	try
  	{
		initImages();

		String fname = getParameter("catalog");

		// Without a catalog, initGames leaves the list empty.
		if(fname != null && isPGNFile(fname))
			if(stand_alone)
			{
				// Stand-alone mode rebuilds the path as a file: URL, so PGNLoad(String) takes it
				// as absolute.
				URL file = new URL(getDocumentBase(), fname);
				String perform_st = "file://" + file.getFile();
				PGNLoad(perform_st, "tmp", "temp");
			}
			else PGNLoad(fname, "tmp", "temp");
		else initGames(fname);
    	// Image preloading and periodic memory checks are scheduled only after the catalog or load
    	// has been set up.
    	resourceThread = new TimerThread(this, 10, 103);

		memoryThread = new TimerThread(this, 1000 * 30, 104);
	}
	catch(Exception e)
	{
		showStatus("Start-up failed: "+e.toString());
	}
  }

  protected void filterDB()
  {
	new FilterFrame(this, filter_data).show();
  }


  /**
   * Draws a black outline on the edge and a raised light-gray 3D frame one pixel inside it.
   */
  public void paint(Graphics g)
  {
	g.setColor(Color.black);
	g.drawRect(0, 0, bounds().width-1, bounds().height-1);
	g.setColor(Color.lightGray);
	g.draw3DRect(1, 1, bounds().width-3, bounds().height-3, true);
  }

  /**
   * Defers the filter to TimerElapsed through filterThread.
   */
  public void executeFilter()
  {
	checkMemory();
	filterThread = new TimerThread(this, 2, 101);
  }

  /**
   * Also resets halt, so each task that enables stop starts unstopped, and a stop pressed after a
   * task ends is cleared.
   */
  protected void enableStop(boolean bt)
  {
	button_bar.getButton(BTN_STOP).Enabled(bt);
    halt = false;
  }

  /**
   * Opens the selected list item as a board, or, when the game score switch is on, as a score
   * window.
   */
  protected void loadGame()
  {
	initImages();
	if(image_cache==null) return;

	int game_ix = game_list.getSelectedIndex();

	if(game_ix < 0) return;

	checkMemory();

	System.out.println(" Loading game window ");

	Window f=null;

	// With a select parameter, list index 0 is its item, which opens an empty board, and only in
	// stand-alone mode. Without one, index 0 is the first game.
	if(game_ix == 0 && getParameter("select") != null)
	{
		if(stand_alone)
			new BoardFrame("Untitled", this, "", null, true, image_cache, img_loader).show();
	}
	else
	{
		String name = game_list.getItem(game_ix);
		// For "(12) A vs. B", p is 3, s is "12" and ix is 11.
		int p = name.indexOf(')');
		String s = new String(name.toCharArray(), 1, p-1);
		int ix = (new Integer(s)).intValue() - 1;

		String file_name = catalog.getFile(ix);
		DataInputStream game_stream = null;
		if(file_name==null) return;
		else
		{
			PGNData game_data = null;

			// Only a memory catalog has game data; a catalog file's entries are read from their files.
			if(temp_catalog!=null) try { game_data = (PGNData)temp_games.elementAt(ix); }
			catch(Exception e)
			{
				System.out.println(e.toString());
				return;
			}

			BmpButton b = button_bar.getButton(BTN_GAMESCORE);
			if(b == null) return;

			try
			{
				boolean pgn = false;

				// Switch off means a board: memory games are read as PGN from their bytes, while
				// catalog files are typed by isPGNFile.
				if(!b.GetOn())
				{
					if(temp_catalog!=null)
					{
						ByteArrayInputStream temp_games_stream =
							new ByteArrayInputStream(game_data.getData());

						if(temp_games_stream != null)
							game_stream = new DataInputStream(temp_games_stream);
						pgn = true;
					}
					else
					{
						pgn = isPGNFile(catalog.getName(ix), catalog.getFile(ix));
					}
					try
					{
						f = new BoardFrame(catalog.getName(ix), this,
							catalog.getFile(ix),
							game_stream, pgn, image_cache, img_loader);
					}
					catch(Exception e)
					{
						System.out.println("frame: "+ e.toString());
					}
				}
				else if(game_data == null)
				{
					// A catalog file's entry shows the text of its file.
					InputStream in = new URL(getDocumentBase(), catalog.getFile(ix)).openStream();
					try { f = new GameScoreFrame(catalog.getName(ix), in.readAllBytes()); }
					finally { in.close(); }
				}
				else f = new GameScoreFrame(catalog.getName(ix), game_data.getData());

				if(f!=null) f.show();
			}
			catch(Exception e)
			{
				System.out.println("loadGame: " + e.toString());
			}
		}
	}
  }

  /**
   * Maps button ids to actions; stop only sets halt, which the running loop notices on its next
   * check.
   */
  public void buttonPressed(int id)
  {
  switch(id)
  {
  case BTN_LOADPGN:
	loadPGN();
  	break;
  case BTN_FILTER:
	filterDB();
    break;
  case BTN_STOP:
	halt = true;
    break;
  case BTN_HELP:
	showHelp();
    break;

  case BTN_GAMESCORE:
	button_bar.getButton(BTN_GAMESCORE).Toggle();
    break;

  case BTN_SAVEPGN:
	downloadPGN();
    break;
  }
  }

  public ChessTutor()
  {
  	this(false);
  }

  public ChessTutor(boolean stand_alone)
  {
		this.stand_alone = stand_alone;
  }

  /**
   * Reads a parameter as hexadecimal RGB, e.g. "FF0000" gives red; a missing or malformed value
   * gives null.
   */
  public Color getColorParameter(String name)
  {
  	int col;

  	String par_string = getParameter(name);

  	try
  	{
  		col = Integer.parseInt(par_string, 16);
  	}
  	catch(Exception e)
  	{
  		return (null);
  	}
  	return new Color(col);
  }

	public boolean action(Event e, Object o)
	{
		if(e.target == pgn_list)
		{
			loadSelectedPGN();
			return true;
		}
		return super.action(e, o);
	}

	/**
	 * Shows a hint while a button is hovered (state true) and restores the last status when the
	 * same button's hint ends.
	 */
	public void setHint(int id, boolean state)
	{
		if(!state)
		{
			if(last_hint == id) status.setText(default_msg);
		}
		else
		{
			last_hint = id;
			switch(id)
			{
			case BTN_HELP:
				status.setText("Access Online Help");
				break;
			case BTN_GAMESCORE:
				status.setText("Enable showing of game score");
				break;
			case BTN_STOP:
				status.setText("Stop process");
	      		break;
	    	case BTN_FILTER:
				status.setText("Filter games");
	    		break;
			case BTN_LOADPGN:
					status.setText("Load PGN database");
				break;

			case BTN_SAVEPGN:
					status.setText("Download PGN database");
				break;
			}
		}
	}

	/**
	 * Builds the images, buttons and a six-row grid: version, database name, buttons, game list
	 * (the only row that grows vertically), optional PGN URL chooser, and status.
	 */
	public void init()
	{
		super.init();

		img_loader = new ImageLoader(this, stand_alone);
		String s = getParameter("classic");
		boolean classic_chessmen = (s != null && (s.compareTo("1") == 0));

		image_cache = new ChessmanImage(this, img_loader, classic_chessmen);

	    initButtons();
	    Constrain c = new Constrain();

	    GridBagLayout layout = new GridBagLayout();
	    setLayout(layout);
	    setBackground(Color.lightGray);

	    Container pgn_url_panel = new Panel();
	    pgn_url_panel.setLayout(layout);

	    if(!stand_alone)
	    {
			s = getParameter("pgn_count");
			int count = 0;
			// pgn_count sets how many pgn_urlN parameters are read, starting at pgn_url1; missing
			// ones are skipped.
			if(s != null) count = (new Integer(s)).intValue();

			if(count > 0)
			{
				pgn_list = new Choice();

				for(int ix = 0; ix < count; ix++)
				{
					String t = getParameter("pgn_url" + (ix+1));
					if(t != null) pgn_list.addItem(t);
				}

				// With no URLs the chooser row is dropped and pgn_list keeps its empty Choice.
				if(pgn_list.countItems()==0) pgn_url_panel = null;
				else
				{
					Constrain.constrain(pgn_url_panel, new Label("PGN URL: "), 0,0, 1,1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 0.0, 0.0,  1,1,1,1);
					Constrain.constrain(pgn_url_panel, pgn_list, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0, 0.0,   1, 1, 1, 1);
				}
			}
			else pgn_url_panel = null;
	    }

		Label version_label = new Label(version);
		db_name = new Label();

		version_label.setAlignment(Label.CENTER);
		version_label.setFont(new Font("Helvetica", Font.BOLD | Font.ITALIC, 12));
		version_label.setForeground(new Color(128, 0, 0));

		int inset = 4;
		c.constrain(this, version_label, 0,0, 1,1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0, 0.0, inset,inset,inset,inset);
		c.constrain(this, db_name, 0,1, 1,1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0, 0.0, inset,inset,inset,inset);
		c.constrain(this, button_bar, 0,2, 1,1, GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER, 1.0, 0.0,  1, inset, 1, inset);

		game_list = new List();
		c.constrain(this, game_list, 0,3, 1,1, GridBagConstraints.BOTH,	GridBagConstraints.CENTER, 1.0, 1.0,	1, inset, 1, inset);

		if(pgn_url_panel != null) c.constrain(this, pgn_url_panel, 0,4, 1,1, GridBagConstraints.HORIZONTAL,	GridBagConstraints.CENTER, 1.0, 0.0,	1, inset, 1, inset);

		status = new Label("");
		c.constrain(this, status, 0,5, 1,1, GridBagConstraints.HORIZONTAL,	GridBagConstraints.CENTER, 1.0, 0.0,   inset, inset, inset, inset);

		Font f = game_list.getFont();
		Font f2 = new Font(f.getName(), Font.BOLD, f.getSize());
		status.setFont(f2);

		enableStop(false);

		// Start-up work waits for initThread so init returns before catalogs are read.
		initThread = new TimerThread(this, 200, 100);
	}

	/**
	 * Asks for garbage collection once the heap exceeds 2000 * 1024 = 2,048,000 bytes.
	 */
	protected void checkMemory()
	{
		if((Runtime.getRuntime().totalMemory()) > (2000 * 1024))
		{
			Runtime.getRuntime().gc();
		}
	}

	public boolean handleEvent(Event event)
	{
        // Selecting a game opens it at once.
        if(event.target == game_list && event.id==Event.LIST_SELECT)
        {
        	loadGame();
			return (true);
		}
        return super.handleEvent(event);
	}

	/**
	 * Resolves url and schedules the load; a bad URL is reported and the game list stays disabled.
	 */
	public void PGNLoad(String url, String prefix, String dir)
	{
		showStatus("Performing PGN Database Load(1): "+url+"...");

		try
		{
			game_list.disable();

			URL pgn_URL = null;
			if(!stand_alone && url.indexOf("http://")==-1) pgn_URL = new URL(getDocumentBase(), url);
			else pgn_URL = new URL(url);

			PGNLoad(pgn_URL, prefix, dir);
		}
		catch(Exception e)
		{
			showStatus("PGN Database Load failed: "+e.toString());
		}
	}

	/**
	 * Stores the source in a LoadData attached to loadThread; StartPGNLoad reads it back when the
	 * timer fires.
	 */
	public void PGNLoad(URL url, String prefix, String dir)
	{
		checkMemory();

		LoadData data = new LoadData(url, prefix, dir);
		loadThread = new TimerThread(this, 10, 102, data);
	}

	/**
	 * Reads the whole decompressed stream into memory in 64 KB reads and returns it as a
	 * DataInputStream, or null on error or stop.
	 */
	public DataInputStream PGNDecompress(URL url)
	{
		CompressedInputStream input;

		DataInputStream output=null;

		showStatus("Decompressing PGN Database: "+url.getFile() + "...");

		try
		{
			input = new CompressedInputStream(url.openStream(), null);

			ByteArrayOutputStream dy_stream = new ByteArrayOutputStream();
			DataOutputStream output2 = new DataOutputStream(dy_stream);

			int bytes_read = 0;

			long tick = System.currentTimeMillis();

			try
			{
				final int kBufferSize = 1024 * 64;
				byte buffer [] = new byte [kBufferSize];
				int offset = 0;
				int bytes;

				enableStop(true);

				while(!halt)
				{
					bytes = input.read(buffer, offset, kBufferSize);
					bytes_read += bytes;
					if(bytes == -1) break;

					output2.write(buffer, 0, bytes);

					// Progress is shown in whole KB, e.g. 150000 bytes shows 146 KB.
					status.setText("Decompressing PGN Database: "+(bytes_read/1024) + " KB");
				}
				if(halt)
				{
					enableStop(false);
					// Returns null even though the finally block below still builds a stream and
					// closes the input.
					return (null);
				}
				enableStop(false);
			}
			catch(EOFException e2)
			{
				// Seconds taken, e.g. 2500 ms shows 2.5sec.
				double duration =
					(float)(System.currentTimeMillis()-tick)/1000.0;

				status.setText("De-Compressed "+bytes_read/1024+" KB in "+
							  duration+"sec");
			}
			finally
			{
				// Runs on every exit path, so the bytes read so far become the result and both
				// streams are closed.
				byte output_buffer[] = dy_stream.toByteArray();

				ByteArrayInputStream input_stream = new ByteArrayInputStream(output_buffer);
				output = new DataInputStream(input_stream);
				output2.close();
				input.close();
			}
		}
		catch(Exception e)
		{
			showStatus(e.toString());
			return null;
		}
		return (output);
	}

	protected void downloadPGN()
	{
		// Only an applet with a downloadable source opens db_URL, in a new browser window.
		if(db_URL == null || stand_alone) return;

		getAppletContext().showDocument(db_URL, "_blank");
	}
}
