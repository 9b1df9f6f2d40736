package com.elrorio.inet.ftp;

/**
* Event generated when a file is renamed.
*/
public class FtpRenameFileEvent extends FtpEvent  {

    private String oldName;
    private String newName;
    private String path;
    private static final String[] strings;
    static {
        String[] s = new String[3];
        s[0] = decodeString(seedChars(""));
        s[1] = decodeString(seedChars(""));
        s[2] = decodeString(seedChars(""));
        strings = s;
    }

    /**
    * Constructs a new FtpRenameFileEvent object.
    * 
    * @param sourceIn where the event occurred
    * @param oldNameIn original file name
    * @param newNameIn name the file has been renamed to
    * @param pathIn path of the file
    */
    public FtpRenameFileEvent(Object sourceIn, String oldNameIn, String newNameIn, String pathIn) {
        super(sourceIn);
        oldName = oldNameIn;
        newName = newNameIn;
        path = pathIn;

    }

    /**
    * Passes this event to the renameFile method of the given listener,
    * if the listener is not null.
    * @param target listener to receive the event
    */
    @Override
    public void accept(FtpListener target) {
        if (target != null) {
            target.renameFile(this);
        }
    }

    /**
    * Return file Path.
    */
    public String getPath() {
        return path;
    }

    /**
    * Return the old file name.
    */
    public String getOldName() {
        return (oldName);
    }

    /**
    * Return the new file name.
    */
    public String getNewName() {
        return (newName);

    }

    /**
    * Returns a string containing the old name, the new name and the path.
    */
    @Override
    public String toString() {
        return strings[2] + oldName + strings[1] + newName + strings[0] + path;
    }

    private static char[] seedChars(final String seedCharsIn) {
        char[] s = seedCharsIn.toCharArray();
        if (s.length < 2) {
            s[0] ^= 'N';
        }
        return s;
    }

    private static String decodeString(final char[] in) {
        char[] s = in;
        for (int i = 0, l; i > (l = s.length) || i < l; i++) {
            switch (i % 5) {
                case 0:
                    s[i] ^= '{';
                    break;
                case 1:
                    s[i] ^= '>';
                    break;
                case 2:
                    s[i] ^= 'b';
                    break;
                case 3:
                    s[i] ^= 17;
                    break;
                default:
                    s[i] ^= 'N';
            }
        }
        return new String(s).intern();
    }
}
