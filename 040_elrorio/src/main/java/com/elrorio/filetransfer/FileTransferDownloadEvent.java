package com.elrorio.filetransfer;

@SuppressWarnings({"unused", "WeakerAccess"})
public class FileTransferDownloadEvent extends FileTransferEvent {

    private final String filename;
    private final String path;
    private final String localPath;
    private final long size;
    private final long time;
    private final boolean interrupted;

    // codebeat:disable[ARITY]
    public FileTransferDownloadEvent(FileTransfer o, String filename, String path, String localPath, long size, long time, boolean interrupted) {
        super(o);
        this.filename = filename;
        this.path = path;
        this.localPath = localPath;
        this.size = size;
        this.time = time;
        this.interrupted = interrupted;
    }

    public FileTransferDownloadEvent(FileTransfer o, String filename, String path, String localPath, long size, long time) {
        this(o, filename, path, localPath, size, time, false);
    }
    // codebeat:enable[ARITY]

    public String getFilename() {
        return filename;
    }

    public String getPath() {
        return path;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    @Override
    public void accept(FileTransferListener fileTransferListener) {
        fileTransferListener.download(this);
    }

    @Override
    public String toString() {
        return labels[3]
                + filename
                + '\''
                + labels[5]
                + path
                + '\''
                + labels[2]
                + localPath
                + '\''
                + labels[1]
                + size
                + labels[0]
                + time
                + labels[4]
                + interrupted
                + '}';
    }

    private static final String[] labels;

    // decodes the labels used by toString from two length-prefixed sources
    static {
        String[] strings = new String[6];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char partLength = '\u0007';
        int position = -1;
        int key = 47;
        boolean secondSource = false;
        while (true) {
            position++;
            char[] chars = source.substring(position, position + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 67;
                        break;
                    }

                    case 1: {
                        mask = 127;
                        break;
                    }

                    case 2: {
                        mask = 73;
                        break;
                    }

                    case 3: {
                        mask = 2;
                        break;
                    }

                    case 4: {
                        mask = 87;
                        break;
                    }

                    case 5: {
                        mask = 33;
                        break;
                    }

                    default: {
                        mask = 58;
                        break;
                    }
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((position += partLength) < sourceLength) {
                partLength = source.charAt(position);
                continue;
            }
            if (secondSource) {
                break;
            }
            source = "";
            sourceLength = "".length();
            partLength = '\u000e';
            position = -1;
            key = 61;
            secondSource = true;
        }
        labels = strings;
    }
}
