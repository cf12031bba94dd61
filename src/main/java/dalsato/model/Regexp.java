/*
 * Holds one pattern and its replacement text as two plain read-write properties with no checks.
 */
package dalsato.model;

public class Regexp {

	private String regexp;
	private String replacement;

	public String getRegexp() {
		return regexp;
	}

	public void setRegexp(String regexp) {
		this.regexp = regexp;
	}

	public String getReplacement() {
		return replacement;
	}

	public void setReplacement(String replacement) {
		this.replacement = replacement;
	}
}
