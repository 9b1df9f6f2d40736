/*
 * Iterates over the messages of a POP3 mailbox as a java.util.Iterator. The constructor creates
 * and connects the client and reads the message count once. next() walks message numbers 1 to
 * count and builds an EmailEntry from the message's id and content. hasNext() disconnects once it
 * returns false, and remove() deletes the message at the current number. POPExceptions are
 * rethrown as RuntimeException.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.b.POPException;
import com.elrorio.inet.b.Pop3Client;
import com.elrorio.inet.popssl.SecurePOPStore;

import java.io.PrintStream;
import java.util.Iterator;

class CheckEmailAction$POPMessages implements Iterator {

        private final Pop3Client store;
        private final int count;
        private int index;
        /**
         * The two connection-type names that createImpl compares against its connectionType
         * argument.
         */
        private static final String[] strings = {decodeString(toXorChars("")), decodeString(toXorChars(""))};

        /**
         * The count is read once after connect(), so messages that arrive later are not visited.
         */
        public CheckEmailAction$POPMessages(String hostname, int port, String username, String password, String connectionType, PrintStream stream) throws POPException {
            store = createImpl(hostname, port, username, password, connectionType);
            if (stream != null) {
                store.setDebug(true);
                store.setDebugStream(stream);
            }
            store.connect();
            count = store.getMessageCount();
            // message numbers start at 1; next() advances before reading
            index = 0;
        }

        /**
         * Deletes the message numbered by the current index, so it must follow next(); before the
         * first next() the index is 0.
         */
        public void remove() {
            try {
                store.deleteMessage(index);
            } catch (POPException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * For example, with count 2 the index goes 0, 1, 2 and the third call sees 2 < 2 false. A
         * count of 0 ends at once. Every false result disconnects again.
         */
        public boolean hasNext() {
            try {
                boolean hasMessages = count > 0 && index < count;
                if (!hasMessages) {
                    store.disconnect();
                }
                return hasMessages;
            } catch (POPException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * The number is advanced first, so the first call reads message 1 and the last reads
         * message count.
         */
        public Object next() {
            ++index;
            try {
                return new CheckEmailAction$EmailEntry(store.getMessageId(index), store.getMessage(index));
            } catch (POPException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * strings[0] selects a plain Pop3Client. Any other value selects a SecurePOPStore in mode
         * 0 for strings[1] and mode 1 otherwise.
         */
        private Pop3Client createImpl(String hostname, int port, String username, String password, String connectionType) {
            Pop3Client store = strings[0].equals(connectionType) ?
                    new Pop3Client(hostname, username, password) :
                    new SecurePOPStore(hostname, username, password);
            if (!strings[0].equals(connectionType)) {
                ((SecurePOPStore) store).setConnectionMode(strings[1].equals(connectionType) ? 0 : 1);
            }
            store.setPort(port);
            return store;
        }

        private static char[] toXorChars(String s) {
            final char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char) (chars[0] ^ 53);
            }
            return chars;
        }

        /**
         * XORs each char in place with a key that cycles through five values by position, then
         * interns the result.
         */
        private static String decodeString(char[] encodedChars) {
            final char[] decodedChars = encodedChars;
            for (int i = 0, decodedCharsLength = decodedChars.length; i < decodedCharsLength; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 61;
                        break;
                    case 1:
                        key = 112;
                        break;
                    case 2:
                        key = 109;
                        break;
                    case 3:
                        key = 73;
                        break;
                    default:
                        key = 53;
                        break;
                }
                decodedChars[i] = (char) (decodedChars[i] ^ key);
            }
            return new String(decodedChars).intern();
        }

    }
