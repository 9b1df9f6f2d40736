package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;

import java.net.URI;

public class ActiveLockElement
extends XmlElement {

    private static final String[] elementNames = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    public ActiveLockElement(Lock lock) {
        super(elementNames[2]);

        lockScope(lock);
        lockType(lock);
        depth(lock);
        owner(lock);
        timeout(lock);
        lockToken(lock);
        lockRoot(lock);
    }

    private void timeout(Lock lock) {
        Long timeout = lock.timeout != null ? lock.timeout.getValue() : null;
        children.add(new TimeoutElement(timeout));
    }

    private void lockScope(Lock lock) {
        children.add(new LockScopeElement(lock.scope));
    }

    private void lockType(Lock lock) {
        children.add(new LockTypeElement(lock.type));
    }

    private void depth(Lock lock) {
        children.add(new DepthElement(lock.depth));
    }

    private void owner(Lock lock) {
        if (lock.owner != null) {
            children.add(new OwnerElement(lock.owner));
        }
    }

    private void lockToken(Lock lock) {
        if (lock.token != null) {
            HrefElement tokenElement = new HrefElement(URI.create(lock.token));
            children.add(new XmlElement(elementNames[1], tokenElement));

        }
    }

    private void lockRoot(Lock lock) {
        HrefElement pathElement = new HrefElement(URI.create(lock.path));
        children.add(new XmlElement(elementNames[0], pathElement));
    }

    private static char[] toChars(String s) {
        char[] chars;
        int length = (chars = s.toCharArray()).length;
        if (length < 2) {
            chars[0] ^= 97;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 21);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 38);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 4);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 33);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 97);
            }
        }


        return (new String(chars)).intern();
    }
}
