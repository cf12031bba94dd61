/*
 * Checks that RegexReader.getExpressions turns the named group of a JSON regex file into Regexp
 * objects in file order and skips the other groups.
 */
package dalsato.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dalsato.model.Regexp;

public class RegexReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsOneGroupInFileOrder() throws Exception {
		File file = tmp.newFile("regex.json");
		// Group 1 spans a line break and has an empty replacement, which must come back as an
		// empty string.
		Files.writeString(file.toPath(), "{\"1\": [{\"regex\": \"a\", \"replacement\": \"b\"},\n{\"regex\": \"c\", \"replacement\": \"\"}],"
				+ " \"2\": [{\"regex\": \"x\", \"replacement\": \"y\"}]}");
		List<Regexp> expressions = RegexReader.getExpressions(file.getPath(), "1");
		assertEquals(2, expressions.size());
		assertEquals("a", expressions.get(0).getRegexp());
		assertEquals("b", expressions.get(0).getReplacement());
		assertEquals("c", expressions.get(1).getRegexp());
		assertEquals("", expressions.get(1).getReplacement());
		// Group 3 is absent from the file, so the result is an empty list, not null or an error.
		assertTrue(RegexReader.getExpressions(file.getPath(), "3").isEmpty());
	}
}
