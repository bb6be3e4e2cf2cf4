/*
 * Runs Patcher.main headless in a child JVM against a fresh patch folder and server root, then
 * checks the files the tasks left, the exit status and the log. Each test also compares the
 * console output with the stored deploy.log.txt, which must match exactly, including when the run
 * stops early.
 */
package ixnetec.utils.patcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Headless installs through Patcher.main, with the stored report.
 */
public class PatcherTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	@Test
	public void headlessInstallAppliesEveryTaskInOrder() throws Exception
	{
		// Tasks run in deploy data order; the # line, the unknown frobnicate action and the
		// removals of absent paths are all skipped, and the run still ends in SUCCESS.
		PatchFolder patch = new PatchFolder(tmp.getRoot(),
			"copyFile,a.jar,early.jar",
			"#copyFile,a.jar,lib/comment.jar",
			"makeDir,x",
			"target,../SFS2X/",
			"copyFile,a.jar,lib/a.jar",
			"copyAll,libs,lib/",
			"copyDir,web,www",
			"makeDir,logs/new",
			"removeFile,,lib/old.jar",
			"removeFile,,lib/never.jar",
			"removeDir,,old",
			"removeDir,,never",
			"frobnicate,a.jar,lib/unknown.jar",
			"plugin,web,lib/apache-tomcat,plugin2204.ApacheDeployer220_4");
		patch.write("a.jar", "a");
		patch.write("libs/b.jar", "b");
		patch.write("libs/sub/c.jar", "c");
		patch.write("web/index.html", "w");
		FileUtils.touch(new File(patch.server, "lib/old.jar"));
		FileUtils.touch(new File(patch.server, "old/f.txt"));
		FileUtils.touch(new File(patch.server, "lib/apache-tomcat/stale.txt"));
		
		int status = patch.runHeadless();
		assertEquals(patch.output, 0, status);
		
		assertTrue(patch.output.startsWith("[INFO] ==--==--==--==--==--==--==--==--==\n[INFO]   SFS2XPatcher"));
		assertTrue(patch.output.contains("[INFO] Title\n"));
		// Before the target task the default target is the server root
		assertTrue(new File(patch.server, "early.jar").isFile());
		assertFalse(new File(patch.server, "lib/comment.jar").exists());
		// makeDir before the target line is expected to create nothing, neither in the server root
		// nor as an SFS2X folder under the patch folder.
		assertFalse(new File(patch.server, "x").exists());
		assertFalse(new File(patch.dir, "SFS2X").exists());
		assertTrue(new File(patch.server, "lib/a.jar").isFile());
		assertTrue(new File(patch.server, "lib/b.jar").isFile());
		// copyAll takes only the files directly in libs, so sub/c.jar is not flattened into lib/.
		assertFalse(new File(patch.server, "lib/c.jar").exists());
		assertTrue(new File(patch.server, "www/index.html").isFile());
		assertTrue(new File(patch.server, "logs/new").isDirectory());
		assertFalse(new File(patch.server, "lib/old.jar").exists());
		assertFalse(new File(patch.server, "old").exists());
		assertTrue(patch.output.contains("Skipping file to remove: ../SFS2X/lib/never.jar -- Not Found"));
		assertTrue(patch.output.contains("Skipping folder to remove: ../SFS2X/never -- Not Found"));
		assertTrue(patch.output.contains("[WARN] Skipping unknown Task: frobnicate"));
		assertFalse(new File(patch.server, "lib/unknown.jar").exists());
		assertTrue(new File(patch.server, "lib/apache-tomcat/index.html").isFile());
		// The plugin task is expected to replace lib/apache-tomcat with the content of web, so the
		// stale file is gone.
		assertFalse(new File(patch.server, "lib/apache-tomcat/stale.txt").exists());
		assertTrue(patch.output.endsWith("[INFO] Patch installation SUCCESS!\n[INFO] You can now start the Server.\n"));
		assertEquals(patch.output, patch.report());
	}
	
	@Test
	public void failedTasksAreCountedAndTheOthersStillApplied() throws Exception
	{
		// Three tasks fail: a missing source file, a missing source folder and a plugin class that
		// does not exist; the last copy must still be applied.
		PatchFolder patch = new PatchFolder(tmp.getRoot(),
			"target,../SFS2X/",
			"copyFile,missing.jar,lib/missing.jar",
			"copyAll,missing,lib/",
			"plugin,a.jar,lib/p.jar,no.such.Plugin",
			"copyFile,a.jar,lib/a.jar");
		patch.write("a.jar", "a");
		
		int status = patch.runHeadless();
		// Failed tasks only change the final log line; the exit status stays 0.
		assertEquals(patch.output, 0, status);
		
		assertTrue(new File(patch.server, "lib/a.jar").isFile());
		assertTrue(patch.output.endsWith("[WARN] Patch installation FAILED: 3 error(s). Please check the error report.\n"));
		assertEquals(patch.output, patch.report());
	}
	
	@Test
	public void missingRootStopsWithStatusMinusOne() throws Exception
	{
		PatchFolder patch = new PatchFolder(tmp.getRoot(), "makeDir,logs/new");
		FileUtils.deleteDirectory(patch.server);
		
		int status = patch.runHeadless();
		// A process status keeps only the low 8 bits, so an exit status of -1 reads back as 255.
		assertEquals(patch.output, 255, status);
		
		assertTrue(patch.output.contains("[WARN] SFS2X/ Folder not found. Installation interrupted."));
		// Stopping for a missing root must not create an SFS2X folder inside the patch folder.
		assertFalse(new File(patch.dir, "SFS2X").exists());
		// The report is stored even when the run stops early.
		assertEquals(patch.output, patch.report());
	}
	
	@Test
	public void missingDeployDataStopsWithStatusMinusOne() throws Exception
	{
		PatchFolder patch = new PatchFolder(tmp.getRoot());
		FileUtils.forceDelete(new File(patch.dir, "deploy.data.txt"));
		
		int status = patch.runHeadless();
		assertEquals(patch.output, 255, status);
		
		assertTrue(patch.output.contains("[WARN] Deploy data file not found! Patch installation interrupted."));
		assertEquals(patch.output, patch.report());
	}
}
