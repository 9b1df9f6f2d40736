package com.elrorio.inet.messages;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.List;

/**
 * An extension of {@link com.elrorio.inet.AbstractMessageDispatch} dispatched to {@link ItemListMessageHandler}
 * with two public members, a non-null list of strings and a flag.
 * 
 */
public class ItemListMessage extends AbstractMessageDispatch<ItemListMessageHandler> {

    public final List<String> items;
    public final boolean enabled;
    private static final String[] labels;

    public ItemListMessage(List<String> items, boolean enabled) {
        com.elrorio.util.Preconditions.checkNotNull(items);
        this.items = items;
        this.enabled = enabled;
    }

    @Override
    public Class handlerClass() {
        return ItemListMessageHandler.class;
    }

    @Override
    public void accept(ItemListMessageHandler handler, MessageConnection source) {
        handler.visit(this, source);
    }

    @Override
    public String toString() {
        return labels[0] + items + labels[1] + enabled + '}';
    }

    static {
        String target = "";
        int iOut = target.length();
        String[] memes = new String[2];
        int jOut = 0;
        int partLength = 54;
        int idx = -1;
        // every part after the first is preceded by a character holding its length
        while (true) {
            idx++;
            String parts = target.substring(idx, idx + partLength);
            char[] chars = parts.toCharArray();
            int charsLength = chars.length;
            int i = 0;
            do {
                char c = chars[i];
                int cipher;
                switch (i % 7) {
                    case 0:
                        cipher = 37;
                        break;
                    case 1:
                        cipher = 27;
                        break;
                    case 2:
                        cipher = 0;
                        break;
                    case 3:
                        cipher = 44;
                        break;
                    case 4:
                        cipher = 105;
                        break;
                    case 5:
                        cipher = 95;
                        break;
                    default:
                        cipher = 63;

                }
                chars[i] = (char)(c ^ cipher);
                i++;
            } while (i < charsLength);
            String renderer = new String(chars).intern();
            memes[jOut++] = renderer;
            if ((idx += partLength) >= iOut) {
                break;
            }
            partLength = target.charAt(idx);
        }
        labels = memes;
    }
}
