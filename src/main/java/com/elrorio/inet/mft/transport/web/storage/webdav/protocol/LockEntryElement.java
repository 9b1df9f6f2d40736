package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;

public class LockEntryElement
extends XmlElement {

    private static final String elementName = decode(toChars(""));

    public LockEntryElement(Lock.Scope scope, Lock.Type type) {
        super(elementName);

        children.add(new LockScopeElement(scope));
        children.add(new LockTypeElement(type));
    }

    private static char[] toChars(String s) {
        char[] chars;
        int length = (chars = s.toCharArray()).length;
        if (length < 2) {
            chars[0] ^= 2;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 121);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 4);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 33);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 38);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 2);
            }
        }


        return (new String(chars)).intern();
    }
}
