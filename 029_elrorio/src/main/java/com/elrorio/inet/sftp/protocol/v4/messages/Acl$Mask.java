package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.util.Preconditions;

public class Acl$Mask {

    public final boolean readData;
    public final boolean listDirectory;
    public final boolean writeData;
    public final boolean addFile;
    public final boolean appendData;
    public final boolean addSubdirectory;
    public final boolean readNamedAttrs;
    public final boolean writeNamedAttrs;
    public final boolean execute;
    public final boolean deleteChild;
    public final boolean readAttributes;
    public final boolean writeAttributes;
    public final boolean delete;
    public final boolean readAcl;
    public final boolean writeAcl;
    public final boolean writeOwner;
    public final boolean synchronize;
    private static final String[] maskLabels;

    // Decodes the labels used by toString()
    static {
        String[] labels = new String[17];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 17;
        int position = -1;
        int key = 7;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int salt;
                switch (j % 7) {
                    case 0:
                        salt = 97;
                        break;
                    case 1:
                        salt = 30;
                        break;
                    case 2:
                        salt = 39;
                        break;
                    case 3:
                        salt = 71;
                        break;
                    case 4:
                        salt = 92;
                        break;
                    case 5:
                        salt = 74;
                        break;
                    default:
                        salt = 87;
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
            segmentLength = 10;
            position = -1;
            key = 88;
            secondPart = true;
        }

        maskLabels = labels;
    }

    public Acl$Mask(boolean readData, boolean listDirectory, boolean writeData, boolean addFile, boolean appendData, boolean addSubdirectory, boolean readNamedAttrs, boolean writeNamedAttrs, boolean execute, boolean deleteChild, boolean readAttributes, boolean writeAttributes, boolean delete, boolean readAcl, boolean writeAcl, boolean writeOwner, boolean synchronize) {
        this.readData = readData;
        this.listDirectory = listDirectory;
        this.writeData = writeData;
        this.addFile = addFile;
        this.appendData = appendData;
        this.addSubdirectory = addSubdirectory;
        this.readNamedAttrs = readNamedAttrs;
        this.writeNamedAttrs = writeNamedAttrs;
        this.execute = execute;
        this.deleteChild = deleteChild;
        this.readAttributes = readAttributes;
        this.writeAttributes = writeAttributes;
        this.delete = delete;
        this.readAcl = readAcl;
        this.writeAcl = writeAcl;
        this.writeOwner = writeOwner;
        this.synchronize = synchronize;
    }

    @Override
    public String toString() {
        Preconditions[] preconditions = SshFxpExtended.flowPreconditions();
        String result = maskLabels[1] + this.readData + maskLabels[7] + this.listDirectory + maskLabels[12] + this.writeData + maskLabels[10] + this.addFile + maskLabels[13] + this.appendData + maskLabels[2] + this.addSubdirectory + maskLabels[0] + this.readNamedAttrs + maskLabels[11] + this.writeNamedAttrs + maskLabels[15] + this.execute + maskLabels[4] + this.deleteChild + maskLabels[3] + this.readAttributes + maskLabels[9] + this.writeAttributes + maskLabels[8] + this.delete + maskLabels[16] + this.readAcl + maskLabels[6] + this.writeAcl + maskLabels[5] + this.writeOwner + maskLabels[14] + this.synchronize + '}';
        if (preconditions != null) {
            Preconditions.setFlowState(new int[1]);
        }

        return result;
    }

}
