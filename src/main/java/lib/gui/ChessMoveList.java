/*
 * Shows a game's moves as a scrollable table with one row per move number, a white ply column and
 * a black ply column, and highlights the current ply. addMove and setResult append to two parallel
 * vectors indexed by row, so white_moves sets the row count. at_ply (1 = first white ply, 0 =
 * none) picks the highlighted row as (at_ply-1)/2 and the side by its parity. Drawing uses the
 * canvas's Graphics: canvas slot 0 holds the header, and move row n goes in slot n - scroll value
 * + 1. Clicks are mapped back to ply numbers and passed to the ChessMoveNotifier.
 */
package lib.gui;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.util.Vector;

import lib.util.Chessmove;
import lib.util.ImageLoader;

public class ChessMoveList extends Panel {

	/**
	 * col1 is the width of the number column and col2 the width of each ply column; every x
	 * position in the table is a sum of these.
	 */
	protected int col1, col2;

	protected Font font;

	protected ChessMoveNotifier cm_notifier;

	protected ImageLoader img_loader;

	protected CPanel canvas;

	protected Scrollbar vbar;

	protected Vector white_moves;

	protected Vector black_moves;

	/**
	 * first_ply becomes 1 when the game opens with a black move, because a "..." placeholder then
	 * fills the white slot of row 0; it is subtracted from clicked ply numbers before they are
	 * reported.
	 */
	protected int at_ply, first_ply;

	/**
	 * When set, clickSelect adds one more to the ply it reports.
	 */
	protected boolean has_void;

	protected Color color_sel = new Color(215, 255, 235);

	/**
	 * first_move is added to the printed move number; top_offset mirrors the scrollbar value last
	 * drawn, and makeMoveVisible scrolls relative to it, so it must stay in step with vbar.
	 */
	protected int top_offset, first_move;

	/**
	 * With hide_moves on, plies past at_ply are not drawn and cannot be clicked unless a variation
	 * is being selected.
	 */
	protected boolean hide_moves;

	protected void drawMove(Graphics g, int num) {
		if ((num < 0) || (num >= getMoveCount())) return;
		g.setFont(font);
		GMove wm = null;
		GMove bm = null;
		String temp;
		int ypos = 0;

		// Is it visible?
		if ((ypos = (num - vbar.getValue()) * getItemHeight()) + getItemHeight() < getItemHeight())
			return;

		// The row box starts one item height down, under the header, and gets the arrow when it
		// holds at_ply.
		drawItemRect(g, ypos + getItemHeight(), getItemHeight(), (at_ply > 0)
				&& ((at_ply - 1) / 2 == num));

		// ypos now points to the bottom of the row box, which the number, icons and text use as
		// their base line.
		ypos += 2 * getItemHeight();

		g.setColor(Color.black);
		// The number is right-aligned 3 pixels left of the white column; row 0 with first_move 0
		// prints "1.".
		temp = "" + (num + 1 + this.first_move) + ".";
		FontMetrics fm = g.getFontMetrics();
		g.drawString(temp, this.col1 - fm.charsWidth(temp.toCharArray(), 0, temp.length()) - 3,
				ypos - 3);

		int ply_num = num * 2;
		int pl_idx = (at_ply - 1) / 2;

		// Drawing white ply information
		if ((!hide_moves) || (at_ply > ply_num)) {

			// Red marks the current ply: odd at_ply is white and even is black, so at_ply 4
			// colours the black ply of row 1.
			if ((at_ply > 0) && ((pl_idx) == num) && (at_ply % 2 > 0))
				g.setColor(new Color(0xC00000));
			else
				g.setColor(Color.black);

			wm = (GMove)white_moves.elementAt(num);
			drawPly(g, this.col1 + 4, ypos, wm);
		}

		++ply_num;

		// Drawing black ply information
		if ((!hide_moves) || ((at_ply > ply_num))) {
			// The last row has no black entry until black moves or a result is added for black.
			if (num >= black_moves.size()) return;

			if ((at_ply > 0) && ((pl_idx) == num) && (at_ply % 2 == 0))
				g.setColor(new Color(0xC00000));
			else
				g.setColor(Color.black);

			bm = (GMove)black_moves.elementAt(num);
			drawPly(g, this.col1 + this.col2 + 4, ypos, bm);
		}
	}

	public void drawHeader() {
		Graphics g = canvas.getGraphics();
		drawItemRect(g, 0, getItemHeight(), false);

		g.setColor(Color.black);
		g.setFont(font);

		int xpos = 0;
		int ypos = getItemHeight() - 1;
		FontMetrics fm = g.getFontMetrics();
		String temp = "No.";
		g.drawString(temp, this.col1 - fm.charsWidth(temp.toCharArray(), 0, temp.length()) - 3,
				ypos - 3);
		g.drawString("WHITE", this.col1 + xpos + 4, ypos - 3);
		// The black column header is filled black so "BLACK" can be written over it in white.
		g.fillRect(this.col1 + this.col2, 0, this.col2, getItemHeight());
		g.setColor(Color.white);
		g.drawString("BLACK", this.col1 + this.col2 + xpos + 4, ypos - 3);
		// The Graphics came from getGraphics, so it is released here.
		g.dispose();
	}

	public void reshape(int x, int y, int w, int h) {
		super.reshape(x, y, w, h);
		adjustScroller();
	}

	public int getMoveCount() {
		return white_moves.size();
	}

	public void setHasVoid(boolean p_has_void) {
		has_void = p_has_void;
	}

	public void paint(Graphics g) {
		drawHeader();
		drawMoves();
	}

	public void setFirstMove(int p_first_move) {
		first_move = p_first_move;
	}

	protected int getVisible() {
		// Counts the whole rows that fit in the canvas, the header slot included.
		return this.canvas.bounds().height / getItemHeight();
	}

	/**
	 * The scroll range runs from 0 to getMoveCount()-1, with one thumb step per row. The greatest
	 * value is the maximum less the visible amount, so the visible amount is added to it.
	 */
	protected void adjustScroller() {
		int pos = vbar.getValue();
		int vis_ele = getVisible();
		vbar.setValues(pos, vis_ele, 0, getMoveCount() - 1 + vis_ele);
	}

	public void clickSelect(int x, int y, boolean variation) {
		int num;

		// Clicks on the header row are ignored.
		if (y < getItemHeight()) return;

		// The row is (y-H)/H plus the scroll value, and num starts as that row's white ply; y =
		// 2H+5 at scroll 0 is row 1, ply 3. Clicks past the last recorded ply are dropped.
		if ((num = (((y - getItemHeight()) / getItemHeight()) + vbar.getValue()) * 2 + 1) > (white_moves.size() + black_moves
				.size())) return;

		// Any x outside the white column, the number column included, picks the black ply of the
		// row.
		if ((x < col1) || (x > col1 + col2))
			++num;

		if (has_void) ++num;

		if (hide_moves && (num > at_ply) && !variation) return;

		// The ply is reported relative to first_ply, so with the "..." placeholder a click on ply
		// 2 is reported as 1.
		if (!variation)
			cm_notifier.adjustPlySetting(num - first_ply);
		else
			cm_notifier.selectVariationAt(num - first_ply);
	}

	public void update(Graphics g) {
		paint(g);
		canvas.update(canvas.getGraphics());
	}

	public void addMove(Chessmove cm) {
		GMove gm;

		// Only white moves add a row, so only they resize the scroller.
		if (cm.color == Chessmove.WHITE) {
			gm = new GMove(cm.move_str, img_loader);
			white_moves.addElement(gm);
			adjustScroller();
		} else {
			gm = new GMove(cm.move_str, img_loader);
			black_moves.addElement(gm);

			// A game that opens with black gets "..." in the white cell of row 0 and starts at ply
			// 1, keeping both vectors aligned by row.
			if (white_moves.size() == 0) {
				at_ply = 1;
				first_ply = 1;
				white_moves.addElement(new GMove("...", img_loader));
			}
		}

		gm.has_variation = cm.hasVariation();

	}

	public void setResult(String result, boolean white) {

		String r;
		// An empty result or one containing "?" leaves a blank cell; any other result is shown in
		// brackets, e.g. "[1-0]".
		if ((result.length() == 0) || (result.indexOf("?") != -1))
			r = " ";
		else
			r = "[" + result + "]";

		// The result takes the next slot of the side named, so a white result starts a new row.
		if (white) {
			white_moves.addElement(new GMove(r, img_loader));
		} else
			black_moves.addElement(new GMove(r, img_loader));
	}

	protected void drawItemRect(Graphics g, int top, int height, boolean selected) {
		g.setColor(Color.white);
		g.fillRect(0, top, this.col1 + this.col2 + this.col2, height);

		g.setColor(Color.lightGray);

		g.drawRect(this.col1, top, this.col2, height);
		g.drawRect(this.col1 + this.col2, top, this.col2, height);

		g.drawRect(0, top, this.col1 + this.col2 + this.col2, height);

		// A selected row gets a small blue triangle at its left edge, 6 pixels wide and inset 4
		// pixels from the top and 3 from the bottom.
		if (selected) {
			g.setColor(new Color(0x0000C0));

			int x[] = new int[3];
			int y[] = new int[3];

			x[0] = 2;
			x[1] = 2;
			x[2] = 8;
			y[0] = top + 4;
			y[1] = top + height - 3;
			y[2] = (y[1] + y[0]) / 2;

			g.fillPolygon(x, y, 3);
		}
	}

	public ChessMoveList(ChessMoveNotifier cm_notifier, int col1, int col2, Font font,
			ImageLoader img_loader, boolean hide_moves) {
		this.cm_notifier = cm_notifier;
		this.col1 = col1;
		this.col2 = col2;
		this.font = font;
		this.img_loader = img_loader;
		this.hide_moves = hide_moves;

		// Each vector starts with room for 4 moves and grows by 4 at a time.
		white_moves = new Vector(4, 4);
		black_moves = new Vector(4, 4);

		this.canvas = new CPanel(this);

		vbar = new Scrollbar(Scrollbar.VERTICAL);

		GridBagLayout lm = new GridBagLayout();
		setLayout(lm);
		// The canvas takes all spare space, and the scrollbar to its right stretches only
		// vertically.
		Constrain.constrain(this, this.canvas, 0, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0,
				1, 1, 1, 1);
		Constrain.constrain(this, vbar, 1, 0, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.CENTER, 0.0, 1.0,
				1, 1, 1, 1);

		setFont(this.font);

		canvas.setBackground(Color.white);
	}

	public void clear() {
		white_moves.removeAllElements();
		black_moves.removeAllElements();
		// The scrollbar value is left as it is.
		at_ply = 0;
		first_ply = 0;
		top_offset = 0;
		repaint();
	}

	protected int getItemHeight() {
		// The row height is the king piece image's height plus 2 pixels, so piece icons fit inside
		// a row.
		Image img = img_loader.getImage("img/fig_k.gif");
		return img.getHeight(this) + 2;
	}

	/**
	 * Draws every visible row: rows holding a move via drawMove, the remaining
	 * rows as empty item rectangles.
	 */
	public void drawMoves() {
		int pos = vbar.getValue();

		Graphics g = canvas.getGraphics();
		for (int h = pos; h < pos + getVisible(); ++h)
			if (h < getMoveCount())
				drawMove(g, h);
			else
				drawItemRect(g, (h - vbar.getValue()) * getItemHeight() + getItemHeight(),
						getItemHeight(), false);
		if (g != null) g.dispose();
	}

	public boolean handleEvent(Event e) {
		if (e.target == vbar) {
			// Redraws only when the scroll value differs from the one last drawn.
			if (vbar.getValue() != top_offset)
				drawMoves();
			top_offset = vbar.getValue();
		}

		return super.handleEvent(e);
	}

	public void setPly(int p) {
		// p may range from 0 up to the number of recorded plies.
		if ((p < 0) || (p > white_moves.size() + black_moves.size())) return;

		// Integer division truncates toward zero, so plies 0 and 1 both map to row 0; moving from
		// ply 4 to ply 5 goes from row 1 to row 2.
		int old_at_ply = (at_ply - 1) / 2;

		at_ply = p;

		int new_at_ply = (at_ply - 1) / 2;

		Graphics g = this.canvas.getGraphics();
		// The old row is redrawn to drop its highlight and the new one to show it.
		drawMove(g, old_at_ply);
		if (new_at_ply != old_at_ply) drawMove(g, new_at_ply);
		if (g != null) g.dispose();

		makeMoveVisible(new_at_ply);

	}

	public int getPly() {
		return at_ply;
	}

	protected void drawPly(Graphics g, int start_pos, int top_pos, GMove gm) {
		String str = gm.move_str;
		Image img = gm.image;
		int width = 0;

		if (img != null) {
			width += img.getWidth(this);
			// The icon's bottom sits 1 pixel above the base line, and the text follows it after a
			// 2-pixel gap.
			g.drawImage(img, start_pos, top_pos - img.getHeight(this) - 1, this);
			start_pos += width + 2;
		}

		g.drawString(str, start_pos, top_pos - 3);
		if (gm.has_variation) {
			g.setColor(Color.blue);
			// start_pos - (width+2) returns to the cell start, so the 5x5 variation marker sits
			// col2-12 pixels into the cell (col2-14 without an icon), level with the row's middle.
			g.fillRect(start_pos - (width + 2) + col2 - 12, top_pos - (getItemHeight() / 2), 5, 5);
		}
	}

	protected void makeMoveVisible(int n) {
		// A row above the top becomes the top row.
		if (n < vbar.getValue()) {
			vbar.setValue(n);
			top_offset = n;
			drawMoves();
		} else if (n + 2 > vbar.getValue() + getVisible()) {
			top_offset += n - (vbar.getValue() + getVisible()) + 2;
			vbar.setValue(top_offset);
			drawMoves();
		}
	}
}
