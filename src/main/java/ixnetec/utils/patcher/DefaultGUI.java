package ixnetec.utils.patcher;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * DefaultGUI is a Swing window that shows every logged message and an Exit button that the
 * Patcher turns on when the installation is over.
 * Every change to the window runs on the Swing event thread.
 */
public class DefaultGUI implements IPatcherGUI
{
	private JTextArea messageArea;
	
	private JButton exitButton;
	
	/**
	 * Constructor. Opens the window.
	 */
	public DefaultGUI()
	{
		SwingUtilities.invokeLater(() ->
		{
			messageArea = new JTextArea(25, 80);
			messageArea.setEditable(false);
			
			exitButton = new JButton("Exit");
			exitButton.setEnabled(false);
			exitButton.addActionListener(event -> System.exit(0));
			
			// The window is closed with the Exit button, once the installation is over.
			JFrame frame = new JFrame("Patcher");
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			frame.add(new JScrollPane(messageArea), BorderLayout.CENTER);
			frame.add(exitButton, BorderLayout.SOUTH);
			frame.pack();
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
		});
	}
	
	/**
	 * Shows one more logged message
	 * @param message the message, with its level
	 */
	public void showMessage(final String message)
	{
		SwingUtilities.invokeLater(() -> messageArea.append(message + "\n"));
	}
	
	/**
	 * Turns the Exit button on or off
	 * @param enabled TRUE to let the user exit
	 */
	public void setExitButtonEnabled(final boolean enabled)
	{
		SwingUtilities.invokeLater(() -> exitButton.setEnabled(enabled));
	}
}
