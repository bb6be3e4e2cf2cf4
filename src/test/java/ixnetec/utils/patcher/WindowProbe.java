package ixnetec.utils.patcher;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Runs Patcher.main with its window, prints what the window shows after MARK, then presses Exit.
 * Status 0 means that Exit was on and ended the program, 3 that it did not.
 */
public class WindowProbe
{
	static final String MARK = "--- window ---\n";
	
	private static JTextArea messageArea;
	
	private static JButton exitButton;
	
	public static void main(String[] args) throws Exception
	{
		Patcher.main(args);
		
		// Queued behind every change that the Patcher made to the window
		SwingUtilities.invokeAndWait(() ->
		{
			for (Window window: Window.getWindows())
				find(window);
			System.out.print(MARK + messageArea.getText());
		});
		SwingUtilities.invokeAndWait(() -> exitButton.doClick());
		System.exit(3);
	}
	
	private static void find(Component component)
	{
		if (component instanceof JTextArea)
			messageArea = (JTextArea)component;
		else if (component instanceof JButton)
			exitButton = (JButton)component;
		else if (component instanceof Container)
			for (Component child: ((Container)component).getComponents())
				find(child);
	}
}
