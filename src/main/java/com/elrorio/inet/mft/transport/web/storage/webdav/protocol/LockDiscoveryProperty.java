package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;

import java.util.Arrays;
import java.util.List;

/**
 * LockDiscovery representation
 */
public class LockDiscoveryProperty
        extends BaseDavProperty<List<Lock>> {

    private static final String elementName = decode(toChars(""));

    /**
     * Construct a LockDiscovery instance
     *
     * @param locks LockDiscovery value
     */
    public LockDiscoveryProperty(Lock... locks) {
        super(elementName, Arrays.asList(locks));
    }

    @Override
    public XmlElement toXml() {
        XmlElement xmlElement = new XmlElement(name);
        for (Lock lock : value) {
            if (lock != null) {
                xmlElement.children.add(new ActiveLockElement(lock));
            }
        }
        return xmlElement;
    }

    private static char[] toChars(String s) {
        char[] chars;
        int length = (chars = s.toCharArray()).length;
        if (length < 2) {
            chars[0] ^= 95;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 19);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 6);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 99);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 24);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 95);
            }
        }


        return (new String(chars)).intern();
    }
}
