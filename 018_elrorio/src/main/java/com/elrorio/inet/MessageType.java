package com.elrorio.inet;

public class MessageType {
    
    public final String name;
    public final Class type;
    
    public MessageType(String name, Class type) {
        com.elrorio.Checks.requireNonNull((Object) name);
        this.name = name;
        com.elrorio.Checks.requireNonNull(type);
        this.type = type;
    }
    
    public String toString() {
        return strings[0] + name + '\'' + strings[1] + type + '}';
    }    
    
    public static void setEnabled(boolean state) {
        enabled = state;
    }
    
    public static boolean isEnabled() {
        return enabled;
    }
    
    public static boolean isDisabled() {
        return !isEnabled();
    }
    
    private static boolean enabled = true;

    private static char[] toXorChars(String str) {
	    char[] arr = str.toCharArray();
	    if (arr.length < 2) arr[0] ^= 4;
	    return arr;
	}

    private static String xorDecode(int key, char[] arr) {
        int length = 0;
        for (int len = arr.length; length < len; ++length) arr[length] ^= (char) (key ^ mask[length % 7]);
        return new String(arr).intern();
    }

    private static final int[] mask = { 52, 109, 55, 114, 17, 23, 4 };

    // each piece after the first is preceded by its length
    private static String[] decodeStrings() {
        String seed = "";
        String[] result = new String[2];
        int i = 0;
        char separator = 15;
        int j = -1;
        while (true) {
            j++;
            result[i++] = xorDecode(22, toXorChars(seed.substring(j, j + separator)));
            if ((j += separator) >= seed.length()) break;
            separator = seed.charAt(j);
        }
        return result;
    }

    private static final String[] strings = decodeStrings();

}
