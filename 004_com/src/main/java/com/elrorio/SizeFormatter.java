package com.elrorio;

import java.text.DecimalFormat;

public class SizeFormatter {
	
	private static final String[] strings = {
		decode(prepare("")),
		decode(prepare(""))
	};
	

	public static String formatSize(double size) {
		SizeUnit unit = SizeUnit.forValue(size);
		String pattern = unit.factor == 1 ? strings[0] : strings[1];
		DecimalFormat df = new DecimalFormat(pattern + " " + unit.label);
		String value = df.format(size / unit.factor);
		return value;
	}
	

	public static String formatSizeWithPattern(double size, String pattern) {
		SizeUnit unit = SizeUnit.forValue(size);
		DecimalFormat df = new DecimalFormat(pattern + " " + unit.label);
		String value = df.format(size / unit.factor);
		return value;
	}
	

	private SizeFormatter() {}
	

    private static char[] prepare(String in) {
        char[] chars = in.toCharArray();
        if (chars.length < 2) chars[0] = (char)(chars[0] ^ 0x4e);
        return chars;
    }
    
    // Reverses the repeating five-character XOR mask of the string table.
    private static String decode(char[] original) {
        char[] result = original;
        final int length = result.length;
        for (int i = 0; i < length; i++) {
            result[i] = (char)(result[i] ^ (i % 5 == 0 ? '(' : i % 5 == 1 ? '*' : i % 5 == 2 ? 'p' : i % 5 == 3 ? '`' : 'N') );
        }
        return (new String(result)).intern();
    }

}
