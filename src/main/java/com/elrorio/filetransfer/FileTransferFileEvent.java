package com.elrorio.filetransfer;

public class FileTransferFileEvent extends FileTransferEvent {

    private final String path;
    private final String name;
    private final String owner;
    private final int size;
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[4];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int position = -1;
        outer:
        while (true) {
            int key = 71;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '\u0007';
                        position = -1;
                        break;
                }
                key = 19;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public FileTransferFileEvent(FileTransfer fileTransfer, String path, String name, String owner, int size) {
        super(fileTransfer);
        this.path = path;
        this.name = name;
        this.owner = owner;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public long getSize() {
        return size;
    }

    @Override
    public void accept(FileTransferListener listener) {
        if (listener instanceof FileEventListener) {
            ((FileEventListener) listener).onFileEvent(this);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[3]).append(path).append('\'');
        sb.append(STRINGS[0]).append(name).append('\'');
        sb.append(STRINGS[1]).append(owner).append('\'');
        sb.append(STRINGS[2]).append(size);
        sb.append('}');
        return sb.toString();
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 48;
                    break;
                case 3:
                    mask = 12;
                    break;
                case 4:
                    mask = 117;
                    break;
                case 5:
                    mask = 71;
                    break;
                default:
                    mask = 111;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
