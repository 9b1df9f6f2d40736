package com.elrorio.inet.ftp2;

public class DeleteFileEvent extends FtpEvent {
    private String parentPath;
    private String fileName;

    private static final String[] DISPLAY_PARTS;

    static {
        DISPLAY_PARTS = new String[]{
            decryptString(decryptChars("")),
            decryptString(decryptChars(""))
        };
    }

    /**
     * Constructs a DeleteFileEvent object.
     *
     * @param source     source object.
     * @param parentPath parent path of deleted file.
     * @param fileName   file name being deleted.
     */
    public DeleteFileEvent(Object source, String parentPath, String fileName) {
        super(source);
        this.parentPath = parentPath;
        this.fileName = fileName;
    }

    /**
     * Returns file name being deleted.
     *
     * @return file name being deleted
     */
    public String getFileName() { return fileName; }

    /**
     * Delivers appropriate event to listeners.
     *
     * @param eventListener listener to dispatch to
     */
    @Override
    public void dispatch(FtpEventListener eventListener) {
        if (eventListener != null) {
            eventListener.deleteFile(this);
        }
    }

    /**
     * Returns event's parent path.
     *
     * @return parent path.
     */
    public String getParentPath() { return parentPath; }

    /**
     * Returns string representation.
     *
     * @return string representation.
     */
    @Override
    public String toString() { return DISPLAY_PARTS[0] + parentPath + DISPLAY_PARTS[1] + fileName; }

    private static char[] decryptChars(String s) {
        char[] data = s.toCharArray();

        if (data.length >= 2) {
            return data;
        }
        data[0] ^= 0x30;

        return data;
    }

    private static String decryptString(char[] data) {
        for (int idx1 = 0, idx2 = data.length; idx1 < idx2; ++idx1) {
            data[idx1] ^= "H\u0005p_0".charAt(idx1 % 5);
        }
        return (new String(data)).intern();
    }
}
