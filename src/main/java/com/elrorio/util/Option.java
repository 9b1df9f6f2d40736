package com.elrorio.util;

public class Option<T> implements Clearable {

    private static final String[] strings;

    static {
        String[] values = new String[4];
        int index = unpack("", 11, 47, values, 0);
        unpack("", 8, 94, values, index);
        strings = values;
    }

    public static Option<String> stringOption(String name, boolean required) {
        return new Option<>(name, ValueType.STRING, required);
    }

    public static Option<Integer> integerOption(String name, boolean required) {
        return new Option<>(name, ValueType.INTEGER, required);
    }

    public static Option<Long> longOption(String name, boolean required) {
        return new Option<>(name, ValueType.LONG, required);
    }

    public static Option<Boolean> booleanOption(String name, boolean required) {
        return new Option<>(name, ValueType.BOOLEAN, required);
    }

    private final String name;
    private final ValueType type;
    private final boolean required;

    private T value;
    
    public Option(String name, ValueType type, boolean required, T value) {
        Checks.notNull((Object) name);
        this.name = name;
        Checks.notNull(type);
        this.type = type;
        this.required = required;
        this.value = value;
    }

    public Option(String name, ValueType type, boolean required) {
        this(name, type, required, null);
    }
    
    public Option(Option<T> other) {
        this(other.name, other.type, other.required, other.value);
    }
    
    public String getName() {
        return name;
    }

    public boolean isRequired() {
        return required;
    }

    @Override
    public boolean isSet() {
        return value != null;
    }

    @Override
    public void clear() {
        value = null;
    }

    public T getValue() {
        return value;
    }
    
    public T valueOr(T other) {
        return isSet() ? getValue() : other;
    }

    public void setFromString(String value) {
        this.value = (T) type.parse(value);
    }
    
    public Option<T> copy() {
        return new Option<>(this);
    }

    @Override
    public String toString() {
        boolean safeMode = ArgumentException.isNotSafeMode();
        String s = strings[3] +
                name + '\'' +
                strings[1] + type +
                strings[0] + required +
                strings[2] + value +
                '}';
        if (!safeMode) {
            Checks.setMode("");
        }
        return s;
    }

    // Decodes one masked string table into out from index on; every chunk after the first is preceded by its length
    private static int unpack(String packed, int firstLength, int seed, String[] out, int index) {
        int[] keys = {29, 50, 46, 58, 20, 65, 79};
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (seed ^ keys[j % 7]));
            }
            out[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }
}
