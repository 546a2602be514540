package lib.gui;

import java.awt.Dimension;
import java.awt.Graphics;

import lib.util.Chessmove;
import lib.util.ImageLoader;
import lib.util.MoveList;
import lib.util.VariationNode;

/**
 * A row for one variation of a move. Expanding it lists the variation's moves directly below.
 */
public class GVarItem extends GListItem
{
	ImageLoader img_loader;
	Chessmove cm;
	int indent;
	int var_num;

//=============================================================================
/**
 *	IconSize() - return the size of this items icon bitmap.
 */
//=============================================================================
	public Dimension IconSize() { return new Dimension(18,18); }
//=============================================================================
/**
 *	GVarItem() - create new variation item, and set it up as a node.
 */
//=============================================================================
	public GVarItem(GListItem parent_item, Chessmove m, int var_item,
	 ImageLoader il)
	{
		super(parent_item);

		cm = m;
		img_loader = il;
		var_num = var_item;
		// Always shows an expand button.
		isParent = true;
		setLevel();
	}
//=============================================================================
/**
 *	ExpandNode() - add a parent/child relation to variations of this variation
 *	node.
 */
//=============================================================================
	public void ExpandNode()
	{
	VariationNode vnode;
	Chessmove tmp;
	MoveList vm;
	GListItem gi;
	int ix,x;

		super.ExpandNode();

		ix = owner.GetListIndex(this) + 1;
		vnode = cm.getVariations();
		vm = vnode.getVariation(var_num);
		num_children = 0;

		if (nodeOpen)
			for (x = 0; x<vm.getMoveCount(); x++) {
				tmp = vm.getMove(x);
				// Plies count on from getParentMove(). For example, 10 for the first move gives
				// move number 6.
				gi = new GMoveItem(this,tmp,x+vnode.getParentMove(),img_loader);
				owner.Insert(gi,ix+x,false);
				num_children++;
			}
		else
		{
			// The same collapse pattern as GMoveItem: read at ix, close any open child, then
			// delete.
			for (x = 0; x<vm.getMoveCount(); x++) {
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
 *	DrawIcon() - draw the icon for a variation.
 */
//=============================================================================
	public void DrawIcon(Graphics g, int x, int y, int sbmpx, int sbmpy,
	 boolean hilite)
	{
		g.drawImage(img_loader.getImage("res/varico.gif"),x,y,owner);
	}
//=============================================================================
/**
 *	DrawText() - draw move with content of variation.
 */
//=============================================================================
	public void DrawText(Graphics g,int x,int y,int sbmpx,int sbmpy,
	 boolean hilite)
	{
		// The text is read from the variation on every draw.
		g.drawString(cm.getVariations().getVariation(var_num).getMovesText(8,"..."),x,y-2);
	}
//=============================================================================
/**
 *	getMove() - return the chess move component for this item
 */
//=============================================================================
	public Chessmove getMove() { return cm; }
//=============================================================================
/**
 *	getMoves() - return the list of moves associated with this item.
 */
//=============================================================================
	public MoveList getMoves()
	{ return cm.getVariations().getVariation(var_num); }
//=============================================================================
/**
 *	setLevel() - set level attribute of this item.
 */
//=============================================================================
	public void setLevel()
	{
	GListItem tmp;

		// Counts ancestors, the same as GMoveItem.
		level = 0;
		tmp = parent_item;
		while (tmp!=null)
		{
			level++;
			tmp = tmp.getParent();
		}
	}
}
