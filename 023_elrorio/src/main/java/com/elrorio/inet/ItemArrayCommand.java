package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class ItemArrayCommand extends TimestampedEvent {

    private final Item[] items;

    public ItemArrayCommand(Session connection, long time, Item[] items) {
        super(connection, time);
        Assert.notNull(items);
        this.items = items;
    }

    public Item[] getItems() {
        return items;
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        StringBuffer buffer = new StringBuffer(strings[1]).append(timestamp);
        buffer.append(strings[0]);
        for(int i = 0; i < items.length; i++) {
            if(i > 0) {
                buffer.append("");
            }
            buffer.append(items[i]);
        }
        buffer.append("");
        return buffer.toString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] strs) {
        char[] array = strs;
        int start = 0;
        int end = array.length;
        while(end > start) {
            array[start] = (char) (array[start] ^ (start % 5 == 0 ? 31 : (start % 5 == 1 ? 6 : (start % 5 == 2 ? 3 : (start % 5 == 3 ? 95 : 111)))));
            start++;
        }
        return new String(array).intern();
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 111);
        }
        return chars;
    }

    private static final String[] strings = {
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars(""))
    };
}
