package ixnetec.utils.patcher;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

/**
 * A patch folder beside a server root SFS2X/, both in one temporary folder. The program runs in a
 * child JVM whose working directory is the patch folder, as a user runs it, so that each run has a
 * PatchEngine of its own.
 */
class PatchFolder
{
	final File dir;
	
	final File server;
	
	/**
	 * What the last run printed
	 */
	String output;
	
	PatchFolder(File parent, String... deployData) throws IOException
	{
		dir = new File(parent, "patch");
		server = new File(parent, "SFS2X");
		FileUtils.forceMkdir(server);
		write("deploy.data.txt", String.join("\n", deployData) + "\n");
	}
	
	void write(String path, String text) throws IOException
	{
		FileUtils.write(new File(dir, path), text, UTF_8);
	}
	
	String report() throws IOException
	{
		return FileUtils.readFileToString(new File(dir, "deploy.log.txt"), UTF_8);
	}
	
	/**
	 * Runs a main class on the test classpath and waits at most a minute for it to end
	 * @return the exit status
	 */
	int run(Class<?> main, String... args) throws Exception
	{
		List<String> command = new ArrayList<String>(Arrays.asList(
			System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), main.getName()));
		command.addAll(Arrays.asList(args));
		
		File out = new File(dir.getParentFile(), "output.txt");
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(out).start();
		
		if (!process.waitFor(60, TimeUnit.SECONDS))
		{
			process.destroyForcibly();
			fail("Still running after a minute: " + FileUtils.readFileToString(out, UTF_8));
		}
		
		output = FileUtils.readFileToString(out, UTF_8);
		return process.exitValue();
	}
	
	/**
	 * Runs the Patcher headless, as "Title" NoGUI
	 * @return the exit status
	 */
	int runHeadless() throws Exception
	{
		return run(Patcher.class, "Title", "NoGUI");
	}
}
