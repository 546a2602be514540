package lib.gui;

/**
 * Told by FilterFrame once the filter settings are stored.
 */
public interface FilterNotifier
{
	public void executeFilter();
}
