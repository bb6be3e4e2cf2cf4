/*
 * Stand-in, not the server: the one class of the server's lib/sfs2x.jar that the plug-ins read.
 * It answers the version that its jar was built for, taken from the jar's manifest
 * (Implementation-Version). server-root.sh builds it into a stand-in server root.
 */
package com.smartfoxserver.v2.entities;

/**
 * The version of the server install
 */
public class SFS2XVersion
{
	/**
	 * @return the version, such as 2.20.3
	 */
	public String get()
	{
		return getClass().getPackage().getImplementationVersion();
	}
}
