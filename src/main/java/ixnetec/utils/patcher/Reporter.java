package ixnetec.utils.patcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Reporter logs every message to the console, to the GUI when one is set, and keeps it for the
 * error report that store() writes.
 */
public class Reporter
{
	/**
	 * Deploy log file, written in the working directory beside the deploy data file
	 */
	private static final String REPORT_FILE = "deploy.log.txt";
	
	/**
	 * Every message of the run, in order
	 */
	private final List<String> messages = new ArrayList<String>();
	
	private IPatcherGUI gui = null;
	
	/**
	 * Shows every following message in the GUI too
	 * @param gui reference to the GUI
	 */
	public void setGUI(IPatcherGUI gui)
	{
		this.gui = gui;
	}
	
	/**
	 * Logs an information message
	 * @param message the message
	 */
	public void i(String message)
	{
		log("INFO", message);
	}
	
	/**
	 * Logs a warning message
	 * @param message the message
	 */
	public void w(String message)
	{
		log("WARN", message);
	}
	
	/**
	 * Logs a debug message
	 * @param message the message
	 */
	public void d(String message)
	{
		log("DEBUG", message);
	}
	
	private void log(String level, String message)
	{
		String line = "[" + level + "] " + message;
		
		messages.add(line);
		System.out.println(line);
		
		if (gui != null)
			gui.showMessage(line);
	}
	
	/**
	 * Writes every message of the run to the deploy log file
	 */
	public void store()
	{
		try
		{
			FileUtils.writeLines(new File(REPORT_FILE), messages);
		}
		
		catch (IOException err)
		{
			System.out.println("Could not store the report " + REPORT_FILE + ": " + err);
		}
	}
}
