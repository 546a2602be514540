package lib.gui;

/**
 * The filter settings. An empty string means that filter is off.
 */
public class FilterData
{
	public String moves = "";
	public String eco = "";
	public String player = "";
	public String opening = "";
	public String variation = "";
}
