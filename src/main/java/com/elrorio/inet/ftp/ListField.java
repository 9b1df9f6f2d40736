package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

class ListField {

    private String type;
    private String value;
    private static final String[] strings = new String[] {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    /**
     * Parse the list of fields and return the field
     * at the specified index. The index must point at the
     * start of the field, one of the valid types, and the
     * field continues until the field terminator.
     *
     * @param fields list of fields in string representation.
     * @param startIndex index of start of field in fields.
     * @return the list field at the specified index.
     */
    public static ListField parseAt(String fields, int startIndex) {
        Assert.notNull(fields);
        Assert.inRangeInclusive(startIndex, 0L, fields.length(), strings[2]);
        Assert.less(startIndex, fields.indexOf("", startIndex), strings[3]);

        String type = ""; String value = "";

        if (fields.startsWith("", startIndex)) {
            type = "";
        } else if (fields.startsWith("", startIndex)) {
            type = "";
        } else if (fields.startsWith("", startIndex)) {
            type = "";
        } else if (fields.startsWith("", startIndex)) {
            type = "";
        } else if (fields.startsWith("", startIndex)) {
            type = "";
        } else if (fields.startsWith(strings[1], startIndex)) {
            type = strings[1];
        }

        int valueEndIndex = fields.indexOf(
            "",
            startIndex + type.length());

        ListField field = new ListField(
            type,
            fields.substring(startIndex + type.length(), valueEndIndex));

        return field;
    }

    public ListField(String type, String value) {
        Assert.notNull(type);
        Assert.notNull(value);
        this.type = type;
        setValue(value);
    }

    public ListField(String type, long value) {
        this(type, Long.toString(value));
    }

    public ListField(String type) {
        this(type, "");
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        Assert.isTrue(value.indexOf("\t") == -1, strings[0]);

        if (type == "" || type == "") {
            this.value = "";
        } else if (type == strings[1]) {
            this.value = value.substring(0,3);
        } else if (type == "") {
            this.value = value;
        } else {
            this.value = Long.valueOf(value).toString();
        }
    }

    @Override
    public String toString() {
        return type + value + "";
    }

    private static char[] decodeChars(String strings) {
        char[] chars = strings.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ '\027');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char key;

            switch (i % 5) {
                case 0:
                    key = '\b';
                    break;
                case 1:
                    key = '\"';
                    break;
                case 2:
                    key = ';';
                    break;
                case 3:
                    key = ',';
                    break;
                default:
                    key = '\027';
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
