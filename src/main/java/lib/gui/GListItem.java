package lib.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
 * One row of a GList. The base class draws the connecting lines and the expand button, and
 * subclasses draw the icon and text. level is the number of ancestors. num_children is the number
 * of rows inserted directly below this one when it is open.
 */
public class GListItem
{
	protected GList owner;
	public GListItem parent_item;
	protected Image icon;
	protected boolean isParent, nodeOpen;
	protected int level, num_children;

//=============================================================================
/**
 *	GListItem() - init this item and give parent access.
 */
//=============================================================================
	public GListItem(GListItem pi) {
		// Starts closed, at level 0, with no owner. Drawing dereferences owner, so the item must
		// be added to a list first.
		parent_item = pi;
		owner = null;
		icon = null;
		isParent = false;
		level = 0;
		num_children = 0;
	}
//=============================================================================
/**
 *	getParent() - return parent   
 */
//=============================================================================
	public GListItem getParent() {
		return parent_item;
	}
//=============================================================================
/**
 *	Level() - returns level of this item in the list hierarchy.
 */
//=============================================================================
	public int Level() { return level; }
//=============================================================================
/**
 *	NumChildren() - return number of children displayed in list items that
 *	belong to this object.
 */
//=============================================================================
	public int NumChildren() { return num_children; }
//=============================================================================
/**
 *	SetOwner() - set owner for this item.
 */
//=============================================================================
	public void SetOwner(GList list) { owner = list; }
//=============================================================================
/**
 *	SetIcon() - initialize the icon that belongs to this item. Subclasses
 *	should override this function to provide specific functionality.
 */
//=============================================================================
	public void SetIcon(Image image) { icon = image; }
//=============================================================================
/**
 *	SetNodeOpen() - set the boolean value for nodeOpen.
 */
//=============================================================================
	public void SetNodeOpen(boolean open) { nodeOpen = open; }
//=============================================================================
/**
 *	SetIsParent() - set this node as a parent or not.
 */
//=============================================================================
	public void SetIsParent(boolean par) { isParent = par; }
//=============================================================================
/**
 *	HasParent() - returns true if this item has a parent, else false.
 */
//=============================================================================
	public boolean HasParent()
	{
		if (parent_item != null)
			return true;
		else
			return false;
	}
//=============================================================================
/**
 *	IsNodeOpen() - return TRUE if this node is expanded.
 */
//=============================================================================
	public boolean IsNodeOpen() { return nodeOpen; }
//=============================================================================
/**
 *	IsParent() - return true if this item is a parent.
 */
//=============================================================================
	public boolean IsParent() { return isParent; }
//=============================================================================
/**
 *	IconSize() - return the dimension of this items icon bitmap. Subclasses
 *	should override this function to allow a different base.
 */
//=============================================================================
	public Dimension IconSize()
	{
		// Uses the size of the owner's first icon. Image returns -1 for a dimension it does not
		// yet know.
		if (owner!=null && owner.GetIcons()!=null) {
			Image[] g_icons;
			g_icons = owner.GetIcons();
			return new Dimension(g_icons[0].getWidth(owner),
				g_icons[0].getHeight(owner));
		}
		return new Dimension(16,16);
	}
//=============================================================================
/**
 *	DrawLink() - connect this item to its parent with vertical and 
 *	horizontal lines. If this is a last item, or has no more silbings, then
 *	the vertical link will end where the icon starts.
 */
//=============================================================================
	public void DrawLink(Graphics g,int x,int y,int sbmpx,int sbmpy)
	{
	boolean link_to_last;
	int y_last_child, num_siblings;
	int boxmid, midx, midy;

		link_to_last = false;
		// The last row of the whole list ends its vertical line at its own row.
		if (owner.Count()-1 == owner.GetListIndex(this)) // last item
			link_to_last = true;
		else if (parent_item!=null) {
			y_last_child = parent_item.NumChildren();
			num_siblings = owner.GetListIndex(this)-owner.GetListIndex(parent_item);
			// The item is its parent's last child when the row distance equals the parent's child
			// count. For example, a parent at row 4 with 3 children makes row 7 the last child.
			if (num_siblings == y_last_child) // all siblings drawn, so link ends
				link_to_last = true;
		}

		g.setColor(Color.lightGray);
		boxmid = IconSize().height/2;

		// Lines up with the centre of the node box that DrawNode draws at x+6.
		midx = x+6;
		midy = y+boxmid;

		if (parent_item!=null) {
			// Horizontal stub running 8 pixels right toward the icon.
			g.drawLine(midx+1,midy+1,midx+9,midy+1);
			// get index difference between this item and parent item.
			y_last_child = owner.GetListIndex(this)-owner.GetListIndex(parent_item);
			if (link_to_last || isParent)
				g.drawLine(midx+1,midy+1,midx+1,midy-owner.ItemHeight()*y_last_child+boxmid);
			else
				g.drawLine(midx+1,midy+boxmid+2,midx+1,midy-boxmid);
		}
	}
//=============================================================================
/**
 *	DrawNode() - if the isParent attribute is TRUE, then draw an expand/colapse 
 *	button. Otherwise, do nothing.
 */
//=============================================================================
	public void DrawNode(Graphics g, int x, int y, int sbmpx, int sbmpy)
	{
	int cx, cy;

		g.setColor(Color.lightGray);
		// Centred on the same point DrawLink uses.
		cx = x+6; cy = y+IconSize().height/2;
		if (isParent) {
			g.setColor(Color.white);
			g.fillRect(cx-2,cy-2,7,7);
			g.setColor(Color.lightGray);
			g.drawRect(cx-3,cy-3,8,8);
			g.drawLine(cx+6,cy+1,cx+9,cy+1);
			g.setColor(Color.black);
			// The minus bar. The vertical stroke below it turns it into a plus while the node is
			// closed.
			g.drawLine(cx-1,cy+1,cx+3,cy+1);
			if (!nodeOpen)
				g.drawLine(cx+1,cy-1,cx+1,cy+3);
		}
	}
//=============================================================================
/**
 *	ExpandNode() - switch nodeOpen to opposite of currently set
 */
//=============================================================================
	public void ExpandNode() { nodeOpen = !nodeOpen; }
//=============================================================================
/**
 *	DrawText() - Subclasses should override this function.
 */
//=============================================================================
	public void DrawText(Graphics g,int x,int y,int sbmpx,int sbmpy,
	 boolean hilite)
	{
	}
//=============================================================================
/**
 *	Draw() - draw node, text, and icon.
 */
//=============================================================================
	public void Draw(Graphics g,int x,int y,int sbmpx,int sbmpy,boolean hilite)
	{
		DrawNode(g,x,y,sbmpx,sbmpy);
		// The icon goes 14 pixels right of the node box, and the text goes 18 pixels past the
		// icon.
		DrawIcon(g,x+14,y,sbmpx,sbmpy,hilite);
		if (hilite)
		{
		int width;

			g.setColor(new Color(0,0,128));
			if (owner.GetColumns()!=null)
				width = owner.GetColumns().GetTotalWidth() - (18+IconSize().width +
					owner.GetIndent()*Level());
			else
				width = owner.bounds().width;
			g.fillRect(x+18+IconSize().width,y+1,width,IconSize().height);
			g.setColor(Color.white);
		}
		else
			g.setColor(Color.black);

		// The baseline sits 2 pixels above the bottom of the icon row.
		DrawText(g,x+18+IconSize().width,y+IconSize().height-2,sbmpx,sbmpy,hilite);
	}
//=============================================================================
/**
 *	DrawIcon() - Subclasses should override this function.
 */
//=============================================================================
	public void DrawIcon(Graphics g, int x, int y, int sbmpx, int sbmpy,
	 boolean hilite)
	{
	}
//=============================================================================
/**
 *	DrawString() - draw a string truncated to fit the given width. If
 *	centered is TRUE and the whole string fits, it is centered in that width.
 */
//=============================================================================
	public void DrawString(Graphics g,String s,int wide,int x,int y,
		boolean centered)
	{
	FontMetrics f;
	int len;
	char[] str;

		f = g.getFontMetrics();
		len = s.length();
		str = s.toCharArray();
		// Characters are dropped from the end until the text fits. If nothing fits, nothing is
		// drawn.
		while (f.charsWidth(str,0,len)>wide && len>0)
			len--;
		// Centres only untruncated text. For example, 60 pixels of text in a width of 100 is
		// shifted right by 20.
		if (centered && len==s.length())
			x = x+((wide-f.charsWidth(str,0,len))/2);
		g.drawChars(str,0,len,x,y);
	}
 }
