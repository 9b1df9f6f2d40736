package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.imapssl.IMAPStoreImpl;
import com.elrorio.inet.protocol.IMAPException;
import com.elrorio.inet.protocol.IMAPStore;

import java.io.PrintStream;
import java.util.Iterator;

class CheckEmailAction$IMAPMessages implements Iterator {

    private static final String[] decodedStrings = new String[] {
            decode(prepare("")), decode(prepare(""))
    };

    private final IMAPStore store;
    private final int[] ids;
    private int index;

    public CheckEmailAction$IMAPMessages(String hostname, int port, String username, String password, String connectionType, PrintStream dout) throws IMAPException {
        store = getStore(hostname, port, username, password, connectionType);

        if (dout != null) {
            store.setDebug(true);
            store.setLog(dout);
        }

        store.connect();

        ids = getMessageIDs();
        index = -1;
    }

    public void remove() {
        try {
            store.deleteMessage(index);
        } catch (IMAPException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean hasNext() {
        try {
            boolean hasNext = ids.length > 0 && index + 1 < ids.length;

            if (!hasNext) {
                store.disconnect();
            }

            return hasNext;
        } catch (IMAPException e) {
            throw new RuntimeException(e);
        }
    }

    public Object next() {
        index++;

        try {
            int id = ids[index];

            return new CheckEmailAction$EmailEntry(Integer.toString(store.getMessageUID(id)), store.retrieveMessage(id));
        } catch (IMAPException e) {
            throw new RuntimeException(e);
        }
    }

    private IMAPStore getStore(String hostname, int port, String username, String password, String connectionType) {
        if (decodedStrings[1].equals(connectionType)) {
            IMAPStore result = new IMAPStore(hostname, username, password);

            result.setPort(port);

            return result;
        }

        IMAPStoreImpl result = new IMAPStoreImpl(hostname, username, password);

        result.setSecurityMode(decodedStrings[0].equals(connectionType) ? 0 : 1);
        result.setPort(port);

        return result;
    }

    private int[] getMessageIDs() throws IMAPException {
        int[] ids = store.searchAllMessages();

        return ids != null ? ids : new int[0];
    }

    // Decodes an obfuscated string literal.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x66;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 102;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
