package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.pop3.POPException;
import com.elrorio.inet.pop3.Pop3Client;
import com.elrorio.inet.proxy.ProxiedConnection;

import java.io.PrintStream;
import java.util.Iterator;

class CheckEmailAction$POPMessages implements Iterator {

    private final Pop3Client store;
    private final int count;
    private int index;
    private static final String[] strings = {decode(prepare("")), decode(prepare(""))};

    public CheckEmailAction$POPMessages(String host, int port, String username, String password,
                                        String connectionType, PrintStream debugOut) throws POPException {
        store = createImpl(host, port, username, password, connectionType);
        if (debugOut != null) {
            store.setDebug(true);
            store.setDebugStream(debugOut);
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
            return new CheckEmailAction$EmailEntry(store.getUniqueId(index), store.retrieve(index));
        } catch (POPException e) {
            throw new RuntimeException(e);
        }
    }

    private Pop3Client createImpl(String host, int port, String username, String password,
                                  String connectionType) {
        if (strings[1].equals(connectionType)) {
            Pop3Client impl = new Pop3Client(host, username, password);
            impl.setPort(port);
            return impl;
        } else {
            ProxiedConnection impl = new ProxiedConnection(host, username, password);
            impl.setMode(strings[0].equals(connectionType) ? 0 : 1);
            impl.setPort(port);
            return impl;
        }
    }

    // Decoding of the encoded string constants
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
