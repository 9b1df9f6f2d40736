package com.elrorio.ftpapplet;

public class SettingsDialogThread extends Thread {

    static final boolean DLG_MODAL = true;
    private static final String title = decodeString('#', toXorChars(""));
    String[] arguments;
    AppContext owner;

    public SettingsDialogThread(AppContext context, String[] arguments) {
        super();
        this.owner = context;
        this.arguments = arguments;
    }

    @Override
    public void run() {
        AppFrame frame = new AppFrame();
        new ConfirmDialog(owner, DLG_MODAL, frame, owner.getLocalizedText(title)).setVisible(true);
    }
    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'q';
        }
        return chars;
    }

    private static String decodeString(int chr, char[] chars) {
        int length = chars.length;
        char[] cArr = chars;
        int i = chr;
        int i2 = 0;

        while (length > i2) {
            cArr[i2] = (char) (cArr[i2] ^ (i ^ (i2 % 7 == 0 ? '\u0016' :
                    i2 % 7 == 1 ? '\u0017' :
                    i2 % 7 == 2 ? 'g' :
                    i2 % 7 == 3 ? 'V' :
                    i2 % 7 == 4 ? '\u007f' :
                    i2 % 7 == 5 ? '_' :
                    'q')));
            i2++;
        }
        return new String(cArr).intern();
    }
}
