package lib.gui;

/**
 * Owner of a ChessMoveList, told of the ply that a click on the list selects.
 */
public interface ChessMoveNotifier
{
	public void adjustPlySetting(int ply);
	public void selectVariationAt(int ply);
}
