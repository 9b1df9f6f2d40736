package com.elrorio.inet.message;

public class ErrorMessage extends Message2<ErrorVisitor> {

    public final long sequenceNumber;
    private static final String[] fieldLabels;

    public ErrorMessage(int type, long sequenceNumber) {
        super(type);
        this.sequenceNumber = sequenceNumber;
    }

    @Override
    public void accept(ErrorVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(fieldLabels[2])
                .append(type)
                .append(fieldLabels[0])
                .append(id)
                .append(fieldLabels[3])
                .append(status)
                .append(fieldLabels[1])
                .append(sequenceNumber)
                .append('}').toString();
    }

    static {
        // Decodes the labels used by toString(); each chunk after the first is preceded by its length
        String[] labels = new String[4];
        int index = 0;
        String text = "";
        int length = text.length();
        int step = '\u0010';
        int cursor = -1;
        int key = 102;
        boolean lastPart = false;
        while (true) {
            cursor++;
            char[] chars = text.substring(cursor, cursor + step).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int code;
                switch (i % 7) {
                    case 0:
                        code = 33;
                        break;
                    case 1:
                        code = 46;
                        break;
                    case 2:
                        code = 83;
                        break;
                    case 3:
                        code = 2;
                        break;
                    case 4:
                        code = 121;
                        break;
                    case 5:
                        code = 96;
                        break;
                    default:
                        code = 126;
                }

                chars[i] = (char) (chars[i] ^ (key ^ code));
            }
            labels[index++] = new String(chars).intern();
            cursor += step;
            if (cursor < length) {
                step = text.charAt(cursor);
                continue;
            }
            if (lastPart) {
                break;
            }
            text = "";
            length = text.length();
            step = '\u001c';
            cursor = -1;
            key = 25;
            lastPart = true;
        }
        fieldLabels = labels;
    }
}
