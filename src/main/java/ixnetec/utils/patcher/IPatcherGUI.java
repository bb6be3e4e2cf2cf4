package ixnetec.utils.patcher;

/**
 * The window that shows the progress of a patch installation.
 * @see DefaultGUI
 */
public interface IPatcherGUI
{
	/**
	 * Shows one more logged message
	 * @param message the message, with its level
	 */
	void showMessage(String message);
	
	/**
	 * Turns the Exit button on or off
	 * @param enabled TRUE to let the user exit
	 */
	void setExitButtonEnabled(boolean enabled);
}
