package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;

import java.util.Arrays;
import java.util.List;

/**
 * This class represents the property automatically maintained by the server
 * that identifies the lock types supported (and not supported) for the named
 * resource.
 */
public class SupportedLockProperty extends BaseDavProperty<List<Lock>> {

    private static final String tagName = unmask(toChars(""));

    public SupportedLockProperty(Lock... locks) {
        super(tagName, Arrays.asList(locks));
    }

    @Override
    public XmlElement toXml() {
        XmlElement xml = new XmlElement(name);
        for (Lock lock : value) {
            xml.children.add(new LockEntryElement(lock.scope, lock.type));
        }
        return xml;
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x68;
        }
        return cs;
    }

    // Reverses the XOR masking applied to embedded strings.
    private static String unmask(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 104;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
