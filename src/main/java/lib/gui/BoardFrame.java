package lib.gui;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.image.PixelGrabber;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import lib.img.GifEncoder;
import lib.img.ImageEncoder;
import lib.util.Chessfile;
import lib.util.ChessmanImage;
import lib.util.ImageLoader;
import lib.util.MoveList;

import unnamed.ChessTutor;

/**
* Main frame for the board and everything else.
*/
public class BoardFrame extends Frame implements ButtonNotifier, ChessMoveNotifier
{
	protected Applet		applet;  /** main applet for this frame */
  	protected BoardPanel	board;   /** board panel */
  	protected Panel			control; /** the right-side panel (contains everything on the right side of the board */
 	protected MovePanel		move_panel; /** the panel containing the move list */
	protected TreePanel		tree_panel; /** the panel containing the tree representation of move list */
  	protected Scrollbar		ply_bar; /** scrollbar that lets you jump to different parts of the game */
	protected ButtonPanel	button_bar; /** the panel for all the buttons (reset,etc) */
	protected String		chess_file; /** the game you're analyzing now */
  	protected DataInputStream in;       /** the stream of the game you're analyzing now */
	protected boolean		isPGN;      /** is the incoming file PGN? */
	protected MenuBar		menuBar;
	protected Menu			varMenu;
	protected MenuItem		mi_classic;
	protected int			last_ply;
	protected Label			status_text; /** the status text at the bottom of window - shows button decriptions */
	protected String		default_msg = ""; /** default message that is shown in the status text when nothing else is shown */
	ChessmanImage			image_cache; /** the image library for chessmen */
 	ImageLoader			    img_loader;
    protected boolean		disable_vars;
	protected static final int BTN_RESET     = 101;
	protected static final int BTN_GOBACK    = 102;
	protected static final int BTN_PLAYNEXT  = 103;
 	protected static final int BTN_PLAYALL   = 104;
	protected static final int BTN_STOP      = 105;
	protected static final int BTN_VARTREE   = 106;


	protected int last_hint; /** the last button id that we showed the message at the status bar for */


/* -------------------------------------------------------------------
   Function Name:
*/ /**
   Parameters:
   Description:  show the variation in a separate frame, positioned at
				 the given ply
   ------------------------------------------------------------------- */
	public void showVariation(MoveList ml, int ply)
	{
		// Opens the given move list in a new frame positioned at ply. The variation's men are
		// taken from the main board rewound to ply 0, and the main board is then returned to the
		// ply it was on.
		Chessfile var = new Chessfile(ml);
		// While set, updateVariations ignores the stepping below, so the Variations menu is not
		// rebuilt mid-operation.
		disable_vars = true;
		BoardFrame bframe = new BoardFrame(getTitle(), applet, "", null, true, image_cache, img_loader);
		bframe.show();
		// Taken before the rewind so the main board can be returned to this ply afterwards.
		int old_ply = last_ply;
		// The right side shows the move list while the board is rewound and replayed; the tree is
		// put back at the end.
		layoutControl(false);
		board.enableDraw(false);
		// Steps back one ply at a time to the start, without animation when more than one ply is
		// crossed.
		adjustPlyBar(0);
		// Must run while the main board is at ply 0, so the variation starts from the initial
		// placement.
		var.setLocations(board.getManList());
		bframe.getBoard().setVariation(var, board.getManList());
		bframe.initParams();
		// The new frame is moved only after initParams has sized its ply bar.
		bframe.adjustPlyBar(ply);
		adjustPlyBar(old_ply);
		board.enableDraw(true);
		disable_vars = false;
		layoutControl(true);
	}
/* -------------------------------------------------------------------
   Function Name:
*/ /**
   Parameters:
   Description:  play all moves in the current game
   ------------------------------------------------------------------- */
	public void playAll()
	{
		board.playAll();
	}
/* -------------------------------------------------------------------
   Function Name: initMenus()
   Parameters:	  none
   Description:   create the menu bar
   ------------------------------------------------------------------- */
	protected void initMenus()
	{
		MenuItem		mi;
    // The applet must be a ChessTutor; any other applet throws ClassCastException here.
    ChessTutor      tutor = (ChessTutor)applet;
    boolean         free = tutor.isStandAlone();

		menuBar = new MenuBar();
		setMenuBar(menuBar);

		Menu m = new Menu("File");
		m.add(mi = new MenuItem("Open"));
    // Open, Save Diagram and Clear All are enabled only in the stand-alone version; Save Game is
    // always disabled.
    mi.enable(free);
		m.add(mi = new MenuItem("Save Game"));
     mi.enable(false);
		m.add(mi = new MenuItem("Save Diagram"));
     mi.enable(free);
		m.add(new MenuItem("-"));
		m.add(new MenuItem("Close"));
		menuBar.add(m);

      	m = new Menu("Options");
		m.add(new MenuItem("Next Move"));
		m.add(new MenuItem("Go Back"));
		m.add(new MenuItem("Play All"));
		m.add(new MenuItem("Reset"));
		m.add(new MenuItem("-"));
		m.add(new MenuItem("Flip Sides"));
		// The label names the style a click switches to, so it reads "Ornate" while classic men
		// are shown. handleEvent accepts both labels.
		m.add(mi_classic = new MenuItem("Classic"));
        if(image_cache.isClassic()) mi_classic.setLabel("Ornate");
        else                        mi_classic.setLabel("Classic");
   		m.add(mi = new MenuItem("Clear All"));
        mi.enable(free); // for stand-alone version only
		menuBar.add(m);

		// Starts empty; updateVariations fills it with items labelled "n) moves".
		varMenu = new Menu("Variations");
		menuBar.add(varMenu);
    }
/* -------------------------------------------------------------------
   Function Name:
*/ /**
   Parameters:
   Description:  show all the variations one by one
   ------------------------------------------------------------------- */
	public void selectVariationAt(int id)
	{
		try
		{
			// Opens every variation in the menu in turn, with 50 ms pauses; id is not read. Any
			// exception, including a label that does not parse, ends the loop silently.
			Thread.sleep(50);
			if(varMenu.countItems() > 0)
			{
				MenuItem mi;
				for(int i = 0; i < varMenu.countItems(); i++)
				{
					mi = varMenu.getItem(i);
					showVariation(mi.getLabel());
					Thread.sleep(50);
				}
			}
		}catch(Exception e){}
	}
/* -------------------------------------------------------------------
   Function Name:  playReset()
   Parameters:	   none
   Description:    reset the game
   ------------------------------------------------------------------- */
	public void playReset()
	{
		// Playback is stopped first so it does not keep stepping on the board being reset.
		playStop();
		// The bar and last_ply are set directly because the board is reinitialised rather than
		// stepped back.
		ply_bar.setValue(0);
		last_ply = 0;
		board.initBoard();
        board.showGameInfo();
	}
/* -------------------------------------------------------------------
   Function Name:  showVariationTree
   Parameters:	   none
   Description:    show/hide variation tree
   ------------------------------------------------------------------- */
	protected void showVariationTree()
	{
		BmpButton	btn = button_bar.getButton(BTN_VARTREE);
		// Toggle first: enableButtons and layoutControl both read the new on/off state.
		btn.Toggle();
		enableButtons();
		layoutControl(btn.GetOn());
	}
/* -------------------------------------------------------------------
   Function Name:  saveDiagram()
   Parameters:	   none
   Description:    save the diagram to a file
   ------------------------------------------------------------------- */
	/**
	* save the diagram to a file
	*/
	void saveDiagram()
	{
		String  path;
		Image	image;
		boolean done;
		FileDialog fd = new FileDialog(this, "Save Diagram", FileDialog.SAVE);
		fd.show();
		if(fd.getFile() == null || fd.getFile().length() == 0)
			   return;

		// Used only in the status message; the file itself is opened from directory and name.
		path = "file:///" + fd.getDirectory() + fd.getFile();
		applet.showStatus("Saving diagram: " + path);
		try
		{
			done  = false;
			image = board.getImage();
			if(image == null)
			{
				applet.showStatus("Error creating image.");
			}
			else
			{
				int w = image.getWidth(this);
				int h = image.getHeight(this);
				FileOutputStream  fileout = new FileOutputStream(new File(fd.getDirectory(), fd.getFile()));
				ImageEncoder encoder      = new GifEncoder(image, fileout);
				// One ARGB int per pixel, row by row with scan width w; a 400x400 board gives
				// 160000 ints, and pixel (x, y) is at index y*w + x.
				int pixel[]       = new int[w*h];
				System.out.println("w = "+w+" h = "+h);
				PixelGrabber pg   = new PixelGrabber(image, 0, 0, w, h, pixel, 0, w);
				System.out.println("w = "+w+" h = "+h);

				encoder.setDimensions(w, h);
				// Blocks until the pixels are grabbed; the encoder is fed only if this returns
				// true.
				done = pg.grabPixels();   
				if(done)
				{
					encoder.setPixels(0, 0, w, h, null, pixel, 0, w);
					encoder.imageComplete(0);
				}
				fileout.close();
				applet.showStatus("Diagram was saved.");
			}
		}catch(Exception ex){ applet.showStatus(ex.toString());	}
	}
/* -------------------------------------------------------------------
   Function Name:  addNotify()
   Parameters:	   none
   Description:    .
   ------------------------------------------------------------------- */
    /**
    * load game from either file or stream and show the new frame, init all parameters
    */
	public void addNotify()
	{
		// The peer must exist before pack can size the frame.
		super.addNotify();
		pack();

		// Source order: a given stream wins, then a file name, else a new game. chess_file must
		// not be null when no stream is given. initParams follows a load because the ply bar range
		// depends on the move count.
		if(in != null)  {board.loadPGNGame(in);	initParams();}
		else if(chess_file.length() > 0)
		{
			board.loadGame(chess_file, isPGN);
			initParams();
		}
		else board.initGame();
	}
/* -------------------------------------------------------------------
   Function Name: adjustPlySetting()	
   Parameters:	 
   Description:    
   ------------------------------------------------------------------- */
/*
* in some cases we don't want to draw the diagram while we adjust the
* ply bar (multiple redraws)
* redraw completely if more than 1 diff in previous and new ply setting
*/
	public void adjustPlySetting(int ply)
	{
		// For jumps of more than one ply, drawing is held off during the steps and the position is
		// drawn once at the end. Going from ply 3 to 10 runs seven silent steps and then one
		// drawPosition.
		int d = Math.abs(ply - last_ply);
		if(d > 1) board.enableDraw(false);
		adjustPlyBar(ply);
		if(d > 1)
		{
			board.enableDraw(true);
			board.drawPosition();
		}
	}
/* -------------------------------------------------------------------
   Function Name: BoardFrame() constructor	
   Parameters:	 
   Description:    
   ------------------------------------------------------------------- */
/**
* main frame constructor
* @param data_in   the input stream if the game resides in browser's memory
* @param isPGN is the game in PGN format?
*/
	public BoardFrame(String title, Applet mainApplet, String file, DataInputStream data_in, boolean isPGN, ChessmanImage cIL, ImageLoader imgldr)
	{
		super(title); // create the frame with the specified title
		applet = mainApplet;
		chess_file = file;          /** the game you're analyzing now */
  		in = data_in;				/** the stream of the game you're analyzing now	*/
		this.isPGN = isPGN;			/** is the incoming file PGN? */
		image_cache = cIL;
		img_loader	= imgldr;

		Constrain constr = new Constrain();
		GridBagLayout gridbag = new GridBagLayout();
		this.setLayout(gridbag);

		this.setBackground(Color.lightGray);
		this.setForeground(new Color(0,0,128));

		/* create the left side of the frame
		 */
		TextArea tm_panel = new TextArea(8, 80);
		// With input methods on, a focused text component has the input method framework listen
		// to this window, and its events, the close box's among them, no longer reach handleEvent.
		tm_panel.enableInputMethods(false);
        // Moves are hidden only when this parameter is exactly "1"; a missing or other value shows
        // them.
        String hideMoves = mainApplet.getParameter("hide_moves");
		// move_panel is built before board because the board takes it.
		move_panel = new MovePanel(tm_panel, this, imgldr, hideMoves!=null && hideMoves.compareTo("1")==0);
		board = new BoardPanel(mainApplet, this, move_panel, image_cache);
        initBoardColors();

		/* create the right side of the frame
		 */
		ply_bar = new Scrollbar(Scrollbar.HORIZONTAL);
		// The buttons, ply bar and status label must exist before layoutControl, whose first call
		// adds them all.
		initButtons();
		control = new Panel();
		control.setLayout(gridbag);
		status_text = new Label();
		layoutControl(false);

		Panel big_panel = new Panel();
		big_panel.setLayout(gridbag);
		// The board column has no horizontal weight, so extra width goes to the right-hand control
		// panel.
		constr.constrain(big_panel, board, 0, 0, 1, 1,
							GridBagConstraints.BOTH, GridBagConstraints.CENTER,
							0.0, 1.0, 2, 2, 2, 2);

		constr.constrain(big_panel, control, 1, 0, 1, 1,
							GridBagConstraints.BOTH, GridBagConstraints.CENTER,
							1.0, 1.0, 1, 1, 1, 1);

		constr.constrain(this, big_panel, 0, 0, 1, 1,
							GridBagConstraints.BOTH, GridBagConstraints.CENTER,
							1.0, 1.0, 1, 1, 1, 1);

		constr.constrain(this, new Label("Commentary"), 0, 1, 1, 1,
							GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
							1.0, 0.0, 1, 1, 1, 1);

		constr.constrain(this, tm_panel, 0, 2, 1, 1,
							GridBagConstraints.BOTH, GridBagConstraints.CENTER,
							1.0, 1.0, 1, 1, 1, 1);

		// Must follow the image_cache assignment, since the Classic/Ornate label reads it.
		initMenus();
		pack();
	}
/* -------------------------------------------------------------------
   Function Name:  finishGame() 	
   Parameters:	   none
   Description:    .
   ------------------------------------------------------------------- */
	public void finishGame()
	{
		move_panel.setComment("Analysis is complete");
	}
/* -------------------------------------------------------------------
   Function Name:  setPlyNumber()
   Parameters:	   ply
   Description:    set current ply (half-move)
   ------------------------------------------------------------------- */

	public void setPlyNumber(int ply)
	{
		ply_bar.setValue(ply);
		last_ply = ply;
	}
/* -------------------------------------------------------------------
   Function Name:  getBoard()
   Parameters:	   none
   Description:    return board (used for initialization of variations)
   ------------------------------------------------------------------- */

	public BoardPanel getBoard()
	{
		return board;
	}
/* -------------------------------------------------------------------
   Function Name:  initButtons()
   Parameters:	   none
   Description:    initialize & show bitmap buttons
   ------------------------------------------------------------------- */
	protected void initButtons()
	{
        ChessTutor tutor = (ChessTutor)applet;
        boolean    freeVersion = tutor.isStandAlone();

		button_bar  = new ButtonPanel(this, applet, freeVersion, img_loader);
		// Added first as a switch button, so it keeps an on/off state. Columns follow the order of
		// adding. enableButtons needs all six buttons present.
		BmpButton btn = button_bar.addButton(BTN_VARTREE, "res/vartree.gif");
        btn.SetSwitch(true);
		button_bar.addButton(BTN_RESET, "res/reset.gif");
		button_bar.addButton(BTN_GOBACK, "res/goback.gif");
		button_bar.addButton(BTN_PLAYNEXT, "res/playnext.gif");
		button_bar.addButton(BTN_PLAYALL, "res/playall.gif");
		button_bar.addButton(BTN_STOP, "res/stop.gif");

		enableButtons(); //make the buttons the right color
	}
/* -------------------------------------------------------------------
   Function Name:
*/ /**
   Parameters:
   Description:  add the variation to the menu
   ------------------------------------------------------------------- */
	public void updateVariations(Vector vars)
	{
		// Ignored while a variation frame is being set up.
		if(disable_vars)
            return;
		int					i;
		MoveList			ml;
		String				txt;

		//remove previous set of vars
		for(i = varMenu.countItems()-1; i >= 0; i--) varMenu.remove(i);
		// A null or empty vector leaves the menu empty.
		if(vars == null || vars.size() == 0) return;

		for(i = 0; i < vars.size(); i++)
		{
			ml = (MoveList)vars.elementAt(i);
			// Listing stops at the first null entry; later entries are not shown.
			if(ml == null) break;
			txt = ml.getMovesText(6, "...");
			// The 1-based prefix is parsed back by showVariation(String); the third entry becomes
			// "3) ..." and maps to variation index 2.
			txt = "" + (i+1) + ") " + txt;
			varMenu.add(txt);
		}
	}
/* -------------------------------------------------------------------
   Function Name:
*/ /**
   Parameters:
   Description:  set default message for the status bar
   ------------------------------------------------------------------- */
	public void setMessage(String msg)
	{
		// Kept so that setHint can restore it when a hint is hidden.
		default_msg = msg;
		status_text.setText(msg);
	}
/* -------------------------------------------------------------------
   Function Name:  buttonPressed() 	
   Parameters:	   none
   Description:    process the buttons 
   ------------------------------------------------------------------- */
/**
* process the buttons:
*/
	public void buttonPressed(int btn_id)
	{
		switch(btn_id)
		{
			case BTN_RESET:    playReset();     break;
			case BTN_GOBACK:   board.takeBack(); break;
			case BTN_PLAYNEXT: board.playNext(); break;
			case BTN_PLAYALL:  playAll(); 		 break;
			case BTN_STOP:     playStop();    break;
			case BTN_VARTREE:  showVariationTree(); break;
		}
		// Runs after every press so the button states follow the new play state.
		enableButtons();
	}
/* -------------------------------------------------------------------
   Function Name: initBoardColors()
   Parameters:	  none
   Description:   setup the colors of the main board from
				  HTML parameters
   ------------------------------------------------------------------- */
	protected void initBoardColors()
	{
		ChessTutor tutor = (ChessTutor)applet;
		Color c1 = tutor.getColorParameter("light_square"),
			  c2 = tutor.getColorParameter("dark_square");
		// Colours apply only when both parameters give one; otherwise the board keeps its own
		// colours.
		if(c1 != null && c2 != null)
		{
			board.setColors(c1, c2);
		}
	}
/* -------------------------------------------------------------------
   Function Name:  adjustPlyBar()
   Parameters:	   none
   Description:    scroll by the game according to ply bar position
   ------------------------------------------------------------------- */
	/**
	* scroll by the game according to ply bar position
	*/
	public void adjustPlyBar()
	{
		int ply = ply_bar.getValue();
		adjustPlyBar(ply);
	}

	public void adjustPlyBar(int ply)
	{
		// last_ply is changed only by setPlyNumber and playReset in this class.
		if(last_ply == ply) return;
		// Ignored while the board is auto-playing.
		if(!board.isPlaying())
		{
			boolean old_anime = board.getAnimation();
			int d = Math.abs(ply - last_ply);
			// Animation is turned off for jumps of more than one ply and restored afterwards.
			if(d > 1) board.setAnimation(false);
			if(ply > last_ply)
			{
				for(int i = 0; i < d; i++)
					board.playNext();
			}
			else if(ply < last_ply)
			{
				for(int i = 0; i < d; i++)
					board.takeBack();
			}
			board.setAnimation(old_anime);
		}
	}
/* -------------------------------------------------------------------
   Function Name:  playStop()
   Parameters:	   none
   Description:    stop the game from playing automatically
   ------------------------------------------------------------------- */
	public void playStop()
	{
		if(board.isPlaying())
		{
			board.stopPlay();
		}
	}
/* -------------------------------------------------------------------
   Function Name:  enableButtons()
   Parameters:	   none
   Description:    enable or disable the buttons depending on various
				   states of the game.
   ------------------------------------------------------------------- */
/**
* enable or disable the buttons depending on various states of the game
*/
	public void enableButtons()
	{
		BmpButton	btn = button_bar.getButton(BTN_VARTREE);
		// While the tree is shown, all navigation is disabled and the tree button keeps its state.
		if(btn.GetOn())
		{
			button_bar.getButton(BTN_STOP).Enabled(false);
			button_bar.getButton(BTN_PLAYALL).Enabled(false);
			button_bar.getButton(BTN_PLAYNEXT).Enabled(false);
			button_bar.getButton(BTN_GOBACK).Enabled(false);
			button_bar.getButton(BTN_RESET).Enabled(false);
		}
		else
		{
			// Stop is enabled only during playback. The other controls, including the tree switch,
			// are enabled only outside it. Reset is always enabled.
			button_bar.getButton(BTN_STOP).Enabled(board.isPlaying());

			button_bar.getButton(BTN_PLAYALL).Enabled(!board.isPlaying());
			button_bar.getButton(BTN_PLAYNEXT).Enabled(!board.isPlaying());
			button_bar.getButton(BTN_GOBACK).Enabled(!board.isPlaying());
			btn.Enabled(!board.isPlaying());
			button_bar.getButton(BTN_RESET).Enabled(true);
		}
	}
/* -------------------------------------------------------------------
   Function Name:  layoutControl()
   Parameters:	   none
   Description:    layout the right side of the board so that we can
				   switch between variation tree and move list
   ------------------------------------------------------------------- */
	protected void layoutControl(boolean tree_on)
	{
		Panel comp;

		// The first call builds the whole column: move list, ply bar, buttons, status. tree_on is
		// ignored on that call.
		if(control.countComponents() == 0)
		{
			Constrain.constrain(control, move_panel, 0, 0, 1, 1,
							GridBagConstraints.BOTH, GridBagConstraints.NORTH,
							1.0, 1.0, 1, 1, 1, 1);

			Constrain.constrain(control, ply_bar,    0, 1, 1, 1,
							GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
							1.0, 0.0, 1, 1, 1, 1);
			Constrain.constrain(control, button_bar,   0, 2, 1, 1,
							GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
							1.0, 0.0, 1, 1, 1, 1);
			Constrain.constrain(control, status_text, 0, 3, 1, 1,
							GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
							1.0, 0.0, 1, 1, 1, 1);
		}
		else
		{
			if(tree_on)
			{
				// Built on first use from the board's current move list, then reused.
				if(tree_panel == null) tree_panel = new TreePanel(this, board.getChessFile().getMoveList(),
                    img_loader);
				comp = tree_panel;
				control.remove(move_panel);
			}
			else
			{
				comp = move_panel;
				control.remove(tree_panel);
			}

			// Later calls swap only row 0 between the tree and the move list.
			Constrain.constrain(control, comp, 0, 0, 1, 1,
							GridBagConstraints.BOTH, GridBagConstraints.NORTH,
							1.0, 1.0, 1, 1, 1, 1);
			// Repacks so the frame fits the swapped panel.
			pack();
		}
	}
/* -------------------------------------------------------------------
   Function Name:  setClassic()
   Parameters:	   none.
   Description:    set classic ans ornate styles
   ------------------------------------------------------------------- */
	// switch between classic and ornate style
    protected void setClassic()
    {
        boolean b = !image_cache.isClassic();
        image_cache.setClassic(b);
        // The label names the other style, matching the menu set up in initMenus.
        if(image_cache.isClassic()) mi_classic.setLabel("Ornate");
        else                        mi_classic.setLabel("Classic");
        // Repaints so the men are redrawn in the new style.
        board.repaint();
    }

/* -------------------------------------------------------------------
   Function Name: setHint(int btn_id, boolean show)
   Parameters:    btn_id - button id, show - show/hide
   Description:   show the description of each button in status bar
   ------------------------------------------------------------------- */
	public void setHint(int btn_id, boolean show)
	{
		if(!show)
		{
			// A hide restores the default only if it is for the button whose hint is showing, so a
			// late hide cannot wipe a newer hint.
			if(last_hint == btn_id)
				status_text.setText(default_msg);
			return;
		}
		// Ids not listed below still update last_hint but leave the text unchanged.
		last_hint = btn_id;
		switch(btn_id)
		{
			case BTN_RESET:    status_text.setText("Reset game"); 		break;
			case BTN_GOBACK:   status_text.setText("Go back");    		break;
			case BTN_PLAYNEXT: status_text.setText("Play next move"); 	break;
			case BTN_PLAYALL:  status_text.setText("Play all moves"); 	break;
			case BTN_STOP:     status_text.setText("Stop play");      	break;
			case BTN_VARTREE:  status_text.setText("Show Tree of variations"); break;
		}
	}
/* -------------------------------------------------------------------
   Function Name:  handleEvent()
   Parameters:	   Event.
   Description:    handle component changes
   ------------------------------------------------------------------- */
/**
* handle window events and such
*/
	public boolean handleEvent(Event evt)
	{
		if(evt.target instanceof MenuItem)
		{
			// Menu commands are dispatched by label text, so the labels here must match those in
			// initMenus and updateVariations.
			String cmd = (String)evt.arg;
			if(cmd.equals("Open"))             { openFile();  }
			else if(cmd.equals("Save Diagram")){ saveDiagram(); }
			else if(cmd.equals("Next Move"))   { board.playNext(); }
			else if(cmd.equals("Play All"))    { playAll(); }
			else if(cmd.equals("Reset"))       { playReset(); }
			else if(cmd.equals("Go Back"))     { board.takeBack(); }
			else if(cmd.equals("Close"))       { this.dispose(); }
			else if(cmd.equals("Flip Sides"))  { board.flipSides(); }
            else if(cmd.equals("Classic") ||
                    cmd.equals("Ornate"))      { setClassic(); }
			else if(cmd.indexOf(")") != -1)
			{
				showVariation(cmd);
			}
		}
		else if(evt.target == ply_bar)
		{
			adjustPlyBar();
		}
		else if(evt.id == Event.WINDOW_EXPOSE)
			update(getGraphics());
		else if(evt.id == Event.WINDOW_DESTROY && evt.target == this)
			this.dispose(); //destroy shell
		// Every event is also passed to the superclass.
		return super.handleEvent(evt);
	}
/* -------------------------------------------------------------------
   Function Name: initParams() .
   Parameters:	  none.
   Description:   update params.
   ------------------------------------------------------------------- */
	public void initParams()
	{
		int nmoves = board.getMoveCount();
		// The bar starts at ply 0 and reaches ply nmoves (the greatest value is the maximum less the
		// visible amount), and the line increment of 1 makes the arrows step one ply.
		ply_bar.setValues(0, 1, 0, nmoves+1);
		ply_bar.setLineIncrement(1);
	}
/* -------------------------------------------------------------------
   Function Name: openFile() .
   Parameters:	  none.
   Description:   Open file and display dialog.
   ------------------------------------------------------------------- */
	/** open local file  chess */
	public void openFile()
	{
		String  path;
		FileDialog fd = new FileDialog(this, "Open PGN file", FileDialog.LOAD);
		fd.show();
		if( fd.getFile() == null || fd.getFile().length() == 0) return;
		else
		{
			// Built as a file URL for loadGame, which is always told the file is PGN.
			path = "file:///" + fd.getDirectory() + fd.getFile();
			applet.showStatus("Opening file: "+path);
			board.loadGame(path, true); //true assumes the game is in PGN format
			initParams(); // the ply bar follows the new game's length
		}
	}
/* -------------------------------------------------------------------
   Function Name:
*/ /**
   Parameters:
   Description:  show the variation in a separate frame
   ------------------------------------------------------------------- */
	protected void showVariation(String text)
	{
		disable_vars = true;
		// Parses the label "n) moves": n is 1-based and the rest becomes the frame title. "2) e4
		// e5" gives index 1 and the title " e4 e5". A non-numeric prefix throws
		// NumberFormatException.
		int idx = text.indexOf(")");
		String    num = new String(text.toCharArray(), 0, idx),
				  moves = new String(text.toCharArray(), idx+1, text.length()-idx-1);
		int n = (new Integer(num)).intValue()-1;
		System.out.println("Loading variation #: "+n);
		MoveList ml = board.getVariation(n);
		Chessfile var = new Chessfile(ml);
		BoardFrame bframe = new BoardFrame(moves, applet, "", null, true, image_cache, img_loader);
		bframe.show();
		// The men are read one ply back, from the position before the current move, and the move
		// is then replayed. Drawing is off so the main board is not redrawn during the step.
		board.enableDraw(false);
		board.takeBack();
		var.setLocations(board.getManList());
		bframe.getBoard().setVariation(var, board.getManList());
		board.playNext();
		board.enableDraw(true);
		disable_vars = false;
		bframe.initParams();
	}
}
