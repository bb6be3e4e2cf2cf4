/*
 * Replaces the bundled Tomcat with no version check: it removes the apache-tomcat folder under the
 * server lib directory, then hands the incoming task to the engine's copyDir.
 */
package plugin2204;

import ixnetec.utils.patcher.IPlugin;
import ixnetec.utils.patcher.PatchEngine;
import ixnetec.utils.patcher.PatchTask;
import ixnetec.utils.patcher.Reporter;

import java.io.File;

public class ApacheDeployer220_4 implements IPlugin
{
	File targetJar = new File("../SFS2X/lib/sfs2x.jar").getAbsoluteFile();
	
	public void execute(PatchEngine pe, PatchTask pt, Reporter log) throws Exception
	{
		PatchTask removeTask = new PatchTask(PatchTask.REMOVE_DIR, null, "../SFS2X/lib/apache-tomcat");
		pe.removeFolder(removeTask);
		
		pe.copyDir(pt);
	}
}
