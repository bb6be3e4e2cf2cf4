package ixnetec.utils.patcher;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * PatchEngine is the class that actually applies the Patch. It executes the given list of tasks
 * performing all file manipulation operations.<br />
 * Unless explicitly specified the actual path for source and destination of each task is affected by the currently set "target".
 * @see PatchTask
 */
public class PatchEngine implements IPatchEngine
{
	/**
	 * The one shared engine. The target folder and error count are fields of this object, not of a
	 * single apply call.
	 */
	private static final PatchEngine _instance = new PatchEngine();
	
	private Reporter log;
	
	/**
	 * Counts failed tasks. A failure never stops the loop, and any non-zero count at the end
	 * reports the patch as FAILED.
	 */
	private int errorCount = 0;
	
	// Patch files are deployed to this folder
	private String targetFolder = "../SFS2X/";
	
	/**
	 * Private constructor
	 * @see getInstance()
	 */
	private PatchEngine()
	{}
	
	/**
	 * Provides access to the PatchEngine
	 * @return PatchEngine instance
	 */
	public static PatchEngine getInstance()
	{
		return _instance;
	}
	
	/**
	 * Applies the new version by looping through the list of tasks and invoking the correct action method
	 * @param params EngineParams instance providing the needed data for the operation
	 * @see EngineParams
	 */
	public void apply(Object params)
	{
		// Any argument that is not an EngineParams throws ClassCastException here, before any task
		// runs.
		EngineParams engineParams = (EngineParams)params;
		
		// This must be set before the loop, because every action method, and every plugin, writes
		// to this Reporter.
		log = engineParams.log;
		
		int taskCount = engineParams.tasks.size();
		for (PatchTask task: engineParams.tasks)
		{
			// This is a post-decrement, so with 3 tasks the messages read 3, 2 and 1 left.
			log.i("Working... " + taskCount-- + " task(s) left...");
			
			// Set target
			if (task.action.equals(PatchTask.TARGET))
			{
				// Order matters here: a target task changes the base path only for the tasks that
				// come after it in the list.
				setTarget(task);
			}
			
			// Copy file
			else if (task.action.equals(PatchTask.COPY_FILE))
			{
				copyFile(task);
			}
			
			// Copy ALL files in folder
			else if (task.action.equals(PatchTask.COPY_ALL))
			{
				copyAllFiles(task);
			}
			
			// Copy dir
			else if (task.action.equals(PatchTask.COPY_DIR))
			{
				copyDir(task);
			}
			
			// Make dir
			else if (task.action.equals(PatchTask.MAKE_DIR))
			{
				makeDir(task);
			}
			
			// Run plugin
			else if (task.action.equals(PatchTask.PLUGIN))
			{
				runPlugin(task);
			}
			
			// Remove file
			else if (task.action.equals(PatchTask.REMOVE_FILE))
			{
				removeFile(task);
			}
			
			// removeFolder
			else if (task.action.equals(PatchTask.REMOVE_DIR))
			{
				removeFolder(task);
			}
			
			else
			{
				// Unknown actions are logged and skipped. They do not add to errorCount.
				log.w("Skipping unknown Task: " + task.action);
			}
		}
		
		if (errorCount > 0)
		{
			log.w("Patch installation FAILED: " + errorCount + " error(s). Please check the error report.");
		}
		else
		{
			log.i("Patch installation SUCCESS!");
			log.i("You can now start the Server.");
		}
		
		// The report is stored on both outcomes, before the GUI exit button is enabled.
		log.store();
		
		if (engineParams.gui != null)
			engineParams.gui.setExitButtonEnabled(true);
	}
	
	/**
	 * Resets the Target folder that represents the server root file system base path.
	 * Usually it's not needed to use this action before all the File manipulations.
	 * In case it is, the Target folder will be valid until the end of the deploy operations OR 
	 * until the next 'target' task.
	 * 
	 * @param task the PatchTask of type 'target'
	 * @see PatchTask
	 */
	private void setTarget(PatchTask task)
	{
		// The value is used as a plain string prefix with no separator added, so it needs a
		// trailing slash: "./SFS2X/" + "lib/a.jar".
		targetFolder = task.src;
	}
	
	/**
	 * Copies a single File to a target folder location.<br /> 
	 * Action type: copyFile.
	 * 
	 * @param task the PatchTask of type 'copyFile'
	 * @see PatchTask
	 */
	public void copyFile(PatchTask task)
	{
		// Only dst is prefixed with the target folder. src resolves against the working directory.
		File srcFile = new File(task.src);
		File destFile = new File(targetFolder + task.dst);
		
		try
		{
			log.d(task.toString());
			FileUtils.copyFile(srcFile, destFile);
		}
		
		catch (IOException err)
		{
			handleIOException(task, err);
		}
	}
	
	/**
	 * Copies ALL files from one location to another.<br /> 
	 * Action type: copyAll.
	 * 
	 * @param task the PatchTask of type 'copyAll'
	 * @see PatchTask
	 */
	public void copyAllFiles(PatchTask task)
	{
		log.d(task.toString());
		
		File folderToLoop = new File(task.src);
		File files[] = folderToLoop.listFiles();
		
		// One IOException ends the loop, so the remaining files are not copied, and it counts as a
		// single error.
		try
		{
			for (File file: files)
			{
				// Subfolders are skipped. Only files directly inside src are copied.
				if (file.isDirectory())
					continue;
				
				// dst is joined straight to the file name, so it should end with a separator:
				// "./SFS2X/" + "lib/" + "a.jar".
				File destFile = new File(targetFolder + task.dst + file.getName());
				
				log.d(file + " --> " + destFile);
				FileUtils.copyFile(file, destFile);
			}
		}
		
		catch (Exception err)
		{
			handleIOException(task, err);
		}
	}
	
	/**
	 * Copies a directory tree location to a target folder location.<br /> 
	 * Action type: copyDir.
	 * 
	 * @param task the PatchTask of type 'copyDir'
	 * @see PatchTask
	 */
	public void copyDir(PatchTask task)
	{
		File srcDir = new File(task.src);
		File destDir = new File(targetFolder + task.dst);
		
		try
		{
			log.d(task.toString());
			FileUtils.copyDirectory(srcDir, destDir);
		}
		
		catch (IOException err)
		{
			handleIOException(task, err);
		}
	}
	
	/**
	 * Creates a new directory.<br /> 
	 * Action type: makeDir.
	 * 
	 * @param task the PatchTask of type 'makeDir'
	 * @see PatchTask
	 */
	public void makeDir(PatchTask task)
	{
		// makeDir reads its path from src, not dst, and it is prefixed with the target.
		File destDir = new File(targetFolder + task.src);
		
		try
		{
			log.d(task.toString());
			FileUtils.forceMkdir(destDir);
		}
		
		catch (IOException err)
		{
			handleIOException(task, err);
		}
	}
	
	/**
	 * Plugin lib call to an external Java class. The invocation will be a simple call to 'execute()'
	 * on the specified IPlugin class.<br /> 
	 * Action type: plugin.<br />
	 * 
	 * The name of the class must be provided by the PatchTask extra.
	 * 
	 * @param task the PatchTask of type 'plugin'
	 * @see PatchTask
	 * @see IPlugin
	 */
	private void runPlugin(PatchTask task)
	{
		String className = task.extra;
		
		try
		{
			// extra must name a class that implements IPlugin and has a public no-argument
			// constructor. A failed lookup, a failed cast or an exception from execute each count
			// as one error.
			IPlugin plugin = (IPlugin)Class.forName(className).newInstance();
			// Passing this engine lets a plugin call methods such as copyFile, which use the
			// current target folder.
			plugin.execute(this, task, log);
		}
		
		catch (Exception err)
		{
			handleIOException(task, err);
		}
	}
	
	/**
	 * Removes a single File.<br /> 
	 * Action type: removeFile.
	 * 
	 * @param task the PatchTask of type 'removeFile'
	 * @see PatchTask
	 */
	public void removeFile(PatchTask task)
	{
		File targetFile = new File(targetFolder + task.dst);
		
		// A missing file is logged and skipped without counting as an error, so the same task can
		// run again.
		if (!targetFile.exists())
		{
			log.i("Skipping file to remove: " + targetFile + " -- Not Found");
		}
		else
		{
			try
			{
				log.d(task.toString());
				FileUtils.forceDelete(targetFile);
			}
			
			catch (Exception err)
			{
				handleIOException(task, err);
			}
		}
	}
	
	/**
	 * Recursively deletes a folder and all its sub folders.<br /> 
	 * Action type: removeDir.
	 * 
	 * @param task the PatchTask of type 'removeDir'
	 * @see PatchTask
	 */
	public void removeFolder(PatchTask task)
	{
		File targetFile = new File(targetFolder + task.dst);
		
		if (!targetFile.exists())
		{
			log.i("Skipping folder to remove: " + targetFile + " -- Not Found");
		}
		else
		{
			try
			{
				log.d(task.toString());
				FileUtils.deleteDirectory(targetFile);
			}
			
			catch (Exception err)
			{
				handleIOException(task, err);
			}
		}
	}
	
	/**
	 * Handles any IO operation error
	 * @param task The relative PatchTask that caused the error
	 * @param err The exception
	 */
	private void handleIOException(PatchTask task, Throwable err)
	{
		// Every action failure ends here, including non-IO exceptions from plugins and deletes.
		errorCount++;
		log.w("Failed task " + task.toString() + ", " + err);
	}
}
