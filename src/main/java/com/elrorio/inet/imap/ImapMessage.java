package com.elrorio.inet.imap;

import com.elrorio.inet.email.EmailMessage;

import java.io.Serializable;
import java.util.Locale;

/**
 * An ImapMessage contains basic information about a message. This class holds the message, its id and its flags,
 * which can be queried with isSeen, isRecent, isDraft, isDeleted and isAnswered.
 * <P>
 *
 * @see com.elrorio.inet.imap.Imap
 */
public class ImapMessage implements Serializable {

    private static final String[] flagKeys;
    private String flags = null;
    private EmailMessage message;
    private int messageId;

    // Decodes the obfuscated string table.
    static {
        String[] values = new String[5];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0006';
        int index = -1;
        int key = 112;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            values[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '\b';
            index = -1;
            key = 57;
            lastPart = true;
        }
        flagKeys = values;
    }

    public ImapMessage(EmailMessage message, int messageId, String flags) {
        this.message = message;
        this.messageId = messageId;
        if (flags != null)
            this.flags = flags.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Checks if the message has the &quot;Seen&quot; flag set.
     * <P>
     *
     * @return true if the message has been read, false otherwise.
     */
    public boolean isSeen() {
        return hasFlag(flagKeys[4]);
    }

    /**
     * Checks if the message has the &quot;Recent&quot; flag set.
     * <P>
     *
     * @return true if the message is flagged as recent, false otherwise.
     */
    public boolean isRecent() {
        return hasFlag(flagKeys[2]);
    }

    /**
     * Checks if the message has the &quot;Draft&quot; flag set.
     * <P>
     *
     * @return true if the message is not complete, false otherwise.
     */
    public boolean isDraft() {
        return hasFlag(flagKeys[0]);
    }

    /**
     * Checks if the message has the &quot;Deleted&quot; flag set.
     * <P>
     *
     * @return true if the message is deleted, false otherwise.
     */
    public boolean isDeleted() {
        return hasFlag(flagKeys[3]);
    }

    /**
     * Checks to see if the message has had an answer flagged.
     * <P>
     *
     * @return true if the message has been answered.
     */
    public boolean isAnswered() {
        return hasFlag(flagKeys[1]);
    }

    /**
     * Returns the EmailMessage associated with this ImapMessage.
     * <P>
     *
     * @return the EmailMessage object.
     */
    public EmailMessage getMessage() {
        return message;
    }

    public int getId() {
        return messageId;
    }

    private boolean hasFlag(String flag) {
        if (flags == null)
            return false;
        return flags.indexOf(flag) != -1;
    }
}
