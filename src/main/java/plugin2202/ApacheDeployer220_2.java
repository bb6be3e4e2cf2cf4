/*
 * Replaces the bundled Tomcat directory only when the server jar reports a version older than
 * 2.20.3. is_lessThan220_3 loads the jar's version class through a temporary class loader and
 * reads its get() string. execute then either removes the apache-tomcat folder and copies the
 * incoming task, or only logs.
 */
package plugin2202;

import ixnetec.utils.patcher.IPlugin;
import ixnetec.utils.patcher.PatchEngine;
import ixnetec.utils.patcher.PatchTask;
import ixnetec.utils.patcher.Reporter;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

public class ApacheDeployer220_2 implements IPlugin
{
	File targetJar = new File("../SFS2X/lib/sfs2x.jar").getAbsoluteFile();
	
	public void execute(PatchEngine pe, PatchTask pt, Reporter log) throws Exception
	{
		if (is_lessThan220_3())
		{
			log.i("Target version is < v2.20.3, updating Tomcat");
			
			PatchTask removeTask = new PatchTask(PatchTask.REMOVE_DIR, null, "../SFS2X/lib/apache-tomcat");
			pe.removeFolder(removeTask);
			
			pe.copyDir(pt);
		}	
		else
		{
			log.i("Target version is >= 2.20.3, no need to update Tomcat");
		}
	}
	
	private boolean is_lessThan220_3() throws Exception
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
			// "2.20.2" splits into ["2","20","2"], so subVer 2 < 3 gives true; "2.20" yields only
			// two parts and stays false, and a non-numeric third part makes parseInt throw out of
			// execute.
			String[] splits = version.split("\\.");
			if (splits.length == 3)
			{
				int subVer = Integer.parseInt(splits[2]);
				if (subVer < 3)
					result = true;
			}
		}
		
		return result;		
	}
}
