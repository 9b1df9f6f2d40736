package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.pop.POPException;
import com.elrorio.inet.pop.POPStore;
import com.elrorio.inet.popssl.POPStoreImpl;

import java.io.PrintStream;
import java.util.Iterator;

class CheckEmailAction$POPMessages implements Iterator {

    private static final String[] decodedStrings = new String[] {
            decode(prepare("")), decode(prepare(""))
    };

    private final POPStore store;
    private final int count;

    private int index;

    public CheckEmailAction$POPMessages(String hostname, int port, String username, String password, String connectionType, PrintStream dout) throws POPException {
        store = createImpl(hostname, port, username, password, connectionType);
        if (dout != null) {
            store.setDebug(true);
            store.setDebugStream(dout);
        }
        store.connect();
        count = store.getMessageCount();
        index = 0;
    }

    public void remove() {
        try {
            store.deleteMessage(index);
        } catch (POPException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean hasNext() {
        try {
            boolean hasNext = count > 0 && index < count;

            if (!hasNext) {
                store.disconnect();
            }

            return hasNext;
        } catch (POPException e) {
            throw new RuntimeException(e);
        }
    }

    public Object next() {
        index++;

        try {
            return new CheckEmailAction$EmailEntry(store.getUniqueId(index), store.retrieveMessage(index));
        } catch (POPException e) {
            throw new RuntimeException(e);
        }
    }

    private POPStore createImpl(String hostname, int port, String username, String password, String connectionType) {
        if (decodedStrings[0].equals(connectionType)) {
            POPStore result = new POPStore(hostname, username, password);

            result.setPort(port);

            return result;
        }

        POPStoreImpl result = new POPStoreImpl(hostname, username, password);

        result.setSecurityMode(decodedStrings[1].equals(connectionType) ? 0 : 1);
        result.setPort(port);

        return result;
    }

    // Decodes an obfuscated string literal.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x11;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 17;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
