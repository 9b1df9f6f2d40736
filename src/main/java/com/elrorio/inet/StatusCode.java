package com.elrorio.inet;

public final class StatusCode {

    public static final StatusCode kindA = new StatusCode("");
    public static final StatusCode kindB = new StatusCode("");
    public static final StatusCode kindC = new StatusCode("");
    public static final StatusCode kindD = new StatusCode("");
    public static final StatusCode kindE = new StatusCode("");
    public static final StatusCode kindF = new StatusCode("");
    public static final StatusCode kindG = new StatusCode(fromXorChars(toXorChars("")));
    private static final String unknownValueMessage = fromXorChars(toXorChars(""));
    private final String value;

    public static StatusCode fromValue(String code) {
        if (kindA.value.equals(code)) {
            return kindA;
        } else if (kindB.value.equals(code)) {
            return kindB;
        } else if (kindC.value.equals(code)) {
            return kindC;
        } else if (kindD.value.equals(code)) {
            return kindD;
        } else if (kindE.value.equals(code)) {
            return kindE;
        } else if (kindF.value.equals(code)) {
            return kindF;
        } else if (kindG.value.equals(code)) {
            return kindG;
        } else {
            throw new IllegalArgumentException(unknownValueMessage);
        }
    }

    private StatusCode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass().equals(o.getClass())) {
            StatusCode statusCode = (StatusCode) o;
            return this.value.equals(statusCode.value);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return this.value.hashCode();
    }

    public String toString() {
        return this.value;
    }

    private static char[] toXorChars(String txt) {
        char[] array = txt.toCharArray();
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ '^');
        }

        return array;
    }

    // Decodes a string by XOR-ing each char with a repeating five-value key.
    private static String fromXorChars(char[] array) {
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            byte key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 94;
            }

            array[i] = (char) (c ^ key);
        }

        return (new String(array)).intern();
    }
}
