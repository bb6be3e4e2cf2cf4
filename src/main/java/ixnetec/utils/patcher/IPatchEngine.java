package ixnetec.utils.patcher;

/**
 * The engine that applies a patch, as Patcher sees it.
 * @see PatchEngine
 */
public interface IPatchEngine
{
	/**
	 * Applies the patch
	 * @param params the data needed for the operation
	 * @see EngineParams
	 */
	void apply(Object params);
}
