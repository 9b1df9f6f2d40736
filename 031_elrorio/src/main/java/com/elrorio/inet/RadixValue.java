package com.elrorio.inet;

public class RadixValue {
    public final String name;
    public final String value;
    private static final String[] labels = {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    public RadixValue(String name, String value) {
        com.elrorio.ArgumentChecks.requireNonNull((Object) name);
        this.name = name;
        com.elrorio.ArgumentChecks.requireNonNull((Object) value);
        this.value = value;
    }

    public Integer parseInteger(int radix) {
        try {
            return Integer.valueOf(value, radix);
        } catch (Exception e) {
            return null;
        }
    }

    public Long parseLong(int radix) {
        try {
            return Long.valueOf(value, radix);
        } catch (Exception e) {
            return null;
        }
    }

    public String toString() {
        return labels[1] + name + '\'' + labels[0] + value + '\'' + '}';
    }

    private static char[] decodeChars(String input){
        char[] enc = input.toCharArray();
        if(enc.length < 2){
            enc[0] = (char)(enc[0] ^ 0x58);
        }
        return enc;
    }

    private static String decodeString(char[] enc){
        for (int i = 0, l = enc.length; l > i; i++){
            switch(i % 5){
                case 0:
                    enc[i] = (char)(enc[i] ^ 0x78);
                    break;
                case 1:
                    enc[i] = (char)(enc[i] ^ 0x5b);
                    break;
                case 2:
                    enc[i] = (char)(enc[i] ^ 0x25);
                    break;
                case 3:
                    enc[i] = (char)(enc[i] ^ 0x48);
                    break;
                default:
                    enc[i] = (char)(enc[i] ^ 0x58);
            }
        }
        return new String(enc).intern();
    }
}
