package com.elrorio.inet.ftp2;

public class ChangeDirEvent extends FtpEvent {
    private String directory;

    private static final String displayPrefix;

    static {
        displayPrefix = decryptString(decryptChars(""));
    }

    /**
     * Constructs a ChangeDirEvent object.
     *
     * @param source    source object.
     * @param directory destination directory.
     */
    public ChangeDirEvent(Object source, String directory) {
        super(source);
        this.directory = directory;
    }

    /**
     * Delivers appropriate event to listeners.
     *
     * @param eventListener listener to dispatch to
     */
    @Override
    public void dispatch(FtpEventListener eventListener) {
        if (eventListener != null) {
            eventListener.changeDir(this);
        }
    }

    /**
     * Returns target directory.
     *
     * @return target directory.
     */
    public String getDirectory() { return directory; }

    @Override
    public String toString() {
        return displayPrefix + directory;
    }

    private static char[] decryptChars(String s) {
        char[] data = s.toCharArray();

        if (data.length >= 2) {
            return data;
        }
        data[0] ^= 0x72;

        return data;
    }

    private static String decryptString(char[] data) {
        for (int idx1 = 0, idx2 = data.length; idx1 < idx2; ++idx1) {
            data[idx1] ^= ">\t|{r".charAt(idx1 % 5);
        }
        return (new String(data)).intern();
    }
}
