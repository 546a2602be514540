package lib.gui;

/**
 * Reads the state of lib.gui components that the tests of other packages check.
 */
public class Peek
{
	public static boolean isEnabled(BmpButton button) { return button.enabled; }
}
