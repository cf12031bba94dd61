/*
 * Tests DalsaTo end to end by starting it as a separate java process in a temporary folder. That
 * folder holds config.properties and the regex file it names. Each test calls configure first and
 * then run, which keeps the merged output and returns the exit code. usedRegex reads the log file
 * that the program appends to in the same folder.
 */
package dalsato;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DalsaToTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String output;

	// writes config.properties and its regex file (single quotes stand for double ones) into the temporary folder
	private void configure(String json) throws Exception {
		File regex = tmp.newFile("regex.json");
		Files.writeString(regex.toPath(), json.replace('\'', '"'));
		Files.writeString(new File(tmp.getRoot(), "config.properties").toPath(), "regex_file=" + regex.getAbsolutePath());
	}

	// runs DalsaTo as a user does, in a child java, keeping its output and returning its exit code
	private int run(String... args) throws Exception {
		// Reuses this JVM's java binary and class path so the child sees the same compiled classes
		// and libraries.
		String[] command = { System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "dalsato.DalsaTo" };
		String[] all = new String[command.length + args.length];
		System.arraycopy(command, 0, all, 0, command.length);
		System.arraycopy(args, 0, all, command.length, args.length);
		// Stderr is merged into stdout, and all output is read before waitFor so a full pipe
		// cannot stall the child.
		Process process = new ProcessBuilder(all).redirectErrorStream(true).start();
		output = new String(process.getInputStream().readAllBytes());
		return process.waitFor();
	}

	private String prefix() {
		// The first program argument is this folder path ending in a separator; the tests put
		// config.properties there and expect used_regex.txt there.
		return tmp.getRoot().getAbsolutePath() + File.separator;
	}

	private String usedRegex() throws Exception {
		return Files.readString(new File(tmp.getRoot(), "used_regex.txt").toPath());
	}

	@Test
	public void appliesGroupPrintsAndAppends() throws Exception {
		// Each backslash is doubled twice, once for Java and once for JSON, so the pattern that
		// reaches the program is \s++.
		configure("{'1': [{'regex': '\\\\s++', 'replacement': ' '}, {'regex': 'b', 'replacement': 'B'}]}");
		assertEquals(0, run(prefix(), "1", "ab  c"));
		// For each pattern the program prints the pattern, the replacement and the result; the
		// second result aB  c keeps both spaces, so each pattern is applied to the original input,
		// not chained.
		assertEquals("\\s++\n \nab c\nb\nB\naB  c\n", output);
		// One log line holds the group, the input, then each pattern, replacement and result, with
		// every field ending in a pipe.
		assertEquals("1|ab  c|\\s++| |ab c|b|B|aB  c|\n", usedRegex());
	}

	@Test
	public void recordsByTheRules() throws Exception {
		configure("{'1': [{'regex': '\\\\w*+', 'replacement': ''}], '2': [{'regex': '\\\\d++', 'replacement': ''}],"
				+ " '3': [{'regex': 'x', 'replacement': 'y'}]}");
		// The expected output shows the applied pattern can differ from the configured one: group
		// 1's \w*+ is printed and logged as \d?+ and strips only the digit.
		run(prefix(), "1", "@ab1");
		assertEquals("\\d?+\n\n@ab\n", output);
		run(prefix(), "2", "a1");
		assertEquals("$^\n\na1\n", output);
		// A pattern with no match in the input, as in group 3, and an unknown group 4 both print
		// nothing and log just the group and input.
		run(prefix(), "3", "abc");
		assertEquals("", output);
		run(prefix(), "4", "ab");
		assertEquals("", output);
		// The log gathers all four runs, while output holds only the last run.
		assertEquals("1|@ab1|\\d?+||@ab|\n2|a1|$^||a1|\n3|abc|\n4|ab|\n", usedRegex());
	}

	@Test
	public void errorExitCodes() throws Exception {
		configure("{}");
		// Exit code 255 means a missing input argument or a non-numeric group; 254 means the
		// prefix folder does not exist.
		assertEquals(255, run(prefix(), "1"));
		assertEquals(255, run(prefix(), "one", "ab"));
		assertEquals(254, run(prefix() + "missing/", "1", "ab"));
	}
}
