/*
 * Replaces the bundled Tomcat directory only when the server jar reports a version below 2.20.4.
 * is_lessThan220_4 reads the version string from the jar's version class and treats any "2.19"
 * prefix as older. When it returns true, execute removes the apache-tomcat folder before copying
 * the incoming task.
 */
package plugin2205;

import ixnetec.utils.patcher.IPlugin;
import ixnetec.utils.patcher.PatchEngine;
import ixnetec.utils.patcher.PatchTask;
import ixnetec.utils.patcher.Reporter;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

public class ApacheDeployer220_5 implements IPlugin
{
	File targetJar = new File("../SFS2X/lib/sfs2x.jar").getAbsoluteFile();
	
	public void execute(PatchEngine pe, PatchTask pt, Reporter log) throws Exception
	{
		if (is_lessThan220_4())
		{
			log.i("Target version is < v2.20.4, updating Tomcat");
			
			PatchTask removeTask = new PatchTask(PatchTask.REMOVE_DIR, null, "../SFS2X/lib/apache-tomcat");
			pe.removeFolder(removeTask);
			
			pe.copyDir(pt);
		}	
		else
		{
			log.i("Target version is >= 2.20.4, no need to update Tomcat");
		}
	}
	
	private boolean is_lessThan220_4() throws Exception
	{
		boolean result = false;

		URLClassLoader childLoader = new URLClassLoader
		(new URL[] {targetJar.toURI().toURL()}, this.getClass().getClassLoader());
		Class classToLoad = Class.forName("com.smartfoxserver.v2.entities.SFS2XVersion", true, childLoader);
		Method method = classToLoad.getDeclaredMethod ("get");
		Object instance = classToLoad.newInstance ();
		String version = (String) method.invoke (instance);			
		childLoader.close();
		
		if (version.startsWith("2.19"))
		{
			result = true;
		}
		else if (version.startsWith("2.20"))
		{
			String[] splits = version.split("\\.");
			// A version with more or fewer than three dot-separated parts, such as "2.20", leaves
			// the result false.
			if (splits.length == 3)
			{
				int subVer = Integer.parseInt(splits[2]);
				// "2.20.3" gives subVer 3 < 4, so true; "2.20.4" gives false and Tomcat is left in
				// place.
				if (subVer < 4)
					result = true;
			}
		}
		
		return result;		
	}
}
