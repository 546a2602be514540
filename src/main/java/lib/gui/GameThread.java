package lib.gui;

class GameThread extends Thread
{
	protected BoardPanel board;

//=============================================================================
/**
 *	GameThread() - start a new thread that runs playGame() in the
 *	BoardPanel.
 */
//=============================================================================
	public GameThread(BoardPanel bp)
	{
		super("GameThread");
		board = bp;
		// Starts itself, so creating one runs playGame on a new thread. Calling start again throws
		// IllegalThreadStateException.
		start();
	}
//=============================================================================
/**
 *	run() - grind it out.
 */
//=============================================================================
	public void run()
	{
		board.playGame();
	}
}
