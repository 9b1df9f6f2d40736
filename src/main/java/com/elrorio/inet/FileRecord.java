package com.elrorio.inet;

import com.elrorio.inet.ssh.protocol.messages.Message;

public class FileRecord
{
    public final String path;
    public final String name;
    public final String linkTarget;
    public final String owner;
    public final String group;
    public final String permissions;
    public final String month;
    public final String day;
    public final String sizeText;
    public final String yearOrTime;
    public final String fileName;
    private static final String[] LABELS;

    static {
        String[] labels = new String[10];
        int count = unpack("", '\u0017', 105, labels, 0);
        unpack("", '\t', 41, labels, count);
        LABELS = labels;
    }

    public FileRecord(String path, String name, String linkTarget, String owner, String group, String permissions, String month, String day, String sizeText, String yearOrTime, String fileName)
    {
        this.path = path;
        this.name = name;
        this.linkTarget = linkTarget;
        this.owner = owner;
        this.group = group;
        this.permissions = permissions;
        this.month = month;
        this.day = day;
        this.sizeText = sizeText;
        this.yearOrTime = yearOrTime;
        this.fileName = fileName;
    }

    public RemoteFileInfo toRemoteFile()
    {
        RemoteFileInfo rf = new RemoteFileInfo(this.fileName, parseSize(), "", "", "", "", "", false, false, "", 0, this.path);

        return rf;
    }

    @Override
    public String toString()
    {
        boolean toggle = DispatchableEvent.isDisabled();
        String string = LABELS[0] + this.name + '\'' + LABELS[7] + this.linkTarget + '\'' + LABELS[2] + this.owner + '\'' + LABELS[9] + this.group + '\'' + LABELS[3] + this.permissions + '\'' + LABELS[5] + this.month + '\'' + LABELS[4] + this.day + '\'' + LABELS[1] + this.sizeText + '\'' + LABELS[8] + this.yearOrTime + '\'' + LABELS[6] + this.fileName + '\'' + '}';
        if (!Message.getInitialized()) {
            DispatchableEvent.setEnabled(!toggle);
        }
        return string;
    }

    private long parseSize()
    {
        try
        {
            return Long.parseLong(this.sizeText);
        } catch (NumberFormatException ex) {
        }
        return 0L;
    }

    // Decodes a packed string of length-prefixed chunks into out, returning the next free index
    private static int unpack(String packed, int firstLength, int key, String[] out, int index) {
        int length = packed.length();
        int chunkLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            out[index++] = decode(key, toCharKey(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                return index;
            }
            chunkLength = packed.charAt(pos);
        }
    }

    private static char[] toCharKey(String coded) {
        char[] chuck = coded.toCharArray();
        if (chuck.length < 2) chuck[0] ^= (char) (int) 76;
        return chuck;
    }

    private static String decode(int key, char[] chuck) {
        for (int i = 0; i < chuck.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 103;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chuck[i] ^= (key ^ mask);
        }
        return new String(chuck).intern();
    }

    private static NumberFormatException passThrough(NumberFormatException cause) {
        return cause;
    }
}
