package com.elrorio.filetransfer;

public class FileTransferRenameFileEvent extends FileTransferEvent {

    private final String oldFile;
    private final String newFile;
    private final String path;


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

    public void accept(FileTransferListener listener) {
        listener.renameFile(this);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[1]).append(oldFile).append('\'');
        sb.append(strings[2]).append(newFile).append('\'');
        sb.append(strings[0]).append(path).append('\'');
        return sb.append('}').toString();
    }


    private static final String[] strings = new String[3];

    static {
        String str = "";
        int idx = 0;
        int index = str.length();
        int i = -1;
        int num = 8;
        while (true) {
            i++;
            char[] chars = str.substring(i, i + num).toCharArray();
            for (int i1 = 0, len = chars.length; i1 < len; i1++) {
                final char c = chars[i1];
                int key = 'k';
                switch (i1 % 7) {
                    case 0:
                        key ^= 53;
                        break;
                    case 1:
                        key ^= 109;
                        break;
                    case 2:
                        key ^= 62;
                        break;
                    case 3:
                        key ^= 38;
                        break;
                    case 4:
                        key ^= 43;
                        break;
                    case 5:
                        key ^= 72;
                        break;
                    default:
                        key ^= 88;
                        break;
                }
                chars[i1] = (char) (c ^ key);
            }
            String decryptedString = new String(chars).intern();
            strings[idx++] = decryptedString;
            i += num;
            if (i < index) {
                num = str.charAt(i);
            } else {
                break;
            }
        }
    }
}
