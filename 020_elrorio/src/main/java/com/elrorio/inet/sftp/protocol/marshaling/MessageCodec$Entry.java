/*
 * Pairs one SFTP message code with the codec that reads and writes that message's body, and with
 * the message classes that codec serves. MessageCodec indexes each entry twice: by code when
 * reading and by every listed class when writing. Fields are public and final. The constructor
 * passes the class array and the codec through FtpEventListener.notNull before storing them.
 */
package com.elrorio.inet.sftp.protocol.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.FtpEventListener;
import com.elrorio.util.io.Codec;

import java.util.Arrays;

public class MessageCodec$Entry {

    /**
     * This is the single code byte written ahead of the body on the wire. MessageCodec writes it
     * through a (byte) cast, so only the low 8 bits survive; for example, 257 goes out as 1.
     */
    public final int messageCode;
    public final Codec<Message> codec;
    /**
     * Every class listed here maps back to this entry on write, so several message classes can
     * share one codec. The varargs array is stored as given.
     */
    public final Class[] messageClasses;

    public MessageCodec$Entry(int messageCode, Codec<Message> codec, Class... messageClasses) {
        this.messageCode = messageCode;
        FtpEventListener.notNull(messageClasses);
        this.messageClasses = messageClasses;
        FtpEventListener.notNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        // Builds a brace-closed description from the fragments in strings, in this order: the
        // code, then the codec, then the class list rendered by Arrays.toString.
        return new StringBuilder()
                .append(strings[2]).append(messageCode)
                .append(strings[1]).append(codec)
                .append(strings[0]).append(Arrays.toString(messageClasses))
                .append('}')
                .toString();
    }

    public static void setStringTable(String[] stringTable) {
        MessageCodec$Entry.stringTable = stringTable;
    }

    public static String[] getStringTable() {
        return stringTable;
    }

    private static String[] stringTable;

    /**
     * Filled once by the static initializer below; toString reads indexes 2, 1 and 0 in that
     * order.
     */
    private static final String[] strings;

    // decodes the string table
    static {
        String[] sa = new String[3];
        int i = 0;
        String sv = "";
        int sl = sv.length();
        setStringTable(null);
        char cc = '\u0011';
        int cl = -1;
        while (true) {
            cl++;
            char[] c = sv.substring(cl, cl + cc).toCharArray();
            for (int j = 0; j < c.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 3;
                        break;
                    case 1:
                        key = 4;
                        break;
                    case 2:
                        key = 104;
                        break;
                    case 3:
                        key = 109;
                        break;
                    case 4:
                        key = 117;
                        break;
                    case 5:
                        key = 51;
                        break;
                    default:
                        key = 27;
                        break;
                }
                c[j] = (char) (c[j] ^ (89 ^ key));
            }
            sa[i++] = new String(c).intern();
            if ((cl += cc) < sl) {
                cc = sv.charAt(cl);
                continue;
            }
            break;
        }
        strings = sa;
    }
}
