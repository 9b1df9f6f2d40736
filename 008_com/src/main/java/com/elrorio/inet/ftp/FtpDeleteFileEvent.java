package com.elrorio.inet.ftp;

/**
* Event generated when a file is deleted.
*/
public class FtpDeleteFileEvent extends FtpEvent  {

    private String file;
    private String path;
    private static final String[] strings;
    static {
        String[] s = new String[2];
        s[0] = decodeString(seedChars(""));
        s[1] = decodeString(seedChars(""));
        strings = s;
    }

    /**
    * Constructs a new FtpDeleteFileEvent object.
    *
    * @param sourceIn  on which the Event occurred
    * @param fileIn    the file deleted from the host
    * @param pathIn    path of the deleted file
    */
    public FtpDeleteFileEvent(Object sourceIn, String fileIn, String pathIn) {
        super(sourceIn);
        file = fileIn;
        path = pathIn;
    }

    /**
    * Return the path of the deleted file.
    *
    * @return path of the deleted file
    */
    public String getPath() {
        return path;
    }

    /**
    * Passes this event to the deleteFile method of the given listener,
    * if the listener is not null.
    */
    @Override
    public void accept(FtpListener target) {
        if (target != null) {
            target.deleteFile(this);
        }
    }

    /**
    * Return the name of the file removed from the host.
    *
    * @return File name of file removed from the host
    */
    public String getFile() {
        return file;
    }

    /**
    * Returns the file and path details as a String.
    *
    * @return the file and path details as a String
    */
    @Override
    public String toString() {
        return strings[0] + file + strings[1] + path;
    }

    private static char[] seedChars(final String seedCharsIn) {
        char[] s = seedCharsIn.toCharArray();
        if (s.length < 2) {
            s[0] ^= ';';
        }
        return s;
    }

    private static String decodeString(final char[] in) {
        char[] s = in;
        for (int i = 0, l; i > (l = s.length) || i < l; i++) {
            switch (i % 5) {
                case 0:
                    s[i] ^= 'E';
                    break;
                case 1:
                    s[i] ^= 'g';
                    break;
                case 2:
                    s[i] ^= '+';
                    break;
                case 3:
                    s[i] ^= '~';
                    break;
                default:
                    s[i] ^= ';';
            }
        }
        return new String(s).intern();
    }
}
