package ixnetec.utils.patcher;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * SFS2X New Version Deployer
<pre>

Installing the patch.

The installer checks for the SFS2X directory. If found, it proceeds; else it notifies the user with an error.
Read the deploy data files and load the deploy tasks in memory.
Proceed with the deploy operations. Memorize all exceptions encountered but don't stop execution.
Create a deploy log file
</pre>
 */
public class Patcher 
{
	/**
	 * Destination root folder
	 * Default value: "SFS2X/".
	 */
	private static final String SFS2X_ROOT = "SFS2X/";
	
	/**
	 * Deploy data file
	 */
	private static final String DEPLOY_FILE = "deploy.data.txt";
	
	/**
	 * Helps identify comments inside the deploy data file
	 */
	private static final String COMMENT_TOKEN = "#";
	
	/**
	 * Centralized application Reporter
	 */
	private static final Reporter log = new Reporter();
	
	/**
	 * Shows a user-friendly title when the Patcher installs a new patch
	 */
	private static String patchTitle = null;
	
	/**
	 * Reference to the GUI
	 */
	private static IPatcherGUI gui = null; 
	
	/**
	 * Main application entry point.
	 * The application can be optionally invoked with the following arguments:
	 * <pre>
	 *  1. Patch title. Displayed by the windows and the log dialogs
	 *  2. GUI request. Full invocation: "SFS2X Patcher 2.0 GOLD" NoGUI. If the NoGUI string is present, no GUI is created, 
	 *     assuming headless installation 
	 * </pre>  
	 */
	public static void main(String[] args)
	{
		boolean useGUI = true;
		
		// A single argument sets the title only, and the GUI is still used.
		if (args.length >= 1)
		{
			patchTitle = args[0];
		}
		
		// args[1] is read only when there are exactly two arguments. With three or more, the GUI
		// flag is ignored.
		if (args.length == 2)
		{
			useGUI = !args[1].equalsIgnoreCase("nogui");
		}
		
		// A headless environment turns the GUI off whatever the arguments say.
		if (GraphicsEnvironment.isHeadless())
			useGUI = false;
		
		if (useGUI)
		{
			gui = new DefaultGUI();
			// The GUI is attached before signature() so that the first messages also appear in the
			// window.
			log.setGUI(gui);
		}
		
		signature();
		
		// The root is checked one level up as ../SFS2X/, which is also the engine's default target.
		// Both paths are relative to the working directory.
		if (!checkRoot())
			return;
		
		EngineParams params = loadDeployData();
		
		if (params == null)
			return;
		
		IPatchEngine engine = PatchEngine.getInstance();
		
		engine.apply(params);
	}
	
	/**
	 * Patch Tool Signature
	 */
	private static void signature()
	{
		log.i("==--==--==--==--==--==--==--==--==");
		log.i("  SFS2XPatcher                    ");
		log.i("  ver 1.2.5                       ");
		log.i("  (c) ixneTec 2012-" + Calendar.getInstance().get(Calendar.YEAR));
		log.i("==--==--==--==--==--==--==--==--==");
		
		if (patchTitle != null)
			log.i(patchTitle);
	}
	
	/**
	 * Checks the installation root folder
	 * 
	 * @return TRUE is the installation root folder is valid
	 */
	private static boolean checkRoot()
	{
		boolean ok = false;
		File rootFolder = new File("../" + SFS2X_ROOT);
		
		if (!rootFolder.isDirectory())
		{
			log.w
			(
				"SFS2X/ Folder not found. Installation interrupted. " +
				"Please consult the documentation accompanying this patch.");
			
			log.store();
			
			// Without a GUI the process exits with -1. With one, the caller gets false and the
			// user closes the window.
			if (gui == null)
				System.exit(-1);
			else
				gui.setExitButtonEnabled(true);
		}
		
		else
		{
			ok = true;
		}
		
		return ok;
	}
	
	/**
	 * Loads the deploy data file
	 * 
	 * @return EngineParams instance, or null if the deploy data could not be loaded
	 */
	private static EngineParams loadDeployData()
	{
		File deployData = new File(DEPLOY_FILE);
		
		if (!deployData.isFile())
		{
			deployFailure();
			return null;
		}
		
		EngineParams params = null;
		
		try
		{
			List<String> lines = FileUtils.readLines(deployData);
			List<PatchTask> tasks = parseTasks(lines);
			
			params = new EngineParams(tasks, log, gui);
		}
		
		catch (IOException err)
		{
			// A read error gives the same "not found" message as a missing file.
			deployFailure();
		}
		
		return params;
	}
	
	/**
	 * Parses the deploy data tasks
	 * 
	 * @param lines The lines read from the deploy data file
	 * @return List of PatchTask instances
	 */
	private static List<PatchTask> parseTasks(List<String> lines)
	{
		List<PatchTask> tasks = new ArrayList<PatchTask>();
		
		for (String line: lines)
		{
			// Lines starting with # are skipped, and so are lines shorter than 10 characters,
			// which drops blank lines. A # after leading spaces is not treated as a comment.
			if (!line.startsWith(COMMENT_TOKEN) && line.length() >= 10)
			{
				// Fields are split on commas with no trimming, so paths cannot contain commas.
				// "copyFile,a.jar,lib/a.jar" gives action copyFile, src a.jar, dst lib/a.jar and
				// extra null. A line with no comma throws at items[1].
				String[] items = line.split("\\,");
				
				String action = items[0];
				String src = items[1];
				String dst = items.length > 2 ? items[2] : null;
				String extra = items.length > 3 ? items[3] : null;
				
				tasks.add(new PatchTask(action, src, dst, extra));
			}
		}
		
		return tasks;
	}
	
	/**
	 * Catch all failure handler for deploy operations
	 */
	private static void deployFailure()
	{
		log.w
		(
			"Deploy data file not found! Patch installation interrupted. " +
			"Please consult the documentation accompanying this patch.");
		
		log.store();
		
		if (gui == null)
			System.exit(-1);
		else
			gui.setExitButtonEnabled(true);
	}
	
	@SuppressWarnings("unused")
	private static void openReleaseNotes()
	{
		if (Desktop.isDesktopSupported())
		{
			Desktop desktop = Desktop.getDesktop();
			
			if (desktop.isSupported(Desktop.Action.BROWSE))
			{
				try
				{
					File page = new File("RELEASE-NOTES.html");
					desktop.browse(page.toURI());
				}
				
				catch (Exception err)
				{
					// Not worth blocking process
				}
			}
		}
	}
}
