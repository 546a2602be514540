/*
 * Draws nothing itself; paint and update both call the owner's update with the owner's graphics,
 * if an owner is set.
 */
package lib.gui;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Panel;

public class LPanel extends Panel
{
	Container owner;

	public LPanel(Container o) { owner = o; }

	public void paint(Graphics g)
	{
		if (owner!=null)
			owner.update(owner.getGraphics());
	}

	public void update(Graphics g)
	{
		if (owner!=null)
			owner.update(owner.getGraphics());
	}
}
