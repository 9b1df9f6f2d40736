package com.elrorio.util;

import java.text.DecimalFormat;

public class DataSizeFormat {
	
	private static final String[] formatPatterns;
	
	// Decodes the packed pattern table: the first segment has a fixed length,
	// every further segment is preceded by a character holding its length.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 5;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 7) {
					case 0: key = 54;
						break;
					case 1: key = 40;
						break;
					case 2: key = 81;
						break;
					case 3: key = 56;
						break;
					case 4: key = 78;
						break;
					case 5: key = 82;
						break;
					default: key = 104;
				}
				chars[j] = (char) (chars[j] ^ (32 ^ key));
			}
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos >= packedLength) {
				break;
			}
			segmentLength = packed.charAt(pos);
		}
		formatPatterns = decoded;
	}
	

	public static String format2(double val) {
		SizeUnit sizeUnit = SizeUnit.valueOf(val);
		String pattern = sizeUnit.factor == 1 ?
				formatPatterns[0] :
				formatPatterns[1];
		DecimalFormat decimalFormat = new DecimalFormat(pattern + ' ' + sizeUnit.unit);
		return decimalFormat.format(val / sizeUnit.factor);
	}
	
	public static String formatWithPattern(double val, String decimalPlaces) {
		SizeUnit sizeUnit = SizeUnit.valueOf(val);
		String pattern = decimalPlaces;
		DecimalFormat decimalFormat = new DecimalFormat(pattern + ' ' + sizeUnit.unit);
		return decimalFormat.format(val / sizeUnit.factor);
	}

    private DataSizeFormat() {
    }
}
