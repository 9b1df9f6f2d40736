package com.elrorio.inet.message;

public class TimeoutMessage extends Message2<TimeoutVisitor> {

    public final long timeoutMillis;
    private static final String[] fieldLabels;

    public TimeoutMessage(int type, long timeoutMillis) {
        super(type);
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void accept(TimeoutVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(fieldLabels[1])
                .append(type)
                .append(fieldLabels[3])
                .append(id)
                .append(fieldLabels[2])
                .append(status)
                .append(fieldLabels[0])
                .append(timeoutMillis)
                .append('}').toString();
    }

    static {
        // Decodes the labels used by toString(); each chunk after the first is preceded by its length
        String[] labels = new String[4];
        int index = 0;
        String text = "";
        int length = text.length();
        int step = '\f';
        int cursor = -1;
        int key = 2;
        boolean lastPart = false;
        while (true) {
            cursor++;
            char[] chars = text.substring(cursor, cursor + step).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int code;
                switch (i % 7) {
                    case 0:
                        code = 25;
                        break;
                    case 1:
                        code = 49;
                        break;
                    case 2:
                        code = 54;
                        break;
                    case 3:
                        code = 84;
                        break;
                    case 4:
                        code = 19;
                        break;
                    case 5:
                        code = 83;
                        break;
                    default:
                        code = 106;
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
            step = '\u0015';
            cursor = -1;
            key = 18;
            lastPart = true;
        }
        fieldLabels = labels;
    }
}
