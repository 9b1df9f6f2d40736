package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.pop.PopClient;
import com.elrorio.inet.pop3.PopException;
import com.elrorio.inet.popssl.PopSslClient;

import java.io.PrintStream;
import java.util.Iterator;

class CheckEmailAction$POPMessages implements Iterator {

    private final PopClient store;
    private final int count;
    private int index;
    private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public CheckEmailAction$POPMessages(String hostname, int port, String username, String password, String connectionType, PrintStream log) throws PopException {
        this.store = createImpl(hostname, port, username, password, connectionType);

        if (log != null) {
            store.setDebug(true);
            store.setLog(log);
        }

        store.connect();
        count = store.getMessageCount();
        index = 0;
    }

    public void remove() {
        try {
            store.deleteMessage(index);
        } catch (PopException e) {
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
        } catch (PopException e) {
            throw new RuntimeException(e);
        }
    }

    public Object next() {
        ++index;
        try {
            return new CheckEmailAction.EmailEntry(store.getUniqueId(index), store.getMessage(index));
        } catch (PopException e) {
            throw new RuntimeException(e);
        }
    }

    private PopClient createImpl(String hostname, int port, String username, String password, String connectionType) {
        if (strings[0].equals(connectionType)) {
            PopClient store = new PopClient(hostname, username, password);
            store.setPort(port);
            return store;
        } else {
            PopSslClient store = new PopSslClient(hostname, username, password);
            store.setSecurityMode(strings[1].equals(connectionType) ? 0 : 1);
            store.setPort(port);
            return store;
        }
    }

    // decoding of the string constants
    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 23;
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
                    key = 'Z';
                    break;
                case 1:
                    key = '?';
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 'Z';
                    break;
                default:
                    key = 23;
                    break;
            }
            buffer[i] = (char) (key ^ current);
        }
        return new String(chars).intern();
    }

}
