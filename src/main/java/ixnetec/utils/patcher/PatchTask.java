package ixnetec.utils.patcher;

/**
 * PatchTask represents a single task in the deploy data file that must be performed by the PatchEngine
 * @see PatchEngine
 */
public class PatchTask 
{
	/**
	 * Each constant must exactly match the first field of a deploy data line. The comparison uses
	 * equals, so it is case-sensitive.
	 */
	public static final String TARGET = "target";
	
	public static final String COPY_FILE = "copyFile";
	
	public static final String COPY_ALL = "copyAll";
	
	public static final String COPY_DIR = "copyDir";
	
	public static final String MAKE_DIR = "makeDir";
	
	public static final String PLUGIN = "plugin";
	
	public static final String REMOVE_FILE = "removeFile";
	
	public static final String REMOVE_DIR = "removeDir";
	
	/**
	 * Action type
	 */
	final String action;
	
	/**
	 * Source
	 */
	final String src;
	
	/**
	 * Destination.
	 */
	final String dst;
	
	/**
	 * Extra data, used only for IPlugin.
	 * @see IPlugin
	 */
	final String extra;
	
	/**
	 * Constructor
	 * 
	 * @param action Action type
	 * @param src Source
	 * @param dst Destination 
	 */
	public PatchTask(String action, String src, String dst)
	{
		// extra is null here. Only plugin tasks read it.
		this(action, src, dst, null);
	}
	
	/**
	 * Constructor
	 * 
	 * @param action Action type
	 * @param src Source
	 * @param dst Destination 
	 * @param extra Extra data, used only for IPlugin
	 */
	public PatchTask(String action, String src, String dst, String extra)
	{
		this.action = action;
		this.src = src;
		this.dst = dst;
		this.extra = extra;
	}
	
	/**
	 * Converts the Object to a String
	 * @return The String representation of the Object
	 */
	public String toString()
	{
		// extra is left out of the text. A null dst prints as "--".
		return String.format("{Task action: %s, src: %s, dst: %s}", action, src, dst != null ? dst : "--");
	}
}
