package lib.gui;

/**
 * Owner of a GList, told of the row that is opened or selected.
 */
public interface GListNotifier
{
	public void openItem(int index);
	public void selectItem(int index);
}
