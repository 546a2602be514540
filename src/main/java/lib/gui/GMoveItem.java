package lib.gui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import lib.util.Chessmove;
import lib.util.ImageLoader;
import lib.util.VariationNode;

/**
 * A row for one move. Expanding it inserts one GVarItem per variation directly below.
 */
public class GMoveItem extends GListItem
{
	ImageLoader img_loader;
	Chessmove cm;
	GMove gmove;
	int indent;
	int ply_num;

//=============================================================================
/**
 *	DrawIcon() - draw the image associated with this item.
 */
//=============================================================================
	public void DrawIcon(Graphics g, int x, int y, int sbmpx, int sbmpy,
	 boolean hilite)
	{
	Image im;

		if (cm.color==Chessmove.WHITE)
			im = img_loader.getImage("res/wmoveico.gif");
		else
			im = img_loader.getImage("res/bmoveico.gif");
		g.drawImage(im,x,y,owner);
	}
//=============================================================================
/**
 *	IconSize() - return the size of this items icon bitmap.
 */
//=============================================================================
	public Dimension IconSize() { return new Dimension(18,18); }
//=============================================================================
/**
 *	GMoveItem() - create new move item, and set it up, do not expand it yet.
 */
//=============================================================================
	public GMoveItem(GListItem parent_item, Chessmove m, int ply,
	 ImageLoader il)
	{
		super(parent_item);
		cm = m;
		ply_num = ply;
		img_loader = il;

		gmove = new GMove(cm.move_str, img_loader);
		// Only moves with variations show an expand button.
		isParent = cm.hasVariation();
		setLevel();
	}
//=============================================================================
/**
 *	setLevel() - set level attribute of this item.
 */
//=============================================================================
	public void setLevel()
	{
	GListItem tmp;

		// Counts ancestors. A move inside a variation of a top-level move gets level 2.
		level = 0;
		tmp = parent_item;
		while (tmp!=null)
		{
			level++;
			tmp = tmp.getParent();
		}
	}
//=============================================================================
/**
 *	ExpandNode() - add a parent/child relation to variations of this node.
 */
//=============================================================================
	public void ExpandNode()
	{
	VariationNode vnode;
	GVarItem gvi;
	GListItem gi;
	int ix,x;

		// Toggles first, so nodeOpen now holds the new state.
		super.ExpandNode();

		ix = owner.GetListIndex(this) + 1;
		vnode = cm.getVariations();
		// Rebuilt on open and left at 0 after close.
		num_children = 0;
		if (nodeOpen)
			for (x = 0; x<vnode.getVariationCount(); x++) {
				gvi = new GVarItem(this,cm,x,img_loader);
				// Inserts at ix+x to keep the order and skips redraws. One repaint follows at the
				// end.
				owner.Insert(gvi,ix+x,false);
				num_children++;
			}
		else
		{
			for (x = 0; x<vnode.getVariationCount(); x++) {
				// Always reads ix, because each delete pulls the next child up. An open child is
				// closed first so its own rows go before it does.
				gi = owner.GetItem(ix);

				// drop children nodes on each child
				if (gi.IsNodeOpen())
					gi.ExpandNode();

				// delete this child
				owner.Delete(ix,false);
			}
		}
		owner.repaint(); // re-layout
	}
//=============================================================================
/**
 *	DrawText() - draw the move a little above the level of the rest of the
 *	list.
 */
//=============================================================================
	public void DrawText(Graphics g,int x,int y,int sbmpx,int sbmpy,
	 boolean hilite)
	{
	FontMetrics f;
	String temp,numeric;
	int movex;

		// Ply 0 and 1 show move 1, and ply 4 shows move 3. Black gets "..." and padding so its
		// move lines up after the number.
		numeric = "" + ((ply_num/2)+1);
		if (cm.color == Chessmove.BLACK)
			temp = numeric+"...       ";
		else
			temp = numeric+". ";

		g.drawString(temp,x,y-2);

		f = g.getFontMetrics();
		// The move text starts right after the number prefix.
		movex = x + f.charsWidth(temp.toCharArray(),0,temp.length());
		g.drawString(cm.move_str,movex,y-2);
	}
//=============================================================================
/**
 *	getMove() - return the chess move component for this item
 */
//=============================================================================
	public Chessmove getMove() { return cm; }
}
