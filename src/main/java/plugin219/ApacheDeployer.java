/*
 * Decides from the server jar's reported version whether to replace the bundled Tomcat. execute
 * asks is_v220, and unless the version starts with "2.20" it removes the apache-tomcat folder and
 * then has the engine copy the incoming task.
 */
package plugin219;

import ixnetec.utils.patcher.IPlugin;
import ixnetec.utils.patcher.PatchEngine;
import ixnetec.utils.patcher.PatchTask;
import ixnetec.utils.patcher.Reporter;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

public class ApacheDeployer implements IPlugin
{
	/**
	 * Resolved against the process working directory when the plugin is constructed.
	 */
	File targetJar = new File("../SFS2X/lib/sfs2x.jar").getAbsoluteFile();
	
	public void execute(PatchEngine pe, PatchTask pt, Reporter log) throws Exception
	{
		if (!is_v220())
		{
			log.i("Target version is not v2.20.x, updating Tomcat");
			
			PatchTask removeTask = new PatchTask(PatchTask.REMOVE_DIR, null, "../SFS2X/lib/apache-tomcat");
			pe.removeFolder(removeTask);
			
			pe.copyDir(pt);
		}	
		else
		{
			log.i("Target version is 2.20.x, no need to update Tomcat");
		}
	}
	
	private boolean is_v220() throws Exception
	{
		URLClassLoader childLoader = new URLClassLoader
		(new URL[] {targetJar.toURI().toURL()}, this.getClass().getClassLoader());
		Class classToLoad = Class.forName("com.smartfoxserver.v2.entities.SFS2XVersion", true, childLoader);
		Method method = classToLoad.getDeclaredMethod ("get");
		Object instance = classToLoad.newInstance ();
		String version = (String) method.invoke (instance);	
		childLoader.close();
		
		// For example, "2.19.5" gives false, so Tomcat is replaced; "2.20.1" gives true and
		// nothing is changed.
		return version.startsWith("2.20");
	}
}
