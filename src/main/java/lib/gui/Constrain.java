package lib.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Adds a component to a container that uses a GridBagLayout, with the given constraints.
 */
public class Constrain
{
	public static void constrain(Container container, Component component,
		int grid_x, int grid_y, int grid_width, int grid_height,
		int fill, int anchor, double weight_x, double weight_y,
		int top, int left, int bottom, int right)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = grid_x;
		c.gridy = grid_y;
		c.gridwidth = grid_width;
		c.gridheight = grid_height;
		c.fill = fill;
		c.anchor = anchor;
		c.weightx = weight_x;
		c.weighty = weight_y;
		c.insets = new Insets(top, left, bottom, right);
		container.add(component, c);
	}

	/**
	 * No fill, anchored north-west, no weight and no insets.
	 */
	public static void constrain(Container container, Component component,
		int grid_x, int grid_y, int grid_width, int grid_height)
	{
		constrain(container, component, grid_x, grid_y, grid_width, grid_height,
			GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 0, 0, 0);
	}
}
