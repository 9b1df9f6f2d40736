package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.imap.ImapClient;
import com.elrorio.inet.imap.ImapException;
import com.elrorio.inet.proxy.ProxyClient;

import java.io.PrintStream;
import java.util.Iterator;

class CheckEmailAction$IMAPMessages implements Iterator {

    private final ImapClient store;
    private final int[] ids;
    private int index;
    private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public CheckEmailAction$IMAPMessages(String hostname, int port, String username, String password, String connectionType, PrintStream log) throws ImapException {
        this.store = getStore(hostname, port, username, password, connectionType);
        if (log != null) {
            store.setDebug(true);
            store.setLog(log);
        }
        store.connect();
        ids = getMessageIDs();
        index = -1;
    }

    public void remove() {
        try {
            store.markDeleted(index);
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
        ++index;
        try {
            int msgId = ids[index];
            return new CheckEmailAction.EmailEntry(Integer.toString(store.getMessageSize(msgId)), store.fetchMessage(msgId));
        } catch (ImapException e) {
            throw new RuntimeException(e);
        }
    }

    private ImapClient getStore(String hostname, int port, String username, String password, String connectionType) {
        if (strings[1].equals(connectionType)) {
            ImapClient store = new ImapClient(hostname, username, password);
            store.setPort(port);
            return store;
        } else {
            ProxyClient store = new ProxyClient(hostname, username, password);
            store.setProxyType(strings[0].equals(connectionType) ? 0 : 1);
            store.setPort(port);
            return store;
        }
    }

    private int[] getMessageIDs() throws ImapException {
        int[] ids = store.searchAll();
        return ids != null ? ids : new int[0];
    }

    // decoding of the string constants
    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'P';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] buffer = chars;
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char key;
            char current = buffer[i];

            switch (i % 5) {
                case 0:
                    key = 'W';
                    break;
                case 1:
                    key = '`';
                    break;
                case 2:
                    key = '4';
                    break;
                case 3:
                    key = 'S';
                    break;
                default:
                    key = 'P';
                    break;
            }
            buffer[i] = (char) (key ^ current);
        }
        return new String(chars).intern();
    }
}
