/*
 * Runs the Patcher with its window in a child JVM through WindowProbe and checks what the window
 * showed against the files and the stored report. runWithWindow is the shared path: it needs a
 * display, expects status 0 and returns the window text.
 */
package ixnetec.utils.patcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Installs with the window, which needs a display (xvfb-run).
 */
public class DefaultGUITest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	/**
	 * @return what the window showed, once the Exit button ended the program
	 */
	private static String runWithWindow(PatchFolder patch) throws Exception
	{
		assertFalse("The window tests need a display: run them under xvfb-run", GraphicsEnvironment.isHeadless());
		// Without NoGUI the Patcher opens its window; status 0 only comes back when the Exit
		// button was on and its click ended the child JVM.
		int status = patch.run(WindowProbe.class, "Title");
		assertEquals(patch.output, 0, status);
		// Everything printed before MARK is the console log, so only the window text after it is
		// returned.
		return patch.output.substring(patch.output.indexOf(WindowProbe.MARK) + WindowProbe.MARK.length());
	}
	
	@Test
	public void windowShowsEveryMessageAndExitEndsTheProgram() throws Exception
	{
		PatchFolder patch = new PatchFolder(tmp.getRoot(), "target,../SFS2X/", "makeDir,logs");
		
		String shown = runWithWindow(patch);
		
		assertTrue(new File(patch.server, "logs").isDirectory());
		assertTrue(shown.contains("[INFO] Title\n"));
		assertTrue(shown.endsWith("[INFO] Patch installation SUCCESS!\n[INFO] You can now start the Server.\n"));
		// Window and stored report hold the same text, so every logged message reached the window.
		assertEquals(patch.report(), shown);
	}
	
	@Test
	public void exitTurnsOnWhenRootOrDeployDataIsMissing() throws Exception
	{
		PatchFolder patch = new PatchFolder(new File(tmp.getRoot(), "noData"));
		FileUtils.forceDelete(new File(patch.dir, "deploy.data.txt"));
		assertTrue(runWithWindow(patch).endsWith("[WARN] Deploy data file not found! Patch installation interrupted. " +
			"Please consult the documentation accompanying this patch.\n"));
		
		patch = new PatchFolder(new File(tmp.getRoot(), "noRoot"));
		FileUtils.deleteDirectory(patch.server);
		assertTrue(runWithWindow(patch).endsWith("[WARN] SFS2X/ Folder not found. Installation interrupted. " +
			"Please consult the documentation accompanying this patch.\n"));
	}
}
