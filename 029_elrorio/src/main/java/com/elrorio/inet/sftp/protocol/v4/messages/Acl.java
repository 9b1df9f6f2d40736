package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.util.Preconditions;

public class Acl {

    public final int type;
    public final Acl$Flag flag;
    public final Acl$Mask mask;
    public final String who;
    private static final String[] fieldLabels;

    // Decodes the labels used by toString()
    static {
        String[] labels = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 7;
        int position = -1;
        int key = 102;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int salt;
                switch (j % 7) {
                    case 0:
                        salt = 8;
                        break;
                    case 1:
                        salt = 98;
                        break;
                    case 2:
                        salt = 86;
                        break;
                    case 3:
                        salt = 27;
                        break;
                    case 4:
                        salt = 118;
                        break;
                    case 5:
                        salt = 91;
                        break;
                    default:
                        salt = 109;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ salt));
            }
            labels[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = 7;
            position = -1;
            key = 39;
            secondPart = true;
        }

        fieldLabels = labels;
    }

    public Acl(int type, Acl$Flag flag, Acl$Mask mask, String who) {
        this.type = type;
        Preconditions.checkNotNull(flag);
        this.flag = flag;
        Preconditions.checkNotNull(mask);
        this.mask = mask;
        Preconditions.checkNotNull((Object) who);
        this.who = who;
    }

    public Acl(AceType type, Acl$Flag flag, Acl$Mask mask, String who) {
        this(type.code, flag, mask, who);
    }

    @Override
    public String toString() {
        return fieldLabels[3] + this.type + fieldLabels[2] + this.flag + fieldLabels[0] + this.mask + fieldLabels[1] + this.who + '\'' + '}';
    }

}
