package lib.gui;

/**
 * Receives the presses and the hints of the buttons of a ButtonPanel.
 */
public interface ButtonNotifier
{
	public void buttonPressed(int btn_id);
	public void setHint(int btn_id, boolean show);
}
