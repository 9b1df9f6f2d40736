package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class EncodedMessage2 extends BaseCommand {
    private final byte[] data;
    private final FileAttributes options;
    private final static String[] decodedStrings;

    public EncodedMessage2(Connection2 c, long id, byte[] data, FileAttributes options) {
        super(c, id);
        Assert.notNull(data);
        this.data = data;
        Assert.notNull(options);
        this.options = options;
    }

    public EncodedMessage2(Connection2 c, String data, FileAttributes options) {
        this(c, nextId(c), StringTools.encode(data, decodedStrings[0]), options);
    }

    public byte[] getData() {
        return data;
    }

    public String getText() {
        return StringTools.decode(data, decodedStrings[0]);
    }

    public FileAttributes getOptions() {
        return options;
    }

    @Override
    public String getName() {
        return decodedStrings[4];
    }

    @Override
    public String getParametersString() {
        return decodedStrings[3] + id + decodedStrings[1] + getText() + decodedStrings[2] + options + "";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((EncodedMessageListener) handler).onEncodedMessage(this);
    }

    private static char[] toWorkingChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 65;
        }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0 : c ^= 31; break;
                case 1 : c ^= 52; break;
                case 2 : c ^= 10; break;
                case 3 : c ^= 69; break;
                default: c ^= 65;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    /*
    key = {'\u001f','4','\n','E','A'}
     */
    static {
        decodedStrings = new String[]{
                decodeToString(toWorkingChars("")),
                decodeToString(toWorkingChars("")),
                decodeToString(toWorkingChars("")),
                decodeToString(toWorkingChars("")),
                decodeToString(toWorkingChars(""))
        };
    }
}
