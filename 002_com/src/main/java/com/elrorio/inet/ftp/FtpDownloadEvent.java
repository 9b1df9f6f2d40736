package com.elrorio.inet.ftp;

public class FtpDownloadEvent extends FtpEvent {
    private static String[] labels;
    private String filename;
    private long size;
    private long time;

    // decode the obfuscated message parts
    static {
        String[] encoded = {"", "", "", ""};
        labels = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 34;
                        break;
                    case 1:
                        key = 54;
                        break;
                    case 2:
                        key = 38;
                        break;
                    case 3:
                        key = 28;
                        break;
                    default:
                        key = 109;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            labels[n] = new String(chars).intern();
        }
    }

    public FtpDownloadEvent(Object source, String filename, long size, long time) {

        super(source);

        this.filename = filename;
        this.size = size;
        this.time = time;
    }

    public String getFilename() {

        return filename;
    }

    public long getSize() {

        return size;
    }

    public long getTime() {

        return time;
    }

    public void accept(FtpListener listener) {

        if (listener == null) {

            return;
        }

        listener.download(this);
    }

    public String toString() {

        return labels[1] + filename + labels[2] + size + labels[3] + time + labels[0];
    }
}
