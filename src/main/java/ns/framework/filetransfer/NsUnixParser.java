/*
 * Turns the text of a Unix-style FTP directory listing into FtpFile entries, one per line that
 * parses. parse hands each line to parseLine, which pulls fields off a StringReader in fixed
 * order: permissions, link count, owner, group, size, three date fields, then name and link
 * target. Each helper consumes its field plus the whitespace that ends it, so the next one starts
 * where the last stopped. A failure drops only that line.
 */
package ns.framework.filetransfer;

import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftp.UnixParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

public class NsUnixParser extends UnixParser {

	private final static String[] MONTHS = new String[] { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };

	public NsUnixParser() {
	}

	/*---------------------------------------------------------------[ FtpFileParser ]----*/

	public Enumeration<FtpFile> parse(BufferedReader in) throws IOException {
		Vector<FtpFile> files = new Vector<FtpFile>();
		String line = "";
		while ((line = in.readLine()) != null) {
			// A null result marks a line that did not parse; a header such as "total 12" runs out
			// of text before the size and is skipped here instead of ending the listing.
			FtpFile file = parseLine(line);
			if (file != null) {
				files.addElement(file);
			}
		}
		return files.elements();
	}

	private FtpFile parseLine(String line) {
		try {
			StringReader reader = new StringReader(line);
			String permissions = readField(reader);
			// link count, not used
			readField(reader);
			String owner = readField(reader);
			String group = readField(reader);
			int size = readSize(reader);
			Date date = readDate(reader);
			// The date is formatted in English so month names do not follow the default locale;
			// the time is 24-hour.
			String dateString = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH).format(date);
			String timeString = new SimpleDateFormat("HH:mm").format(date);
			// For a link the first call stops at " -> " and the second takes the rest as the
			// target; for any other entry the first call takes the rest of the line and link is
			// empty.
			String name = readName(reader, isLink(permissions));
			String link = readName(reader, false);
			FtpFile file = new FtpFile(name, size, owner, group, permissions, dateString, timeString, isDirectory(permissions), isLink(permissions), link, 0, line);

			return file;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the first non-whitespace character, already consumed from the reader, so callers
	 * append it themselves.
	 */
	private char skipWhiteSpace(StringReader reader) throws Exception {
		int ch;
		while ((ch = reader.read()) != -1 && Character.isWhitespace( (char) ch)) {
		}
		return (char) ch;
	}

	private String readField(StringReader reader) throws Exception {
		StringBuffer buf = new StringBuffer();
		buf.append(skipWhiteSpace(reader));
		int ch;
		while ((ch = reader.read()) != -1 && !Character.isWhitespace( (char) ch)) {
			buf.append( (char) ch);
		}
		return buf.toString();
	}

	private int readSize(StringReader reader) throws Exception {
		StringBuffer buf = new StringBuffer();
		buf.append(skipWhiteSpace(reader));
		int ch;
		while ((ch = reader.read()) != -1 && !Character.isWhitespace( (char) ch)) {
			buf.append( (char) ch);
		}
		// End of input right after the size means no date or name follows, so the line is
		// rejected; a size beyond the int range also fails in parseInt.
		if (ch == -1) {
			throw new Exception("Unexpected EOF.");
		}
		String num = buf.toString();
		return Integer.parseInt(num);
	}

	private String readName(StringReader reader, boolean isLink) throws Exception {
		StringBuffer buf = new StringBuffer();

		// Starts right after the whitespace that ended the year-or-time field and keeps embedded
		// spaces, which readField would split on.
		int ch = 0;
		while ( (ch = reader.read()) != -1) {
			buf.append( (char) ch);
			// Checking after every character means the first " -> " wins: "a -> b" leaves "a" and
			// the reader at "b".
			if (isLink && buf.lastIndexOf(" -> ") >= 0) {
				buf.delete(buf.length() - 4, buf.length());
				break;
			}
		}

		return buf.toString();
	}

	private Date readDate(StringReader reader) throws Exception {
		String month = readField(reader);
		String day = readField(reader);
		String yearOrTime = readField(reader);

		// Fields that are not set keep their current values. "Mar 5 14:30" gets the current year,
		// or last year if it would lie more than two days ahead, and "Mar 5 2019" gets midnight.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MONTH, getMonthNo(month));
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));

		int index = yearOrTime.indexOf(':');
		if (index == -1) {
			calendar.set(Calendar.YEAR, Integer.parseInt(yearOrTime));
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
		}
		else {
			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(yearOrTime.substring(0, index)));
			calendar.set(Calendar.MINUTE, Integer.parseInt(yearOrTime.substring(index + 1)));
			// An entry more than two days in the future, such as one from late last year read in
			// January, gets last year; the two days allow for a server clock or zone ahead of this one.
			Calendar latest = Calendar.getInstance();
			latest.add(Calendar.DATE, 2);
			if (calendar.getTime().after(latest.getTime())) {
				calendar.add(Calendar.YEAR, -1);
			}
		}
		return calendar.getTime();
	}

	/**
	 * Returns a zero-based index, matching Calendar.MONTH: "Mar" becomes "MAR" at index 2, which
	 * is Calendar.MARCH.
	 */
	private int getMonthNo(String month) throws Exception {
		month = month.toUpperCase();
		for (int i = 0; i < MONTHS.length; i++) {
			if (MONTHS[i].equals(month)) {
				return i;
			}
		}
		throw new Exception("Unsupported month: " + month);
	}

	/**
	 * The first permission character is d for directories and l for symbolic links.
	 */
	private boolean isDirectory(String permissions) {
		return permissions.startsWith("d");
	}

	private boolean isLink(String permissions) {
		return permissions.startsWith("l");
	}

}
