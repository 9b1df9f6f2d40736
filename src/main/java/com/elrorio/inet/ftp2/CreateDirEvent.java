package com.elrorio.inet.ftp2;

public class CreateDirEvent extends FtpEvent {
    private String parentPath;
    private String dirName;

    private static final String[] DISPLAY_PARTS;

    static {
        DISPLAY_PARTS = new String[]{
            decryptString(decryptChars("")),
            decryptString(decryptChars(""))
        };
    }

    /**
     * Constructs a CreateDirEvent object.
     *
     * @param source     source object.
     * @param parentPath parent path of the created directory.
     * @param dirName    directory being created.
     */
    public CreateDirEvent(Object source, String parentPath, String dirName) {
        super(source);
        this.parentPath = parentPath;
        this.dirName = dirName;
    }

    /**
     * Delivers the event.
     *
     * @param eventListener listener to dispatch to
     */
    @Override
    public void dispatch(FtpEventListener eventListener) {
        if (eventListener != null) {
            eventListener.createDir(this);
        }
    }

    /**
     * Returns parent path.
     *
     * @return parent path.
     */
    public String getParentPath() { return parentPath; }

    /**
     * Returns created directory.
     *
     * @return directory created.
     */
    public String getDirName() { return dirName; }

    /**
     * Returns string representation.
     *
     * @return string representation.
     */
    @Override
    public String toString() {
        return DISPLAY_PARTS[1] + parentPath + DISPLAY_PARTS[0] + dirName;
    }

    private static char[] decryptChars(String s) {
        char[] data = s.toCharArray();

        if (data.length >= 2) {
            return data;
        }
        data[0] ^= 0x8;

        return data;
    }

    private static String decryptString(char[] data) {
        for (int idx1 = 0, idx2 = data.length; idx1 < idx2; ++idx1) {
            data[idx1] ^= "Dh8\u0015\b".charAt(idx1 % 5);
        }
        return (new String(data)).intern();
    }
}
