package ixnetec.utils.patcher;

import java.util.List;

/**
 * EngineParams holds what the PatchEngine needs to apply a patch.
 * @see PatchEngine
 */
public class EngineParams
{
	/**
	 * The tasks to execute, in order
	 */
	final List<PatchTask> tasks;
	
	/**
	 * The application Reporter
	 */
	final Reporter log;
	
	/**
	 * The GUI, or null when there is none
	 */
	final IPatcherGUI gui;
	
	/**
	 * Constructor
	 * 
	 * @param tasks The tasks to execute, in order
	 * @param log The application Reporter
	 * @param gui The GUI, or null when there is none
	 */
	public EngineParams(List<PatchTask> tasks, Reporter log, IPatcherGUI gui)
	{
		this.tasks = tasks;
		this.log = log;
		this.gui = gui;
	}
}
