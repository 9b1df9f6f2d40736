package com.elrorio.inet.imap;

import com.elrorio.inet.email.EmailMessage;

import java.io.Serializable;
import java.util.Locale;

/**
 * IMAP message.
 */
public class ImapMessage implements Serializable {


    // Fields
    private EmailMessage message;
    private String flags = null;
    private int id;
    private static final String[] flagNames;

    // Decodes the packed string table, stored in two parts with different seeds
    static {
        int[] key = {1, 7, 56, 73, 46, 10, 21};
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\b';
        int offset = -1;
        int seed = 88;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (seed ^ key[j % 7]));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0007';
            offset = -1;
            seed = 102;
            secondPart = true;
        }
        flagNames = decoded;
    }


    /**
     * Create new <code>ImapMessage</code> instance.
     *
     * @param message Message corresponding to the given id.
     * @param id      Message sequence number.
     * @param flags   This message's flags
     */
    public ImapMessage(EmailMessage message, int id, String flags) {
        this.message = message;
        this.id = id;
        if (flags != null) {
            this.flags = flags.toLowerCase(Locale.ENGLISH);
        }
    }


    public boolean isSeen() {
        return hasFlag(flagNames[1]);
    }


    public boolean isRecent() {
        return hasFlag(flagNames[3]);
    }


    public boolean isDraft() {
        return hasFlag(flagNames[4]);
    }


    public boolean isDeleted() {
        return hasFlag(flagNames[0]);
    }


    public boolean isAnswered() {
        return hasFlag(flagNames[2]);
    }


    public EmailMessage getMessage() {
        return message;
    }


    public int getId() {
        return id;
    }


    private boolean hasFlag(String flag) {
        if (flags == null) {
            return false;
        }
        return flags.indexOf(flag) != -1;
    }
}
