/*
 * Loads one group of interface strings from a bundled UTF-8 text resource into a static table that
 * the screens index by group and line.
 */
package com.renrolia.war;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public final class ResourceLoader {
	// texts[0] the menu (0.txt), texts[1] the game (1.txt).
	public static String[][] texts = new String[2][];

	/**
	 * Reads the UTF-8 resource /group.txt, one text a line, into texts[group].
	 */
	public static void load(final int group) {
		final Vector lines = new Vector();
		final StringBuffer line = new StringBuffer();
		try {
			final InputStreamReader reader = new InputStreamReader(ResourceLoader.class.getResourceAsStream(new StringBuffer().append("/").append(group).append(".txt").toString()), "UTF-8");
			int c;
			while ((c = reader.read()) != -1) {
				// Splits on \n and drops every \r, so CRLF and LF files give the same lines:
				// "a\r\nb" gives {"a", "b"}.
				if (c == '\n') {
					lines.addElement(line.toString());
					line.setLength(0);
				} else if (c != '\r') {
					line.append((char) c);
				}
			}
			reader.close();
		} catch (IOException ex) {
		}
		// A last line with no trailing newline is still kept, and a read that fails midway keeps
		// the lines read so far.
		if (line.length() > 0) {
			lines.addElement(line.toString());
		}
		ResourceLoader.texts[group] = new String[lines.size()];
		lines.copyInto(ResourceLoader.texts[group]);
	}
}
