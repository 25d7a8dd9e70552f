package testsupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Runs a program of this project in a child JVM, in the given folder, as its users run it.
 */
public class ChildProgram {

	public static final File CLASSES = new File("target/classes").getAbsoluteFile();

	/** Runs mainClass with args in dir and returns what it printed; fails on a timeout. */
	public static String run(File dir, String mainClass, String... args) throws Exception {
		Vector<String> command = new Vector<String>();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.add("-cp");
		command.add(CLASSES.getPath());
		command.add(mainClass);
		for (String a : args) {
			command.add(a);
		}
		Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		return output;
	}

	public static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	public static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
