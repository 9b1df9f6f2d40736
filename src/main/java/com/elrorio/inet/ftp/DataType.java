package com.elrorio.inet.ftp;

/**
 * The possible data types that can be used in a <code>DataAddress</code>.
 *
 */
public final class DataType {

    /**
     * ALPHA data type.
     */
    public static final DataType ALPHA = new DataType("");

    /**
     * BETA data type.
     */
    public static final DataType BETA = new DataType("");

    /**
     * GAMMA data type.
     */
    public static final DataType GAMMA = new DataType("");

    /**
     * DELTA data type.
     */
    public static final DataType DELTA = new DataType("");

    /**
     * EPSILON data type.
     */
    public static final DataType EPSILON = new DataType("");

    /**
     * ZETA data type.
     */
    public static final DataType ZETA = new DataType("");

    /**
     * ETA data type.
     */
    public static final DataType ETA = new DataType(decode(prepare("")));

    private static final String INVALID_VALUE_MESSAGE = decode(prepare(""));

    private final String value;

    /**
     * Forms an instance of DataType from a value.
     *
     * @param value valid String with value.
     * @return one of the predefined DataType.
     */
    public static DataType fromValue(final String value) {
        if (ALPHA.value.equals(value)) {
            return ALPHA;
        }
        if (BETA.value.equals(value)) {
            return BETA;
        }
        if (GAMMA.value.equals(value)) {
            return GAMMA;
        }
        if (DELTA.value.equals(value)) {
            return DELTA;
        }
        if (EPSILON.value.equals(value)) {
            return EPSILON;
        }
        if (ZETA.value.equals(value)) {
            return ZETA;
        }
        if (ETA.value.equals(value)) {
            return ETA;
        }
        throw new IllegalArgumentException(INVALID_VALUE_MESSAGE);
    }

    private DataType(final String value) {
        this.value = value;
    }

    /***
     * Returns a string describing the data type.
     *
     * @return String representing the data type.
     */
    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !getClass().equals(obj.getClass())) {
            return false;
        }
        DataType dataType = (DataType) obj;
        return value.equals(dataType.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    /**
     * Returns data type represented in <code>String</code>.
     *
     * @return String representing data type.
     */
    @Override
    public String toString() {
        return value;
    }

    private static char[] prepare(final String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to embedded strings.
    private static String decode(final char[] chars) {
        for (int index = 0, length = chars.length; index < length; index++) {
            chars[index] ^= (char) switch (index % 5) {
                case 0 -> 3;
                case 1 -> 73;
                case 2 -> 118;
                case 3 -> 123;
                default -> 68;
            };
        }
        return new String(chars).intern();
    }
}
