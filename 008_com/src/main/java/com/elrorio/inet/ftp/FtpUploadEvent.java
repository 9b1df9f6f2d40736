package com.elrorio.inet.ftp;

/**
* Event generated when an upload has completed.
*/
public class FtpUploadEvent extends FtpEvent  {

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
    * Constructs a new FtpUploadEvent object.
    * @param sourceIn on which the Event initially occurred.
    * @param filenameIn of the uploaded file, without path
    * @param pathIn on the remote host
    * @param localPathIn on the local machine
    * @param sizeIn of the file uploaded
    * @param timeIn time value of the upload
    */
    public FtpUploadEvent(Object sourceIn, final String filenameIn, final String pathIn, final String localPathIn, long sizeIn, long timeIn) {
        super(sourceIn);
        filename = filenameIn;
        path = pathIn;
        localPath = localPathIn;
        size = sizeIn;
        time = timeIn;
    }

    /**
    * Return the filename of the uploaded file, without path.
    * @return String representing the uploaded file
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
    * Return the size of the file uploaded.
    * @return size of the file uploaded
    */
    public long getSize() {
        return (size);
    }

    /**
    * Return the time value of the upload.
    * @return time value
    */
    public long getTime() {
        return (time);
    }

    /**
    * Passes this event to the upload method of the given listener,
    * if the listener is not null.
    * @param target is FtpListener target to receive event
    */
    @Override
    public void accept(FtpListener target) {
        if (target != null) {
            target.upload(this);
        }
    }

    /**
    * Returns the filename, size, time and remote path as a String.
    */
    @Override
    public String toString() {
        return strings[0] + filename + strings[3] + size + strings[2] + time + strings[1] + path;
    }

    private static char[] seedChars(final String seedCharsIn) {
        char[] s = seedCharsIn.toCharArray();
        if (s.length < 2) {
            s[0] ^= 'k';
        }
        return s;
    }

    private static String decodeString(final char[] in) {
        char[] s = in;
        for (int i = 0, l; i > (l = s.length) || i < l; i++) {
            switch (i % 5) {
                case 0:
                    s[i] ^= 25;
                    break;
                case 1:
                    s[i] ^= '+';
                    break;
                case 2:
                    s[i] ^= 'q';
                    break;
                case 3:
                    s[i] ^= 'z';
                    break;
                default:
                    s[i] ^= 'k';
            }
        }
        return new String(s).intern();
    }
}
