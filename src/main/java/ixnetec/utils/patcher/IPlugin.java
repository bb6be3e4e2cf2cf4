package ixnetec.utils.patcher;

/**
 * PatchTasks of type 'plugin' will be run via the following interface.
 * Plug-ins are executed by passing the PatchEngine back, so you can extend its native functionalities.
 */
public interface IPlugin
{
	/**
	 * Called upon PatchTask execution
	 * 
	 * @param engine reference to the PatchEngine that executes the plugin
	 * @param task the complete information of the PatchTask that needs to be executed
	 * @param log reference to the application Reporter
	 * 
	 * @throws Exception The Engine will handle all possible exceptions thrown by the plugin
	 */
	void execute(PatchEngine engine, PatchTask task, Reporter log) throws Exception;
}
