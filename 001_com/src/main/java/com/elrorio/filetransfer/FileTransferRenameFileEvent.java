package com.elrorio.filetransfer;

public class FileTransferRenameFileEvent extends FileTransferEvent {

    private final String oldFile;
    private final String newFile;
    private final String path;
    private static final String[] TEXTS;

    // Decodes the string table used by toString()
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '&';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 127;
                        break;
                    case 1:
                        key = 27;
                        break;
                    case 2:
                        key = 102;
                        break;
                    case 3:
                        key = 39;
                        break;
                    case 4:
                        key = 12;
                        break;
                    case 5:
                        key = 21;
                        break;
                    default:
                        key = 124;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (6 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
            } else {
                break;
            }
        }
        TEXTS = decoded;
    }

    public FileTransferRenameFileEvent(FileTransfer source, String oldFile, String newFile, String path) {
        super(source);
        this.oldFile = oldFile;
        this.newFile = newFile;
        this.path = path;
    }

    public String getOldFile() {
        return oldFile;
    }

    public String getNewFile() {
        return newFile;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void accept(FileTransferListener listener) {
        listener.renameFile(this);
    }

    @Override
    public String toString() {
        return TEXTS[0] + oldFile + '\'' +
               TEXTS[2] + newFile + '\'' +
               TEXTS[1] + path + '\'' +
               '}';
    }
}
