/*
 * Walks the messages of a remote store as a java.util.Iterator. The constructor builds, configures
 * and connects the client and loads all message indexes at once. Each next() call retrieves one
 * message and wraps it in an EmailEntry. remove() deletes the entry at the current position, and
 * hasNext() disconnects once it returns false. Checked FtpExceptions are rethrown as
 * RuntimeException because Iterator methods cannot declare them.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FtpClient;
import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.inet.proxy.ProxyConnection;

import java.io.PrintStream;
import java.util.Iterator;

class CheckEmailAction$IMAPMessages implements Iterator {

        private final FtpClient store;
        private final int[] ids;
        private int index;
        /**
         * The two connection-type names that getStore compares against its connectionType
         * argument.
         */
        private static final String[] strings = {decodeString(toXorChars("")), decodeString(toXorChars(""))};

        /**
         * Debugging is switched on before connect(), so the debug output covers the connection
         * from its start; a null stream leaves debugging off.
         */
        public CheckEmailAction$IMAPMessages(String hostname, int port, String username, String password, String connectionType, PrintStream stream) throws FtpException {
            store = getStore(hostname, port, username, password, connectionType);
            if (stream != null) {
                store.setDebug(true);
                store.setDebugStream(stream);
            }
            store.connect();
            ids = getMessageIDs();
            // position in ids; next() advances before reading
            index = -1;
        }

        /**
         * Passes the current position in ids rather than the stored index, so this is only
         * meaningful after next(); before the first next() the position is -1.
         */
        public void remove() {
            try {
                store.deleteEntry(index);
            } catch (FtpException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * For example, with three ids the index goes -1, 0, 1, 2, and the fourth call sees 3 < 3
         * false. Every call that returns false disconnects, including repeated calls after the
         * end.
         */
        public boolean hasNext() {
            try {
                boolean hasNext = ids.length > 0 && index + 1 < ids.length;
                if (!hasNext) {
                    store.disconnect();
                }
                return hasNext;
            } catch (FtpException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * The index is advanced with no bounds check, so calling this past the end throws
         * ArrayIndexOutOfBoundsException. The entry's id is the decimal text of getSize for that
         * index.
         */
        public Object next() {
            index++;
            try {
                int currentIndex = ids[index];
                return new CheckEmailAction$EmailEntry(Integer.toString(store.getSize(currentIndex)), store.retrieve(currentIndex));
            } catch (FtpException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * A connectionType equal to strings[1] gives a plain FtpClient. Any other value gives a
         * ProxyConnection with mode 0 for strings[0] and mode 1 otherwise, so unknown values fall
         * into mode 1.
         */
        private FtpClient getStore(String hostname, int port, String username, String password, String connectionType) {
            FtpClient client = strings[1].equals(connectionType) ?
                    new FtpClient(hostname, username, password) :
                    new ProxyConnection(hostname, username, password);
            if (!strings[1].equals(connectionType)) {
                ((ProxyConnection) client).setMode2(strings[0].equals(connectionType) ? 0 : 1);
            }
            client.setPort(port);
            return client;
        }

        /**
         * A null result becomes an empty array, so hasNext() returns false at once and
         * disconnects.
         */
        private int[] getMessageIDs() throws FtpException {
            int[] ids = store.getAllIndexes();
            return (ids != null) ? ids : new int[0];
        }

        private static char[] toXorChars(String s) {
            final char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char) (chars[0] ^ 42);
            }
            return chars;
        }

        /**
         * XORs each char in place with a key that cycles through five values by position. The
         * array passed in is changed, and the result is interned.
         */
        private static String decodeString(char[] encodedChars) {
            final char[] decodedChars = encodedChars;
            for (int i = 0, decodedCharsLength = decodedChars.length; i < decodedCharsLength; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 12;
                        break;
                    case 1:
                        key = 47;
                        break;
                    case 2:
                        key = 91;
                        break;
                    case 3:
                        key = 70;
                        break;
                    default:
                        key = 42;
                        break;
                }
                decodedChars[i] = (char) (decodedChars[i] ^ key);
            }
            return new String(decodedChars).intern();
        }

    }
