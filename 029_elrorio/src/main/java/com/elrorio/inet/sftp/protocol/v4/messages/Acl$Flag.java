package com.elrorio.inet.sftp.protocol.v4.messages;

public class Acl$Flag {

    public final boolean fileInheritAce;
    public final boolean directoryInheritAce;
    public final boolean noPropagateInheritAce;
    public final boolean inheritOnlyAce;
    public final boolean successfulAccessAceFlag;
    public final boolean failedAccessAceFlag;
    public final boolean identifierGroup;
    private static final String[] flagLabels;

    // Decodes the labels used by toString()
    static {
        String[] labels = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 17;
        int position = -1;
        int key = 43;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int salt;
                switch (j % 7) {
                    case 0:
                        salt = 59;
                        break;
                    case 1:
                        salt = 69;
                        break;
                    case 2:
                        salt = 19;
                        break;
                    case 3:
                        salt = 43;
                        break;
                    case 4:
                        salt = 22;
                        break;
                    case 5:
                        salt = 58;
                        break;
                    default:
                        salt = 4;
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
            segmentLength = 18;
            position = -1;
            key = 79;
            secondPart = true;
        }

        flagLabels = labels;
    }

    public Acl$Flag(boolean fileInheritAce, boolean directoryInheritAce, boolean noPropagateInheritAce, boolean inheritOnlyAce, boolean successfulAccessAceFlag, boolean failedAccessAceFlag, boolean identifierGroup) {
        this.fileInheritAce = fileInheritAce;
        this.directoryInheritAce = directoryInheritAce;
        this.noPropagateInheritAce = noPropagateInheritAce;
        this.inheritOnlyAce = inheritOnlyAce;
        this.successfulAccessAceFlag = successfulAccessAceFlag;
        this.failedAccessAceFlag = failedAccessAceFlag;
        this.identifierGroup = identifierGroup;
    }

    @Override
    public String toString() {
        return flagLabels[6] + this.fileInheritAce + flagLabels[1] + this.directoryInheritAce + flagLabels[3] + this.noPropagateInheritAce + flagLabels[0] + this.inheritOnlyAce + flagLabels[4] + this.successfulAccessAceFlag + flagLabels[2] + this.failedAccessAceFlag + flagLabels[5] + this.identifierGroup + '}';
    }

}
