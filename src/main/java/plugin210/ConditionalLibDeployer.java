package plugin210;

import ixnetec.utils.patcher.IPlugin;
import ixnetec.utils.patcher.PatchEngine;
import ixnetec.utils.patcher.PatchTask;
import ixnetec.utils.patcher.Reporter;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Plug-in to conditionally deploy only to CE/Production editions
 * 
 * First: before executing the task, verify if there is a non-empty licenseCode tag inside an exising server.xml configuration file
 * Second: fall back and check if either license file (license.k / license.2x) is missing inside /config/
 * Either one of the two true checks will case the PatchEngine to apply the given patch task
 */
public class ConditionalLibDeployer implements IPlugin 
{
	/**
	 * These paths resolve against the working directory, the same base that checkRoot tests as
	 * ../SFS2X/.
	 */
	private static String serverCfg = "../SFS2X/config/server.xml";
	
	private static String lf1 = "../SFS2X/config/license.k";
	
	private static String lf2 = "../SFS2X/config/license.2x";
	
	private static String token = "licenseCode";
	
	public void execute(PatchEngine engine, PatchTask task, Reporter log) throws Exception 
	{
		// useCode is evaluated first. The copy runs the plugin task as a plain copyFile, so dst
		// gets the current target prefix.
		if (useCode() || isCE())
		{
			engine.copyFile(task);
		}
	}
	
	
	
	private boolean useCode()
	{
		// If server.xml doesn't exist -- no license code is in use
		File target = new File(serverCfg);
		if (!target.isFile())
			return false; 
		
		// Missing or empty licenseCode tag --> no license code in use
		// Tag exists and has a value --> license code in use
		// Unreadable file --> assume a license code is in use
		try
		{
			String cfgLines = FileUtils.readFileToString(target);
			
			// With no licenseCode text anywhere in the file, no license code is in use.
			if (cfgLines.indexOf(token) < 0)
				return false;
			else if (cfgLines.indexOf("<" + token + "></" + token + ">") <= 0) // tag has a value
				return true; 
		}
		
		catch (IOException err)
		{
			// An unreadable server.xml counts as a license code in use, so the copy goes ahead.
			return true;
		}
		
		return false;
	}
	
	
	
	private boolean isCE()
	{
		// This is true when either license file is missing. Both files must exist for it to be
		// false.
		return !new File(lf1).isFile() || !new File(lf2).isFile();
	}
}
