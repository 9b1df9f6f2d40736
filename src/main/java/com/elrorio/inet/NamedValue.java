package com.elrorio.inet;

public class NamedValue extends BaseEvent {

    private String name;
    private String value;
    private static final String[] TO_STRING_LABELS = {decode(prepare("")), decode(prepare(""))};

    /**
     * Creates a new event.
     * @param source underlying source of the event.
     * @param name the name.
     * @param value the value.
     */
    public NamedValue(Object source, String name, String value) {
        super(source);
        this.name = name;
        this.value = value;
    }

    /**
     * Dispatches event to corresponding method of the listener.
     * @param l listener that will handle this event.
     */
    @Override
    public void dispatch(MessageListener2 l) {
        if (l != null) {
            l.handleCloseEvent(this);
        }
    }

    /**
     * @return the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @return the value.
     */
    public String getValue() {
        return value;
    }

    /**
     * @return human-readable representation of this object.
     */
    @Override
    public String toString() {
        return TO_STRING_LABELS[1] + name + TO_STRING_LABELS[0] + value;
    }

    // Restores an encoded string constant.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
