package com.elrorio.inet.lb.subsystems.audit;

import com.elrorio.inet.lb.subsystems.gui.CompoundFrameSubview;
import com.elrorio.util.Resources;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AuditSubview extends CompoundFrameSubview {

    private static Icon icon;

    private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    static {
        icon = new ImageIcon(AuditSubview.class.getResource(decode(toChars(""))), "");
    }

    public AuditSubview() {
        super(strings[0], new Resources(strings[1]), strings[2], icon);
    }

    // First step of restoring an encoded string constant.
    private static char[] toChars(String value) {
        char[] book = value.toCharArray();
        if (book.length < 2) {
            book[0] ^= 0x5;
        }
        return book;
    }

    // Second step: XORs every character with a repeating five-value key.
    private static String decode(char[] book) {
        for (int i = 0; i < book.length; i++) {
            int key1 = 0;
            switch (i % 5) {
                case 0:
                    key1 = 93;
                    break;
                case 1:
                    key1 = 23;
                    break;
                case 2:
                    key1 = 104;
                    break;
                case 3:
                    key1 = 79;
                    break;
                default:
                    key1 = 5;
            }
            book[i] ^= key1;
        }
        return new String(book).intern();
    }
}
