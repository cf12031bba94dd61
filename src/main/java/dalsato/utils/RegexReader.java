/*
 * Loads the regex/replacement pairs of one group from a JSON file whose top-level object maps
 * group keys to arrays of objects with "regex" and "replacement" fields, and returns them in file
 * order.
 */
package dalsato.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import dalsato.model.Regexp;

public class RegexReader {

	public static List<Regexp> getExpressions(String fileName, String group) throws IOException{

		FileInputStream is = new FileInputStream(new File(fileName));
		InputStreamReader isr = new InputStreamReader(is);
		List<Regexp> regexps = new ArrayList<Regexp>();
		try(BufferedReader bufferedReader = new BufferedReader(isr)) {
			StringBuilder sb = new StringBuilder();
			String line;
			while( (line = bufferedReader.readLine()) != null ) {
				// Lines are joined with no separator, so line breaks in the file are dropped
				// before parsing.
				sb.append(line);
			}
			String json = sb.toString();

			Gson gson = new Gson();
			JsonObject parent = gson.fromJson(json, JsonObject.class);        
			JsonArray conflict_group = parent.getAsJsonArray(group);
			Regexp regexp;
			JsonObject object;
			// A group key absent from the JSON yields an empty list rather than an error.
			if(conflict_group!=null) {
				for (int i = 0; i < conflict_group.size(); i++) {
					object = conflict_group.get(i).getAsJsonObject();
					regexp = new Regexp();

					// Each array element needs both fields, read as strings.
					regexp.setRegexp(object.get("regex").getAsString());
					regexp.setReplacement(object.get("replacement").getAsString());
					regexps.add(regexp);

				}
			}

		} catch(IOException ioe) {

			throw ioe;
		}
		return regexps;
	}
}
