package com.elrorio.inet.imap;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.Serializable;
import java.util.Locale;

public class ImapMessage implements Serializable
{
    private EmailMessage email;
    private int messageNumber;
    private String flags;
    private static final String[] flagNames;

    public ImapMessage(EmailMessage email, int messageNumber, String flags)
    {
        Message[] state = ImapException.getMessageState();
        this.flags = null;
        this.email = email;
        if (state == null)
        {
            this.messageNumber = messageNumber;
            if (flags == null)
            {
                return;
            }
        }
        this.flags = flags.toLowerCase(Locale.ENGLISH);
    }

    public boolean isAnswered()
    {
        return hasFlag(flagNames[1]);
    }

    public boolean isDeleted()
    {
        return hasFlag(flagNames[0]);
    }

    public boolean isDraft()
    {
        return hasFlag(flagNames[3]);
    }

    public boolean isRecent()
    {
        return hasFlag(flagNames[2]);
    }

    public boolean isSeen()
    {
        return hasFlag(flagNames[4]);
    }

    public EmailMessage getMessage()
    {
        return email;
    }

    public int getId()
    {
        return messageNumber;
    }

    private boolean hasFlag(String flag)
    {
        Message[] state = ImapException.getMessageState();
        if (state == null)
        {
            if (flags == null)
            {
                return false;
            }
            return flags.indexOf(flag) != -1;
        }
        return (flags.indexOf(flag) & 1) != 0;
    }

    // Decodes the packed string table.
    static
    {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 8;
        int offset = -1;
        int key = 57;
        boolean secondPart = false;
        while (true)
        {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                int mask;
                switch (pos % 7)
                {
                case 0:
                    mask = 44;
                    break;

                case 1:
                    mask = 53;
                    break;

                case 2:
                    mask = 23;
                    break;

                case 3:
                    mask = 1;
                    break;

                case 4:
                    mask = 4;
                    break;

                case 5:
                    mask = 25;
                    break;

                default:
                    mask = 106;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            }

            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart)
            {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 6;
            offset = -1;
            key = 61;
            secondPart = true;
        }

        flagNames = decoded;
    }
}
