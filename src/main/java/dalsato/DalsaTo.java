/*
 * Runs each regex/replacement pair of one numbered group against a single text and appends a
 * pipe-separated record of the outcomes to a log file. main expects three arguments: a directory
 * prefix for both config.properties and used_regex.txt, the group key, and the text. The
 * properties give the path of the JSON regex file, which RegexReader turns into an ordered list of
 * pairs. Exit code 0 follows the write attempt, -1 a wrong argument count or non-numeric group,
 * and -2 a failed config or regex-file read.
 */
package dalsato;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;

import dalsato.model.Regexp;
import dalsato.utils.RegexReader;

public class DalsaTo {
	
	public static void main(String[] args) {

		Properties prop = null;
		DalsaTo dalsaTo = new DalsaTo();

		if (args.length == 3) {
			try {
				prop = dalsaTo.loadProperties(args[0]);

				try {

					// the group argument must be numeric
					Integer.valueOf(args[1]);
					// The group is passed on as the original string, so "01" passes the numeric
					// check but looks up the JSON key "01", not "1".
					List<Regexp> expressions = RegexReader.getExpressions(prop.getProperty("regex_file"), args[1]);
					String text = args[2];
					String replaceString = new String();
					String usedRegexp = new String();
					String usedReplacement = new String();
					boolean replaced = false;
					// The record starts as group|text| and gains regex|replacement|result| for
					// each pair that falls into one of the branches below; pairs that fall into
					// none leave no trace in it.
					String newline = args[1]+"|"+text+"|";

					for (int i = 0; i < expressions.size(); i++) {
						Regexp expression = expressions.get(i);

						// Default result is the pair applied to the trimmed text; some branches
						// below replace it with a different computation.
						replaceString = text.trim().replaceAll(expression.getRegexp(), expression.getReplacement());

						// Branches are tested in order, so the first match wins. A word-type
						// pattern on an @-prefixed text is swapped for \d?+, which matches the
						// empty string at every position: "@a" with replacement "x" becomes
						// "x@xax".
						if ((text.trim().startsWith("@")) && ((expression.getRegexp().equals("\\w*+")) || (expression.getRegexp().equals("\\w?+")))){
							replaceString = text.trim().replaceAll("\\d?+", expression.getReplacement());
							replaced = true;
							usedRegexp = "\\d?+";
							usedReplacement = expression.getReplacement();
							newline += usedRegexp+"|"+usedReplacement+"|"+replaceString+"|";
							System.out.println(usedRegexp);
							System.out.println(usedReplacement);
							System.out.println(replaceString);
						} else if ((text.trim().startsWith("\"")) && (expression.getReplacement().trim().isEmpty()) 
								&&  ((expression.getRegexp().equals("\\w*+")) || (expression.getRegexp().equals("\\w?+")))){

							replaceString = text.trim().replaceAll("\\d?+", expression.getReplacement());
							replaced = true;
							usedRegexp = "\\d?+";
							usedReplacement = expression.getReplacement();
							newline += usedRegexp+"|"+usedReplacement+"|"+replaceString+"|";
							System.out.println(usedRegexp);
							System.out.println(usedReplacement);
							System.out.println(replaceString);
						} else if ((text.trim().matches(".*\\d.*"))
								&& (expression.getReplacement().trim().isEmpty()) && ((expression.getRegexp().equals("\\d?+")) || (expression.getRegexp().equals("\\d?++")) 
										|| expression.getRegexp().equals("\\d++") || (expression.getRegexp().equals("\\d*+")) || (expression.getRegexp().equals("[^\\d]++")))){

							// $^ can match only where end and start coincide, which means empty
							// input; the text here holds a digit, so the result equals the trimmed
							// text.
							replaceString = text.trim().replaceAll("$^", expression.getReplacement());
							replaced = true;
							usedRegexp = "$^";
							usedReplacement = expression.getReplacement();
							newline += usedRegexp+"|"+usedReplacement+"|"+replaceString+"|";
							System.out.println(usedRegexp);
							System.out.println(usedReplacement);
							System.out.println(replaceString);
						} else if ((text.trim().length() == 0) && ((expression.getRegexp().equals("\\w++")))){
							replaced = true;
							usedRegexp = expression.getRegexp();
							usedReplacement = expression.getReplacement();
							newline += usedRegexp+"|"+usedReplacement+"|"+replaceString+"|";
							System.out.println(usedRegexp);
							System.out.println(usedReplacement);
							System.out.println(replaceString.trim());
						} else if ((text.trim().equals(replaceString.trim())) && ((expression.getRegexp().equals("\\d?+") || (expression.getRegexp().equals("\\d?++")) 
								|| (expression.getRegexp().equals("\\d++")) || (expression.getRegexp().equals("\\d*+")) || (expression.getRegexp().equals("[^\\d]++"))))){

							replaced = true;
							usedRegexp = expression.getRegexp();
							usedReplacement = expression.getReplacement();
							newline += usedRegexp+"|"+usedReplacement+"|"+replaceString+"|";
							System.out.println(usedRegexp);
							System.out.println(usedReplacement);
							System.out.println(replaceString);
						} else if ((!text.trim().equals(replaceString.trim()))){

							replaced = true;
							usedRegexp = expression.getRegexp();
							usedReplacement = expression.getReplacement();
							newline += usedRegexp+"|"+usedReplacement+"|"+replaceString+"|";
							System.out.println(usedRegexp);
							System.out.println(usedReplacement);
							System.out.println(replaceString);
						}
					}
					 
					// args[0] is concatenated directly, so it needs a trailing separator, as in
					// "conf/" giving conf/used_regex.txt. Write failures are only printed, so the
					// exit code is still 0.
					appendUsingPrintWriter(args[0]+"used_regex.txt",newline);
					System.exit(0);
				} catch (NumberFormatException nfe) {
					System.exit(-1);
				}
			} catch (IOException ioe) {
				System.exit(-2);
			}
		} else {
			System.exit(-1);
		}

	}

	/**
	 * The file read is path + "config.properties", so path must end with a separator; an
	 * IOException goes up to main, which exits with -2.
	 */
	private Properties loadProperties(String path) throws IOException {

		InputStream input;
		try {
			input = new FileInputStream(path + "config.properties");
			Properties prop = new Properties();
			prop.load(input);
			return prop;
		} catch (IOException ioe) {
			throw ioe;
		}

	}

	/**
	 * Appends text plus a line separator to filePath, creating the file if needed; I/O errors are
	 * printed and not thrown. Closing the outermost writer first flushes the buffered text.
	 */
	private static void appendUsingPrintWriter(String filePath, String text) {
	    File file = new File(filePath);
	    FileWriter fr = null;
	    BufferedWriter br = null;
	    PrintWriter pr = null;
	    try {
	     fr = new FileWriter(file, true);
	     br = new BufferedWriter(fr);
	     pr = new PrintWriter(br);
	     pr.println(text);
	    } catch(IOException e) {
	    e.printStackTrace();
	    } finally{
	     try{ 
	      if (pr != null) pr.close();
	      if (br != null) br.close();
	      if (fr != null) fr.close();
	     } catch(IOException e){
	      e.printStackTrace();
	     }
	    }
	  }
}
