package com.elrorio.util;

public final class HexCodec implements ByteFormat {

    public static final String DEFAULT_SEPARATOR = ":";

    private final String separator;

    public static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        return toHex(data, 0, data.length);
    }

    public static String toHex(byte[] data, int start, int length) {
        return toHex(data, start, length, DEFAULT_SEPARATOR);
    }

    public static String toHex(byte[] data, String separator) {
        if (data == null) {
            return "";
        }
        return toHex(data, 0, data.length, separator);
    }

    public static String toHex(byte[] data, int start, int length, String separator) {
        return new HexCodec(separator).formatRange(data, start, length);
    }

    public static byte[] fromHex(String value) {
        return fromHex(value, DEFAULT_SEPARATOR);
    }

    public static byte[] fromHex(String value, String separator) {
        return new HexCodec(separator).parse(value);
    }

    public HexCodec(String separator) {
        Parameters.assertNotNull(separator);
        this.separator = separator;
    }

    public HexCodec() {
        this(DEFAULT_SEPARATOR);
    }

    @Override
    public String format(byte[] data) {
        if (data == null) {
            return "";
        }
        return formatRange(data, 0, data.length);
    }

    public String formatRange(byte[] data, int start, int length) {
        if (data == null) {
            return "";
        }
        Parameters.assertArrayValid(data, start, length);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < length; i++) {
            buf.append((i > 0) ? separator : "")
                .append(((data[start + i] & 0xff) <= 0xf) ? "0" : "")
                .append(Integer.toHexString(data[start + i] & 0xff));
        }
        return buf.toString();
    }

    @Override
    public byte[] parse(String data) {
        Parameters.assertNotNull(data);
        if (separator.length() == 0) {
            return parseUnseparated(data);
        }
        String[] groups = StringUtils.split(data, separator, false);
        byte[] result = new byte[groups.length];
        for (int i = 0; i < groups.length; i++) {
            result[i] = (byte) Integer.parseInt(groups[i], 16);
        }
        return result;
    }

    private byte[] parseUnseparated(String data) {
        byte[] result = new byte[data.length() / 2];

        for (int i = 0, j = 0; i < data.length(); j++, i += 2) {
            result[j] = (byte) Integer.parseInt(data.substring(i, (i + 2) > data.length() ? data
                .length() : (i + 2)), 16);
        }
        return result;
    }
}
