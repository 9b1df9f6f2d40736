package com.elrorio.inet.ftp;

/**
* Event generated when a download has completed.
*/
public class FtpDownloadEvent extends FtpEvent  {

    private static final String[] strings;
    static {
        String[] s = new String[4];
        s[0] = decodeString(seedChars(""));
        s[1] = decodeString(seedChars(""));
        s[2] = decodeString(seedChars(""));
        s[3] = decodeString(seedChars(""));
        strings = s;
    }

    private final String filename;
    private final String path;
    private final String localPath;
    private final long size;
    private final long time;

    /**
    * Constructs a new FtpDownloadEvent object.
    * @param sourceIn on which the Event initially occurred.
    * @param filenameIn of the downloaded file, without path
    * @param pathIn on the remote host
    * @param localPathIn on the local machine
    * @param sizeIn of the file downloaded
    * @param timeIn time value of the download
    */
    public FtpDownloadEvent(Object sourceIn, final String filenameIn, final String pathIn, final String localPathIn, long sizeIn, long timeIn) {
        super(sourceIn);
        filename = filenameIn;
        path = pathIn;
        localPath = localPathIn;
        size = sizeIn;
        time = timeIn;
    }

    /**
    * Return the filename of the downloaded file, without path.
    * @return String representing the downloaded file
    */
    public String getFilename() {
        return filename;
    }

    /**
    * Return the path on the remote host.
    * @return the path on the remote host
    */
    public String getPath() {
        return path;
    }

    /**
    * Return the path on the local machine.
    * @return the path on the local machine
    */
    public String getLocalPath() {
        return localPath;
    }

    /**
    * Return the size of the file downloaded.
    * @return size of the file downloaded
    */
    public long getSize() {
        return (size);
    }

    /**
    * Return the time value of the download.
    * @return time value
    */
    public long getTime() {
        return (time);
    }

    /**
    * Passes this event to the download method of the given listener,
    * if the listener is not null.
    * @param target is FtpListener target to receive event
    */
    @Override
    public void accept(FtpListener target) {
        if (target != null) {
            target.download(this);
        }
    }

    /**
    * Returns the filename, size, time and remote path as a String.
    */
    @Override
    public String toString() {
        return strings[0] + filename + strings[1] + size + strings[2] + time + strings[3] + path;
    }

    private static char[] seedChars(final String seedCharsIn) {
        char[] s = seedCharsIn.toCharArray();
        if (s.length < 2) {
            s[0] ^= 'Q';
        }
        return s;
    }

    private static String decodeString(final char[] in) {
        char[] s = in;
        for (int i = 0, l; i > (l = s.length) || i < l; i++) {
            switch (i % 5) {
                case 0:
                    s[i] ^= 'R';
                    break;
                case 1:
                    s[i] ^= 'L';
                    break;
                case 2:
                    s[i] ^= 9;
                    break;
                case 3:
                    s[i] ^= '`';
                    break;
                default:
                    s[i] ^= 'Q';
            }
        }
        return new String(s).intern();
    }
}
