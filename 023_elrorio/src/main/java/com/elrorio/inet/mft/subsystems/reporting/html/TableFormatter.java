package com.elrorio.inet.mft.subsystems.reporting.html;

public class TableFormatter {

	public TableFormatter(String cssClass, String evenRowCssClass) {
		this.cssClass = cssClass;
		this.evenRowCssClass = evenRowCssClass;
	}

	public String format(Table table) {

		StringBuilder sb = new StringBuilder();

		sb.append(strings[5]);
		if (cssClass != null) {
			sb.append(strings[2]).append(cssClass).append("");
		}
		sb.append("");

		appendTitle(table, sb);

		appendHeader(table, sb);

		appendBody(table, sb);

		sb.append(strings[6]);
		return sb.toString();
	}

	private StringBuilder appendTitle(Table table, StringBuilder sb) {
		sb.append(strings[8]);
		sb.append(table.getTitle());
		sb.append(strings[7]);
		return sb;
	}

	private StringBuilder appendHeader(Table table, StringBuilder sb) {

		int exit = HtmlMetricsFormatter.emptyExit;
		
		sb.append(strings[11]);
		for (int i = 0, count = table.getColumnCount(); i < count; i++) {
			sb.append(strings[10]);
			sb.append(table.getColumnName(i));
			sb.append(strings[9]);
			if (exit != 0) {
				break;
			}
		}
		sb.append(strings[0]);
		return sb;
	}

	private StringBuilder appendBody(Table table, StringBuilder sb) {
		
		int exit = HtmlMetricsFormatter.emptyExit;
		
		for (int i = 0, count = table.getRowCount(); i < count; i++) {
			sb.append(strings[1]);
			if (evenRowCssClass != null && isEven(i)) {
				sb.append(strings[2]).append(evenRowCssClass).append("");
			}
			sb.append("");
			for (int j = 0, col_count = table.getColumnCount(); j < col_count; j++) {
				sb.append(strings[4]);
				sb.append(escapeHtml(table.getValueAt(i, j)));
				sb.append(strings[3]);
				if (exit != 0) {
					break;
				}
			}
			sb.append(strings[0]);
			if (exit != 0) {
				break;
			}
		}
		return sb;
	}

	private boolean isEven(int i) {
		return i % 2 == 0;
	}

	private static String escapeHtml(Object value) {
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length());
		for (int k = 0; k < text.length(); k++) {
			char c = text.charAt(k);
			switch (c) {
				case '&':
					out.append("&amp;");
					break;
				case '<':
					out.append("&lt;");
					break;
				case '>':
					out.append("&gt;");
					break;
				case '"':
					out.append("&quot;");
					break;
				case '\'':
					out.append("&#39;");
					break;
				default:
					out.append(c);
					break;
			}
		}
		return out.toString();
	}

	private final String cssClass;
	private final String evenRowCssClass;


	private static final String[] strings = {decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars(""))};

	private static char[] toXorChars(String string) {
		final char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 100;
		}
		return chars;
	}

	// XOR each character with a key that cycles over five values
	private static String decodeString(final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 97;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 23;
					break;
				case 3:
					key = 51;
					break;
				default:
					key = 100;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars).intern();
	}
}
