package lib.gui;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.io.DataInputStream;
import java.net.URL;
import java.util.Vector;

import lib.util.CTfile;
import lib.util.Chessfile;
import lib.util.Chessman;
import lib.util.ChessmanImage;
import lib.util.Chessmove;
import lib.util.ManLocation;
import lib.util.MoveList;
import lib.util.PGNfile;
import lib.util.Savedmove;
import lib.util.TeachData;
import lib.util.TeachMove;

/**
* The board of a BoardFrame: the men of a game at its current ply. The ply is the position in the
* game's move list; a void move is a ply of its own that moves no man.
*/
public class BoardPanel extends Panel
{
	protected static final int SQUARE     = 40;  /** a square holds a 36x36 man and a 2 pixel margin */
	protected static final int BOARD      = 8 * SQUARE;
	protected static final int ANIM_STEPS = 8;
	protected static final int ANIM_DELAY = 25;  /** milliseconds between the steps of a slide */
	protected static final int PLAY_DELAY = 800; /** milliseconds between the moves of Play all */

	protected Applet		applet;
	protected BoardFrame	board_frame;
	protected MovePanel		move_panel;
	protected ChessmanImage	image_cache;
	protected Chessfile		chess_file = new Chessfile(new MoveList());
	protected Vector		men = new Vector(32, 8);    /** the Chessmen on the board */
	protected Vector		played = new Vector(32, 8); /** a Savedmove for each ply played, null for a void move */
	protected int			ply;
	protected Color			light = new Color(0xEED8A8), dark = new Color(0x8CA06C);
	protected Image			board_image;  /** the off-screen board that paint shows */
	protected boolean		draw_enabled = true, animation = true, flipped;
	protected volatile boolean playing;
	protected UserMove		user_move;

	public BoardPanel(Applet applet, BoardFrame frame, MovePanel move_panel, ChessmanImage image_cache)
	{
		this.applet = applet;
		board_frame = frame;
		this.move_panel = move_panel;
		this.image_cache = image_cache;
	}

	public Dimension preferredSize() { return new Dimension(BOARD, BOARD); }

	public Dimension minimumSize() { return preferredSize(); }

/* -------------------------------------------------------------------
   Loading
   ------------------------------------------------------------------- */
	/** a new game: the standard position and no moves */
	public void initGame()
	{
		setGame(new PGNfile(""));
	}

	/** the file name resolves against the document base; a file that can't be read leaves an empty game */
	public void loadGame(String file, boolean isPGN)
	{
		try
		{
			URL url = new URL(applet.getDocumentBase(), file);
			// Opened once first, so that a file that can't be read says why.
			url.openStream().close();
			if (isPGN) setGame(new PGNfile(url, null));
			else       setGame(new CTfile(url));
		}
		catch (Exception e)
		{
			initGame();
			move_panel.setComment("Unable to read " + file + ": " + e.toString());
		}
	}

	public void loadPGNGame(DataInputStream in)
	{
		setGame(new PGNfile(null, in));
	}

	/** var's start locations are the variation's start position, and its moves the move list */
	public void setVariation(Chessfile var, Vector start_men)
	{
		setGame(var);
	}

	protected void setGame(Chessfile file)
	{
		chess_file = file;
		setMoveStrings();
		initBoard();
		move_panel.setMoves(chess_file);
		showGameInfo();
	}

	/** moves without notation (CT files give none) get it from the Savedmove of the move played */
	protected void setMoveStrings()
	{
		initMen();
		for (int i = 0; i < chess_file.getMoveCount(); i++)
		{
			Chessmove cm = chess_file.getMove(i);
			Savedmove sm = makeMove(cm);
			if (sm != null && sm.chess_man != null && cm.move_str.length() == 0)
				cm.move_str = sm.getMoveStr();
		}
	}

	/** the men of the start position, the standard one when the file gives none */
	protected void initMen()
	{
		Vector locs = chess_file.getLocations();
		if (locs.size() == 0) locs = new PGNfile("").getLocations();

		men.removeAllElements();
		played.removeAllElements();
		for (int i = 0; i < locs.size(); i++)
		{
			ManLocation ml = (ManLocation)locs.elementAt(i);
			men.addElement(new Chessman(applet, image_cache, ml.row, ml.col, ml.color, ml.man));
		}
	}

	public synchronized void initBoard()
	{
		initMen();
		ply = 0;
		move_panel.resetMoves();
		board_frame.setPlyNumber(0);
		board_frame.updateVariations(null);
		move_panel.setComment(positionText());
		drawPosition();
	}

	/** the header in the status line and, above the position's comment, in the commentary */
	public void showGameInfo()
	{
		Chessfile f = chess_file;
		String players = join(f.white_player, " vs. ", f.black_player);
		String place = join(join(f.gEvent, ", ", f.gSite), ", ", f.gDate);
		if (f.gRound.length() > 0) place = join(place, " ", "[Rd. " + f.gRound + "]");

		String info = join(players, "\n", place);
		if (f.gResult.length() > 0) info = join(info, "\n", "Result: " + f.gResult);
		info = join(info, "\n", join(f.gECO, " ", join(f.gOpening, ", ", f.gVariation)));

		board_frame.setMessage(join(players, ", ", place));
		move_panel.setComment(join(info, "\n\n", positionText()));
	}

	protected static String join(String a, String separator, String b)
	{
		if (a.length() == 0) return b;
		if (b.length() == 0) return a;
		return a + separator + b;
	}

/* -------------------------------------------------------------------
   Stepping through the game
   ------------------------------------------------------------------- */
	public synchronized void playNext()
	{
		Chessmove cm = chess_file.getMove(ply);
		if (cm == null)
		{
			board_frame.finishGame();
			return;
		}
		if (animation && draw_enabled && !cm.isVoid())
		{
			Chessman man = manAt(cm.row1, cm.col1);
			if (man != null) slideMan(man, cm.row2, cm.col2);
		}
		Savedmove sm = makeMove(cm);
		played.addElement(sm);
		ply++;
		if (sm != null) move_panel.addMove(sm);
		stepDone();
	}

	public synchronized void takeBack()
	{
		if (ply == 0) return;
		ply--;
		Savedmove sm = (Savedmove)played.elementAt(ply);
		played.removeElementAt(ply);
		if (sm != null)
		{
			unmakeMove(sm);
			move_panel.delMove(sm);
		}
		stepDone();
	}

	/** the ply bar, the variations of the last played move, the commentary and the board follow a step */
	protected void stepDone()
	{
		board_frame.setPlyNumber(ply);
		Chessmove last = chess_file.getMove(ply-1);
		board_frame.updateVariations((last != null && last.hasVariation()) ?
			last.getVariations().getVariationList() : null);
		move_panel.setComment(positionText());
		drawPosition();
	}

	/**
	 * Moves the man on (row1,col1) to (row2,col2), with its capture (en passant too), the rook of a
	 * castling and a promotion. Returns what takeBack needs, or null for a void move.
	 */
	protected Savedmove makeMove(Chessmove cm)
	{
		if (cm.isVoid()) return null;

		Savedmove sm = new Savedmove(cm.row1, cm.col1, cm.row2, cm.col2);
		sm.move_str = cm.move_str;
		sm.promoted = cm.promoted;
		sm.color = cm.color;
		sm.chess_man = manAt(cm.row1, cm.col1);
		// A move from an empty square moves nothing but still counts as a ply.
		if (sm.chess_man == null) return sm;

		sm.captured_man = manAt(cm.row2, cm.col2);
		if (sm.captured_man == null && sm.chess_man.man == Chessman.PAWN && cm.col1 != cm.col2)
		{
			// en passant: the pawn beside the mover is taken
			sm.captured_man = manAt(cm.row1, cm.col2);
			if (sm.captured_man != null && sm.captured_man.man != Chessman.PAWN) sm.captured_man = null;
		}
		if (sm.captured_man != null) men.removeElement(sm.captured_man);

		if (sm.chess_man.man == Chessman.KING && Math.abs(cm.col2 - cm.col1) == 2)
		{
			boolean king_side = cm.col2 > cm.col1;
			sm.setCastle(king_side ? Savedmove.CASTLE_SHORT : Savedmove.CASTLE_LONG);
			moveRook(cm.row1, king_side ? 7 : 0, king_side ? 5 : 3);
		}
		sm.chess_man.setLocation(cm.row2, cm.col2);
		if (cm.promoted != 0) sm.chess_man.setManType(cm.promoted);
		return sm;
	}

	protected void unmakeMove(Savedmove sm)
	{
		Chessman man = sm.chess_man;
		if (man == null) return;

		man.setLocation(sm.row1, sm.col1);
		if (sm.promoted != 0) man.setManType(Chessman.PAWN);
		if (sm.captured_man != null) men.addElement(sm.captured_man);
		if (sm.getCastle() == Savedmove.CASTLE_SHORT)     moveRook(sm.row1, 5, 7);
		else if (sm.getCastle() == Savedmove.CASTLE_LONG) moveRook(sm.row1, 3, 0);
	}

	protected void moveRook(int row, int from_col, int to_col)
	{
		Chessman rook = manAt(row, from_col);
		if (rook != null) rook.setLocation(row, to_col);
	}

	protected Chessman manAt(int row, int col)
	{
		for (int i = 0; i < men.size(); i++)
		{
			Chessman man = (Chessman)men.elementAt(i);
			if (man.hasLocation(row, col)) return man;
		}
		return null;
	}

	public void playAll()
	{
		if (playing) return;
		playing = true;
		new GameThread(this);
	}

	/** run by the GameThread: the moves with a pause between them, until the end or stopPlay */
	public void playGame()
	{
		while (playing && ply < getMoveCount())
		{
			playNext();
			try { if (ply < getMoveCount()) Thread.sleep(PLAY_DELAY); }
			catch (InterruptedException e) {}
		}
		playing = false;
		board_frame.enableButtons();
	}

	public boolean isPlaying() { return playing; }

	public void stopPlay() { playing = false; }

	/** variation n of the last played move, or null */
	public MoveList getVariation(int n)
	{
		Chessmove last = chess_file.getMove(ply-1);
		if (last == null || !last.hasVariation()) return null;
		return last.getVariations().getVariation(n);
	}

	public Chessfile getChessFile() { return chess_file; }

	public int getMoveCount() { return chess_file.getMoveCount(); }

	public Vector getManList() { return men; }

/* -------------------------------------------------------------------
   Lessons
   ------------------------------------------------------------------- */
	/** the index of the next move that moves a man: a void move at the ply is passed over */
	protected int nextMoveIndex()
	{
		int i = ply;
		while (chess_file.getMove(i) != null && chess_file.getMove(i).isVoid()) i++;
		return i;
	}

	protected TeachData getTeachData()
	{
		Chessmove next = chess_file.getMove(nextMoveIndex());
		return (next == null) ? null : next.teach_data;
	}

	/** the comment of the last played move (at ply 0, of a leading void move) and the next move's prompt */
	protected String positionText()
	{
		String text = "";
		Chessmove last = chess_file.getMove((ply > 0) ? ply-1 : 0);
		if (last != null && (ply > 0 || last.isVoid())) text = last.getCommentText();

		TeachData td = getTeachData();
		if (td != null) text = join(text, "\n", td.pre_prompt);
		return text;
	}

	/**
	 * The user's move is played when it is the game's next move. Otherwise the prompt of the lesson's
	 * TeachMove for that move, or of its TeachMove without a move, is shown.
	 */
	protected void userMove(UserMove um)
	{
		int next = nextMoveIndex();
		Chessmove cm = chess_file.getMove(next);
		if (cm == null) return;

		Chessmove tried = new Chessmove(um.row1, um.col1, um.row2, um.col2);
		if (cm.equals(tried))
		{
			boolean anim = animation;
			animation = false;
			while (ply <= next) playNext();
			animation = anim;
			return;
		}
		if (cm.teach_data == null) return;

		String prompt = null;
		for (int i = 0; i < cm.teach_data.teach_moves.size(); i++)
		{
			TeachMove tm = (TeachMove)cm.teach_data.teach_moves.elementAt(i);
			if (tm.cm == null)
			{
				if (prompt == null) prompt = tm.wrong_prompt;
			}
			else if (tm.cm.equals(tried))
			{
				prompt = tm.wrong_prompt;
				break;
			}
		}
		if (prompt != null) move_panel.setComment(prompt);
	}

	public boolean mouseDown(Event evt, int x, int y)
	{
		if (playing) return true;
		Chessman man = manAt(rowAt(y), colAt(x));
		if (man == null) return true;

		user_move = new UserMove();
		user_move.chessMan = man;
		user_move.row1 = man.row;
		user_move.col1 = man.col;
		user_move.last_x = x;
		user_move.last_y = y;
		user_move.board = boardWithout(man);
		return true;
	}

	public boolean mouseDrag(Event evt, int x, int y)
	{
		Graphics g = getGraphics();
		if (user_move == null || user_move.board == null || g == null) return true;

		floatMan(g, user_move.board, user_move.chessMan, x - SQUARE/2 + 2, y - SQUARE/2 + 2);
		user_move.last_x = x;
		user_move.last_y = y;
		return true;
	}

	public boolean mouseUp(Event evt, int x, int y)
	{
		if (user_move == null || !user_move.initialized()) return true;

		UserMove um = user_move;
		user_move = null;
		um.row2 = rowAt(y);
		um.col2 = colAt(x);
		if (um.row2 != um.row1 || um.col2 != um.col1) userMove(um);
		// The man stands where the game has it.
		drawPosition();
		return true;
	}

/* -------------------------------------------------------------------
   Drawing
   ------------------------------------------------------------------- */
	protected int squareX(int col) { return (flipped ? 7-col : col) * SQUARE; }

	protected int squareY(int row) { return (flipped ? 7-row : row) * SQUARE; }

	/** off the board gives -1 or 8 */
	protected int colAt(int x) { int col = (x < 0) ? -1 : x / SQUARE; return flipped ? 7-col : col; }

	protected int rowAt(int y) { int row = (y < 0) ? -1 : y / SQUARE; return flipped ? 7-row : row; }

	/** the squares, the lesson's marks and the men but skip */
	protected void drawBoard(Graphics g, Chessman skip)
	{
		for (int row = 0; row < 8; row++)
			for (int col = 0; col < 8; col++)
			{
				g.setColor(((row + col) % 2 == 0) ? light : dark);
				g.fillRect(squareX(col), squareY(row), SQUARE, SQUARE);
			}

		TeachData td = getTeachData();
		// attacked squares get a red frame around the man
		if (td != null) g.setColor(Color.red);
		for (int i = 0; td != null && i < td.attacked.size(); i++)
		{
			Point p = (Point)td.attacked.elementAt(i);
			g.drawRect(squareX(p.x), squareY(p.y), SQUARE-1, SQUARE-1);
			g.drawRect(squareX(p.x)+1, squareY(p.y)+1, SQUARE-3, SQUARE-3);
		}

		for (int i = 0; i < men.size(); i++)
		{
			Chessman man = (Chessman)men.elementAt(i);
			if (man != skip) man.drawImage(this, g, squareX(man.col)+2, squareY(man.row)+2);
		}

		// weakened squares get a blue dot over the man
		if (td != null) g.setColor(Color.blue);
		for (int i = 0; td != null && i < td.weakened.size(); i++)
		{
			Point p = (Point)td.weakened.elementAt(i);
			g.fillOval(squareX(p.x)+2, squareY(p.y)+2, 9, 9);
		}
	}

	/** the off-screen board; null until the panel is displayable */
	public Image getImage()
	{
		if (board_image == null) board_image = createImage(BOARD, BOARD);
		return board_image;
	}

	public void paint(Graphics g)
	{
		Image img = getImage();
		if (!draw_enabled || img == null) return;
		drawBoard(img.getGraphics(), null);
		g.drawImage(img, 0, 0, this);
	}

	public void update(Graphics g) { paint(g); }

	public void drawPosition()
	{
		Graphics g = getGraphics();
		if (g != null) paint(g);
	}

	protected Image boardWithout(Chessman man)
	{
		Image under = createImage(BOARD, BOARD);
		if (under != null) drawBoard(under.getGraphics(), man);
		return under;
	}

	/** the man at (x,y) over the board under it */
	protected void floatMan(Graphics g, Image under, Chessman man, int x, int y)
	{
		Graphics bg = getImage().getGraphics();
		bg.drawImage(under, 0, 0, this);
		man.drawImage(this, bg, x, y);
		g.drawImage(board_image, 0, 0, this);
	}

	/** slides the man from its square to (row,col) */
	protected void slideMan(Chessman man, int row, int col)
	{
		Graphics g = getGraphics();
		Image under = boardWithout(man);
		if (g == null || under == null) return;

		int x1 = squareX(man.col), y1 = squareY(man.row), x2 = squareX(col), y2 = squareY(row);
		for (int i = 1; i <= ANIM_STEPS; i++)
		{
			floatMan(g, under, man, x1 + (x2-x1)*i/ANIM_STEPS + 2, y1 + (y2-y1)*i/ANIM_STEPS + 2);
			try { Thread.sleep(ANIM_DELAY); }
			catch (InterruptedException e) {}
		}
	}

	public void enableDraw(boolean enable) { draw_enabled = enable; }

	public boolean getAnimation() { return animation; }

	public void setAnimation(boolean anim) { animation = anim; }

	public void setColors(Color light, Color dark)
	{
		this.light = light;
		this.dark = dark;
		drawPosition();
	}

	public void flipSides()
	{
		flipped = !flipped;
		drawPosition();
	}
}
