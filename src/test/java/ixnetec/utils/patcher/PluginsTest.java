/*
 * Runs the plugin tasks headless against server roots built by stubs/server-root.sh for a given
 * version, and checks which plug-ins act for which version. serverOfVersion builds each root in a
 * new temporary folder and lays the patch folder beside it, so each case starts from its own
 * files.
 */
package ixnetec.utils.patcher;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plug-ins, run by plugin tasks against a stand-in server root made by stubs/server-root.sh.
 */
public class PluginsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	private PatchFolder serverOfVersion(String version, String... deployData) throws Exception
	{
		File parent = tmp.newFolder();
		// The script is found relative to the test JVM's working directory and gets the version
		// and the folder to build the root in; any nonzero status fails the test.
		Process script = new ProcessBuilder("bash", "stubs/server-root.sh", version, parent.getPath()).inheritIO().start();
		assertEquals(0, script.waitFor());
		return new PatchFolder(parent, deployData);
	}
	
	@Test
	public void versionPluginsReplaceTomcatByVersion() throws Exception
	{
		String[] plugins = {"plugin219.ApacheDeployer", "plugin2202.ApacheDeployer220_2", "plugin2205.ApacheDeployer220_5"};
		// A version, then the plug-ins that replace Tomcat for it
		String[][] cases = {
			{"2.19.9", "plugin219.ApacheDeployer plugin2202.ApacheDeployer220_2 plugin2205.ApacheDeployer220_5"},
			{"2.20", ""},
			{"2.20.2", "plugin2202.ApacheDeployer220_2 plugin2205.ApacheDeployer220_5"},
			{"2.20.3", "plugin2205.ApacheDeployer220_5"},
			{"2.20.4", ""},
			{"2.21.0", "plugin219.ApacheDeployer"}};
		
		for (String[] versionCase: cases)
		{
			// Each plug-in copies the new Tomcat to a dst of its own, to tell which ones replaced it
			PatchFolder patch = serverOfVersion(versionCase[0], "target,../SFS2X/",
				"plugin,tomcat,lib/" + plugins[0] + "," + plugins[0],
				"plugin,tomcat,lib/" + plugins[1] + "," + plugins[1],
				"plugin,tomcat,lib/" + plugins[2] + "," + plugins[2]);
			patch.write("tomcat/new.txt", "new");
			
			int status = patch.runHeadless();
			assertEquals(patch.output, 0, status);
			
			// Builds the names in plugins order, space separated, to compare with a row; for
			// 2.20.3 only the third copy exists, so replaced is plugin2205.ApacheDeployer220_5.
			String replaced = "";
			for (String plugin: plugins)
				if (new File(patch.server, "lib/" + plugin + "/new.txt").isFile())
					replaced += (replaced.isEmpty() ? "" : " ") + plugin;
			assertEquals(versionCase[0], versionCase[1], replaced);
			// lib/apache-tomcat is expected to remain exactly when no plug-in acted, as for 2.20
			// and 2.20.4.
			assertEquals(versionCase[0], replaced.isEmpty(), new File(patch.server, "lib/apache-tomcat").exists());
			// A plug-in that does not act for a version is not an error: every row ends in
			// SUCCESS.
			assertTrue(patch.output.contains("Patch installation SUCCESS!"));
		}
	}
	
	@Test
	public void versionPluginFailsWithoutTheServerJar() throws Exception
	{
		// Here the server root comes from PatchFolder alone, without the script, so the server jar
		// the plug-in reads is absent.
		PatchFolder patch = new PatchFolder(tmp.getRoot(), "target,../SFS2X/",
			"plugin,tomcat,lib/apache-tomcat,plugin2205.ApacheDeployer220_5");
		patch.write("tomcat/new.txt", "new");
		FileUtils.touch(new File(patch.server, "lib/apache-tomcat/old.txt"));
		
		patch.runHeadless();
		
		// The failing plug-in must leave the existing apache-tomcat content untouched, and the
		// task shows in the log as one error.
		assertTrue(new File(patch.server, "lib/apache-tomcat/old.txt").isFile());
		assertTrue(patch.output.contains("Failed task {Task action: plugin, src: tomcat, dst: lib/apache-tomcat}"));
		assertTrue(patch.report().contains("Patch installation FAILED: 1 error(s)."));
	}
	
	@Test
	public void conditionalLibDeployerCopiesForLicenseCodeOrMissingLicenseFile() throws Exception
	{
		PatchFolder patch = serverOfVersion("2.20.4", "target,../SFS2X/",
			"plugin,extra.jar,lib/extra.jar,plugin210.ConditionalLibDeployer");
		patch.write("extra.jar", "extra");
		File config = new File(patch.server, "config/server.xml");
		File copied = new File(patch.server, "lib/extra.jar");
		FileUtils.touch(new File(patch.server, "config/license.k"));
		FileUtils.touch(new File(patch.server, "config/license.2x"));
		
		// Both license files and an empty licenseCode
		patch.runHeadless();
		assertFalse(patch.output, copied.exists());
		
		String emptyCode = FileUtils.readFileToString(config, UTF_8);
		// Second run: a non-empty licenseCode is enough for the copy, with both license files
		// still present.
		FileUtils.write(config, emptyCode.replace("<licenseCode></licenseCode>", "<licenseCode>ABC</licenseCode>"), UTF_8);
		patch.runHeadless();
		assertTrue(patch.output, copied.isFile());
		
		// The copied jar and the original config are restored so that the third run shows only the
		// effect of the missing license.2x.
		FileUtils.forceDelete(copied);
		FileUtils.write(config, emptyCode, UTF_8);
		FileUtils.forceDelete(new File(patch.server, "config/license.2x"));
		patch.runHeadless();
		assertTrue(patch.output, copied.isFile());
	}
	
	@Test
	public void websocketConfigRewritesServerXml() throws Exception
	{
		PatchFolder patch = serverOfVersion("2.20.4", "target,../SFS2X/", "plugin,,,plugin216.WebsocketConfig");
		File config = new File(patch.server, "config/server.xml");
		
		// On a root built for 2.20.4 the plugin task, which needs no src or dst, rewrites these
		// three elements of server.xml.
		patch.runHeadless();
		String rewritten = FileUtils.readFileToString(config, UTF_8);
		assertTrue(rewritten, rewritten.contains("<adminTcpPort>-1</adminTcpPort>"));
		assertTrue(rewritten, rewritten.contains("<isWSActive>true</isWSActive>"));
		assertTrue(rewritten, rewritten.contains("<licenseCode/>"));
		assertTrue(patch.output.contains("Patch installation SUCCESS!"));
		
		// A server.xml holding only licenseCode makes the plug-in fail, counted as one error.
		FileUtils.write(config, "<server><licenseCode/></server>", UTF_8);
		patch.runHeadless();
		assertTrue(patch.output.contains("Patch installation FAILED: 1 error(s)."));
	}
}
