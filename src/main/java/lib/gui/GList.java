package lib.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.util.Vector;

/**
 * A tree drawn as a flat list: items sit in one Vector in display order, with a node's children
 * right after it. offset_y counts rows and offset_x counts pixels.
 */
public class GList extends Panel
{
	GListNotifier parent;
	Constrain constrain;
	LPanel canvas;
	Scrollbar hbar;
	StickyScrollbar vbar;
	Vector items;
	Image[] icons;
	int offset_x, offset_y;
	/**
	 * -1 means nothing is selected.
	 */
	int sel_index = -1;
	int indent;
	int canvas_width, canvas_height;

	Panel p1;
	Panel p2;
	ColumnPanel columns;
	/**
	 * After a reshape, the next paint returns without drawing and the one after it clears this
	 * flag.
	 */
	boolean reshaped;
	int reshapePaint;

//=============================================================================
/**
 *	GList() - init a new list object.
 */
//=============================================================================
	public GList(GListNotifier parent, ColumnPanel columns)
	{
		this.parent = parent;
		this.columns = columns;
		items = new Vector(16,16);
		constrain = new Constrain();
		// Pixels added per level of depth.
		indent = 16;
		canvas = new LPanel(this);
		hbar = new Scrollbar(Scrollbar.HORIZONTAL);
		vbar = new StickyScrollbar(this,Scrollbar.VERTICAL);

		setLayout(new GridBagLayout());
		Constrain.constrain(this,canvas,0,0,1,1,GridBagConstraints.BOTH,
			GridBagConstraints.NORTHWEST,1.0,1.0,0,0,0,0);
		Constrain.constrain(this,vbar,1,0,1,1,GridBagConstraints.VERTICAL,GridBagConstraints.NORTH,
			0.0,1.0,0,0,0,0);
		Constrain.constrain(this,hbar,0,1,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.EAST,
			1.0,0.0,0,0,0,0);

		// Matches the white fill paint uses, so the first paint shows no other colour.
		canvas.setBackground(Color.white);
	}
//=============================================================================
/**
 *	AdjustScroller() - adjust scroll bars to special case limits.
 */
//=============================================================================
	public void AdjustScroller()
	{
	Rectangle b;
	int max_offset,max_vert;

		// Canvas size is the panel bounds minus the scrollbar thickness. Before layout these can
		// be zero or less, and then the bars are left alone.
		b = bounds();
		canvas_width = b.width - vbar.size().width;
		canvas_height = b.height - hbar.size().height;
		if (canvas_width>0 && canvas_height>0) {
			// For example, columns 600 wide and a canvas 400 wide give a horizontal range of
			// 0..200.
			max_offset = GetColumns().GetTotalWidth() - canvas_width;
			hbar.setValues(offset_x,1,0,max_offset);

			// This is the number of rows that do not fit, at least 1. For example, 50 items, a
			// 180-pixel canvas and 18-pixel rows give 10 visible rows and a maximum of 40. The
			// greatest value is the maximum less the visible amount, so the visible rows are added.
			max_vert = Count() - canvas_height/ItemHeight() > 1 ?
				Count() - canvas_height/ItemHeight() : 1;
			vbar.setValues(offset_y,canvas_height/ItemHeight(),0,max_vert+canvas_height/ItemHeight());
			// One horizontal line step moves half a canvas. One vertical step moves one row.
			hbar.setLineIncrement(canvas_width/2);
			vbar.setLineIncrement(1);
		}
	}
//=============================================================================
/**
 *	update() - override of base call.
 */
//=============================================================================
	public void update(Graphics g)
	{
		// Scroll limits are recomputed before every redraw because items may have been added or
		// removed. paint clears the canvas itself, so the default background clear is not called.
		AdjustScroller();
		paint(g);
	}
//=============================================================================
/**
 *	paint() - draw all items in the list at current scroll offsets.
 */
//=============================================================================
	public void paint(Graphics g)
	{
	GListItem gi;
	Graphics gc;
	int x,y;
	Rectangle r;

		if (reshaped)
		{
			if (++reshapePaint==1)
				return;
			reshapePaint = 0;
			reshaped = false;
		}
		// Drawing goes to the canvas, not to the Graphics that was passed in.
		gc = canvas.getGraphics();
		r = canvas.bounds();

		gc.setColor(Color.white);
		gc.fillRect(0,0,r.width,r.height);

		// The first row sits 2 pixels below the top. Scrolled-off rows get negative y, so their
		// links still reach into view.
		y = 2;
		y += -offset_y*ItemHeight();

		// An empty list leaves a plain white canvas.
		if (Count()==0)
		{
			gc.dispose();
			return;
		}

		// draw lines first to avoid overwriting of text. 
		for (x = 0; x<Count(); x++) {
			gi = GetItem(x);
			gi.DrawLink(gc,gi.Level()*indent-offset_x,y,20,40);
			y += ItemHeight();
		}
		// The text pass starts at the first visible row. With an 18-pixel row height and a
		// 180-pixel canvas it stops after 12 rows.
		for (y = 2,x = offset_y; x<Count(); x++) {
			gi = GetItem(x);
			if (gi!=null) {
				gi.Draw(gc,gi.Level()*indent-offset_x,y,20,40,sel_index==x);
				y += ItemHeight();
				if ((x-offset_y)*ItemHeight()>r.height)
					break;
			}
		}
		gc.dispose();
	}
//=============================================================================
/**
 *	GetItem() - returns item 'ix' or NULL if ix out of range.
 */
//=============================================================================
	public GListItem GetItem(int ix)
	{
	GListItem gi = null;

		if (ix>=0 && ix<items.size())
			try {
				gi = (GListItem)items.elementAt(ix);
			} catch (Exception e) { gi = null; }
		return gi;
	}
//=============================================================================
/**
 *	PaintItem() - draw item in new color, and repaint old.
 */
//=============================================================================
	void PaintItem(int new_ix, boolean do_children)
	{
	int x,y;
	GListItem gi;
	Graphics gc;
	Rectangle r;

		// Out-of-range indices, including -1 for "no selection", draw nothing.
		if (new_ix>=0 && new_ix<Count())
		{
			gc = canvas.getGraphics();
			gi = GetItem(new_ix);
			y = 2 + (new_ix - offset_y)*ItemHeight();
			x = gi.Level()*indent - offset_x;
			r = canvas.bounds();

			gc.setColor(Color.white);
			// Clears from the text start to the right edge of the row and leaves the node button
			// and icon area alone. With 18-pixel rows, the clear starts at x+30.
			gc.fillRect(x+ItemHeight()*2-6,y,r.width,ItemHeight());

			// draw lines first to avoid overwriting text.
			gi.DrawLink(gc,x,y,20,40);
			// The flag is passed on as the highlight flag. SetSelIndex passes true for the new
			// selection and false for the old one.
			gi.Draw(gc,x,y,20,40,do_children);
			gc.dispose();
		}
	}
//=============================================================================
/**
 *	SelectItemAt() - select item clicked on.
 */
//=============================================================================
	void SelectItemAt(int x, int y)
	{
	GListItem gi;
	int gi_x;

		// Row = y / row height + offset_y. For example, y=40 with 18-pixel rows and offset 5 gives
		// row 7. A click below the last row clears the selection.
		if (SetSelIndex((y/ItemHeight())+offset_y)>=0) {
			gi = GetItem(sel_index);
			gi_x = gi.Level()*indent-offset_x;

			// If click detected in expand/collapse button area
			if (x>=gi_x && x<=gi_x+9)
				gi.ExpandNode();

			// Fires even when the same row is clicked again.
			parent.selectItem(sel_index);
		}
	}
//=============================================================================
/**
 *	Delete() - delete item 'ix'.
 */
//=============================================================================
	public boolean Delete(int ix, boolean redraw)
	{
		// An out-of-range index changes nothing and returns false.
		if (ix<0 || ix>=items.size())
			return false;
		try {
			items.removeElementAt(ix);
		} catch (Exception e) { return false; };
		// The selection follows its row: rows below a deleted one move up, and a deleted selected
		// row leaves nothing selected.
		if (ix<sel_index)
			sel_index--;
		else if (ix==sel_index)
			sel_index = -1;
		// Passing false lets a batch of deletes share one later repaint.
		if (redraw)
			update(getGraphics());
		return true;
	}
//=============================================================================
/**
 *	SetIcons() - add array of icons to this list.
 */
//=============================================================================
	public void SetIcons(Image[] icons)
	{
	int x,icon_count;
	MediaTracker m;

		this.icons = icons;
		// Each icon is waited for in turn, so this blocks until every image has loaded. An
		// interrupted wait is ignored. IconSize in GListItem reads icons[0].
		icon_count = icons.length;
		for (x=0; x<icon_count; x++)
		{
			m = new MediaTracker(this);
			m.addImage(this.icons[x],3000+x);
			try { m.waitForID(3000+x); } catch(Exception e) { };
		}
	}
//=============================================================================
/**
 *	GetIcons() - get array of icons for this list.
 */
//=============================================================================
	public Image[] GetIcons()
	{
		return icons;
	}
//=============================================================================
/**
 *	SetSelIndex() - set new index to be selected in list.
 */
//=============================================================================
	public int SetSelIndex(int ix)
	{
	int sel;

		// Reselecting the current row repaints nothing.
		if (ix==sel_index)
			return sel_index;
		sel = sel_index;

		if (ix>=0 && ix<Count())
			sel_index = ix;
		else
			sel_index = -1;

		// The new row is painted highlighted, then the old row is painted plain. PaintItem ignores
		// -1, so either may be a no-op.
		PaintItem(sel_index,true);
		PaintItem(sel,false);
		return sel_index;
	}
//=============================================================================
/**
 *	Insert() - insert a new item into list.
 */
//=============================================================================
	public void Insert(GListItem gi, int ix, boolean redraw)
	{
		// An index at or past the end appends. A negative index makes Vector throw.
		if (ix>=items.size())
		{
			Add(gi,redraw);
			return;
		}
		items.insertElementAt(gi,ix);
		// A row inserted at or above the selected one moves the selection down with its row.
		if (ix<=sel_index)
			sel_index++;

		// The owner must be set before the item draws or expands, since those calls go through it.
		gi.SetOwner(this);

		if (redraw)
			update(getGraphics());
	}
//=============================================================================
/**
 *	Add() - add this item to list.
 */
//=============================================================================
	public void Add(GListItem gi, boolean redraw)
	{
		items.addElement(gi);
		gi.SetOwner(this);

		if (redraw)
			update(getGraphics());
	}
//=============================================================================
/**
 *	Clear() - remove all items from list.
 */
//=============================================================================
	public void Clear()
	{
		items.removeAllElements();
		// Nothing is left to select or to scroll to.
		sel_index = -1;
		offset_y = 0;
		// Always repaints, even when the list was already empty.
		update(getGraphics());
	}
//=============================================================================
/**
 *	ItemHeight() - return item height for this list.
 */
//=============================================================================
	public int ItemHeight()
	{
	Dimension sz;

		// An empty list uses a 16-pixel row.
		if (Count()==0) return 16;
		// Every row is taken to be as tall as the first item's icon plus 2. For example, an 18x18
		// icon gives 20.
		sz = GetItem(0).IconSize(); // get first item size
		return sz.height+2;
	}
//=============================================================================
/**
 *	Count() - return number of items in list.
 */
//=============================================================================
	public int Count()	{ return items!=null ? items.size() : 0; }
//=============================================================================
/**
 *	GetSelIndex() - returns current selected index.
 */
//=============================================================================
	public int GetSelIndex() { return sel_index; }
//=============================================================================
/**
 *	GetListIndex() - return index of this item in list, or -1 if not in list.
 */
//=============================================================================
	public int GetListIndex(GListItem gi)
	{
		return items.indexOf(gi);
	}
//=============================================================================
/**
 *	HorzScroll() - do horizontal scroll.
 */
//=============================================================================
	public boolean HorzScroll(int id, int val)
	{
		// Every scroll kind supplies the new pixel offset in val. The column header is moved to
		// match.
		switch(id)
		{
			case Event.SCROLL_LINE_UP:
			case Event.SCROLL_LINE_DOWN:
			case Event.SCROLL_PAGE_UP:
			case Event.SCROLL_PAGE_DOWN:
			case Event.SCROLL_ABSOLUTE:
				offset_x = val;
				if (columns!=null)
					columns.ScrollTo(offset_x);
				break;
		}
		update(getGraphics());
		return true;
	}
//=============================================================================
/**
 *	VertScroll() - do vertical scroll.
 */
//=============================================================================
	public boolean VertScroll(int id, int val)
	{
		// No change means no repaint.
		if (val==offset_y) return true;
		switch(id)
		{
			// Thumb drags are ignored while the mouse is held on the sticky bar. Otherwise this
			// falls through on purpose and takes the value.
			case Event.SCROLL_ABSOLUTE:
				if (vbar.isMouseDown())
					return true;
			case Event.SCROLL_LINE_UP:
			case Event.SCROLL_LINE_DOWN:
			case Event.SCROLL_PAGE_UP:
			case Event.SCROLL_PAGE_DOWN:
				offset_y = val;
				break;
		}
		update(getGraphics());
		return true;
	}
//=============================================================================
/**
 *	SetColumns() - init this list to use the specified columns.
 */
//=============================================================================
	public void SetColumns(ColumnPanel cols) { columns = cols; }
//=============================================================================
/**
 *	GetColumns() - returns column panel for this object.
 */
//=============================================================================
	public ColumnPanel GetColumns() { return columns; }
//=============================================================================
/**
 *	mouseDown() - react to a mouse down in the list bounds.
 */
//=============================================================================
	public boolean mouseDown(Event evt, int x, int y)
	{
		SelectItemAt(x,y);
		return true;
	}
//=============================================================================
/**
 *	mouseDblClk() - react to double-click in the list.
 */
//=============================================================================
	public boolean mouseDblClk(Event evt, int x, int y)
	{
		SelectItemAt(x,y);
		// Runs after the reselect, so a click below the last row passes -1.
		parent.openItem(sel_index);
		return true;
	}
//=============================================================================
/**
 *	handleEvent() - override to detect scroll messages to list.
 */
//=============================================================================
	public boolean handleEvent(Event evt)
	{
		// For scrollbar events, arg holds the new value as an Integer.
		if (evt.target == hbar)
			return HorzScroll(evt.id, ((Integer)evt.arg).intValue());
		if (evt.target == vbar)
			return VertScroll(evt.id, ((Integer)evt.arg).intValue());
		// A double click is caught here and does not reach mouseDown.
		if (evt.id==Event.MOUSE_DOWN && evt.clickCount==2)
			return mouseDblClk(evt,evt.x,evt.y);
		return super.handleEvent(evt);
	}
//=============================================================================
/**
 *	SetParent() - set new parent object for this list.
 */
//=============================================================================
	public void SetParent(GListNotifier p) { parent = p; }
//=============================================================================
/**
 *	SetIndent() - set the number of pixels to indent each list item.
 */
//=============================================================================
	public void SetIndent(int new_indent) { indent = new_indent; }
//=============================================================================
/**
 *	GetIndent() - get the number of pixels to indent each list item.
 */
//=============================================================================
	public int GetIndent() { return indent; }
//=============================================================================
/**
 *	reshape() - flag the reshape and adjust scroll bars when bounds change.
 */
//=============================================================================
	public synchronized void reshape(int x,int y,int w,int h)
	{
		// The flag is set before super.reshape so the paint that the bounds change triggers is
		// skipped.
		reshaped = true;
		reshapePaint = 0;
		super.reshape(x,y,w,h);
		// Scroll limits must follow the new bounds.
		AdjustScroller();
	}
}
