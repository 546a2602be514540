/*
 * Splits a move's text into an optional piece image and the remaining text. The constructor stores
 * the loader before calling setMove, which reads it. A leading Q, K, R, N or B selects an image
 * and is dropped from move_str; any other first character leaves image null and the text whole.
 */
package lib.gui;

import java.awt.Image;

import lib.util.ImageLoader;

public class GMove
{
	public String move_str;
	public Image image;
	protected ImageLoader img_loader;
	public boolean has_variation;

//=============================================================================
/**
 *	GMove() - set up the initial pieces for this move.
 */
//=============================================================================
	public GMove(String move_text, ImageLoader il)
	{ 
		img_loader = il;
		setMove(move_text);
	}
//=============================================================================
/**
 *	setMove() - initialize the move, separating an image from the piece
 *	indicator.
 */
//=============================================================================
	public void setMove(String s)
	{
	char[] m;

		image = null;
		m = s.toCharArray();
		// s must be non-empty. Example: "Nf3" gives img/fig_n.gif and "f3".
		switch(m[0])
		{
			case 'Q':
				image = img_loader.getImage("img/fig_q.gif");
				break;
			case 'K':
				image = img_loader.getImage("img/fig_k.gif");
				break;
			case 'R':
				image = img_loader.getImage("img/fig_r.gif");
				break;
			case 'N':
				image = img_loader.getImage("img/fig_n.gif");
				break;
			case 'B':
				image = img_loader.getImage("img/fig_b.gif");
				break;
		}
		if (image!=null)
			move_str = new String(m,1,s.length()-1);
		else
			move_str = s;
	}
}
