package lib.gui;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextArea;

public class GameScoreFrame extends Frame
{
	protected TextArea text_out;

//=============================================================================
/**
 *	GameScoreFrame() - init the game score frame.
 */
//=============================================================================
	public GameScoreFrame(String title, byte[] data)
	{
		super(title);

	String text;

		// Each byte becomes one char with a zero high byte. No charset decoding is done.
		text = new String(data,0);
		text_out = new TextArea(20,80);
		// With input methods on, a focused text area has the input method framework listen to this
		// window, and its close box no longer reaches handleEvent.
		text_out.enableInputMethods(false);
		// A monospaced font keeps the score's columns aligned.
		text_out.setFont(new Font("Courier", Font.BOLD, 12));

		setBackground(Color.lightGray);
		text_out.setBackground(Color.black);
		text_out.setForeground(new Color(0,192,192));
		text_out.setText(text);

		setLayout(new GridBagLayout());
		Constrain.constrain(this, new Label("Game Score:"),
			0, 0, 1, 1, GridBagConstraints.BOTH,
			GridBagConstraints.CENTER, 1.0, 1.0, 1, 1, 1, 1);
		Constrain.constrain(this, text_out,
			0, 1, 1, 1, GridBagConstraints.BOTH,
			GridBagConstraints.CENTER, 1.0, 1.0, 1, 1, 1, 1);
	}
//=============================================================================
/**
 *	handleEvent() - handle window close
 */
//=============================================================================
	public boolean handleEvent(Event evt)
	{
		// Only this frame's own close request disposes it.
		if (evt.id==Event.WINDOW_DESTROY && evt.target==this)
		{
			dispose();
			return true;
		}
		return super.handleEvent(evt);
	}
//=============================================================================
/**
 *	initCommentary() - override to init this frame as a parent commentary 
 *	frame. Leave this alone to provide a normal game score view.
 */
//=============================================================================
	void initCommentary()
	{
		// Hook for subclasses. It runs once, after the frame is packed.
		return;
	}
//=============================================================================
/**
 *	addNotify() - init panel and frame, then go to commentary selector.
 */
//=============================================================================
	public void addNotify()
	{
		// The peer must exist before pack can measure components. The commentary hook then runs on
		// the laid-out frame.
		super.addNotify();
		pack();
		initCommentary();
	}
}
