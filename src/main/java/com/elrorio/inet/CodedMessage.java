package com.elrorio.inet;

import java.util.Arrays;

class CodedMessage {

	public final int code;
	public final String[] args;
	
	private CodedMessage(int code, String ...args) {
		this.code = code;
		this.args = args;
	}

	public String toString() {
		return strings[0] + code + strings[1] + Arrays.toString(args) + '}'; 
	}

    private static char[] toXorChars(String str) {
	    char[] arr = str.toCharArray();
	    if (arr.length < 2) arr[0] ^= 124;
	    return arr;
	}

    private static String xorDecode(int key, char[] arr) {
        int length = 0;
        for (int len = arr.length; length < len; ++length) arr[length] ^= (char) (key ^ mask[length % 7]);
        return new String(arr).intern();
    }

    private static final int[] mask = { 68, 97, 25, 56, 52, 110, 124 };

    // each piece after the first is preceded by its length
    private static String[] decodeStrings() {
        String seed = "";
        String[] result = new String[2];
        int i = 0;
        char separator = 14;
        int j = -1;
        while (true) {
            j++;
            result[i++] = xorDecode(30, toXorChars(seed.substring(j, j + separator)));
            if ((j += separator) >= seed.length()) break;
            separator = seed.charAt(j);
        }
        return result;
    }

	private static final String[] strings = decodeStrings();

}
