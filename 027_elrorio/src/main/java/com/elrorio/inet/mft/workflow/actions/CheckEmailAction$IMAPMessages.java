package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.imap.ImapException;
import com.elrorio.inet.imap2.ImapClient;

import java.io.PrintStream;
import java.util.Iterator;

class CheckEmailAction$IMAPMessages implements Iterator {

    private final ImapClient store;
    private final int[] ids;
    private int index;
    private static final String[] strings = {decode(prepare("")), decode(prepare(""))};

    public CheckEmailAction$IMAPMessages(String host, int port, String username, String password,
                                         String connectionType, PrintStream debugOut) throws ImapException {
        store = getStore(host, port, username, password, connectionType);
        if (debugOut != null) {
            store.setDebug(true);
            store.setDebugStream(debugOut);
        }
        store.connect();
        ids = getMessageIDs();
        index = -1;
    }

    public void remove() {
        try {
            store.deleteMessage(index);
        } catch (ImapException e) {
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
        } catch (ImapException e) {
            throw new RuntimeException(e);
        }
    }

    public Object next() {
        index++;
        try {
            int id = ids[index];
            return new CheckEmailAction$EmailEntry(Integer.toString(store.getMessageSize(id)), store.fetchMessage(id));
        } catch (ImapException e) {
            throw new RuntimeException(e);
        }
    }

    private ImapClient getStore(String host, int port, String username, String password, String connectionType) {
        if (strings[0].equals(connectionType)) {
            ImapClient impl = new ImapClient(host, username, password);
            impl.setPort(port);
            return impl;
        } else {
            com.elrorio.inet.imap.ImapSslClient impl = new com.elrorio.inet.imap.ImapSslClient(host, username, password);
            impl.setConnectionMode(strings[1].equals(connectionType) ? 0 : 1);
            impl.setPort(port);
            return impl;
        }
    }

    private int[] getMessageIDs() throws ImapException {
        int[] ids = store.searchAllIds();
        return ids != null ? ids : new int[]{};
    }

    // Decoding of the encoded string constants
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x57;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
