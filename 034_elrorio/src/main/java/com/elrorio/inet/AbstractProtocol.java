package com.elrorio.inet;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem;

/**
 * AbstractProtocol - most of the methods of classes, implementing Handler
 * interface need to register various classes on the Session object. In the
 * current context registering a serializer class will mean the following:
 * <p>
 * <p>1. The serializer object is bound to the session as attribute identified
 * through the unique type id of the protocol message, returned by method
 * Codec-getTypeId().
 * <p>
 * <p>2.The serializer object is bound to the session as attribute identified
 * through the unique message class, returned by method Codec-getMessageClasses(). This
 * will bind each returned class to the serializer.
 * <p>
 * <p>For this purpose another method registerAll() is introduced in the class,
 * which binds an array of Codec to the session passed as argument.
 * <p>
 * Besides this, methods for retrieving certain attributes is added to the
 * class.
 */

public abstract class AbstractProtocol implements Handler {

    /**
     * Registers each serializer of the array on the session.
     *
     * @param session the session which will hold the cache objects
     * @param codecs     array of known serializers
     */
    protected void registerAll(Session session, Codec2[] codecs) {
        for (int i = 0; i < codecs.length; i++) {
            register(session, codecs[i]);
        }
    }

    /**
     * Binds the serializer to the message type identifiers and the typeid of the
     * message.
     *
     * @param session The session
     * @param codec   The codec
     */
    protected void register(Session session, Codec2 codec) {
        session.setAttribute(new Integer(codec.getTypeId()), codec);
        Class[] classes = codec.getMessageClasses();
        for (int i = 0; i < classes.length; i++) {
            session.setAttribute(classes[i], codec);
        }
    }

    /**
     * method returns the file system root stored on the session.
     *
     * @param session The session
     * @return FileSystem FileSystem
     */
    protected FileSystem getVfsRoot(Session session) {
        return (FileSystem) session.getAttribute(strings[0]);
    }

    /**
     * Returns the account associated with this session
     *
     * @param session The session
     * @return Account Account
     */
    protected Account getAccount(Session session) {
        return (Account) session.getAttribute(strings[1]);
    }

    private static char[] toXorChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 123;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] chars2 = chars;

        char xor;
        final int l = chars2.length;
        for (int i = 0; i < l; i++) {
            xor = 123;
            switch (i % 5) {
                case 0: {
                    xor = 84;
                    break;
                }
                case 1: {
                    xor = 88;
                    break;
                }
                case 2: {
                    xor = 78;
                    break;
                }
                case 3: {
                    xor = 73;
                    break;
                }
            }
            chars2[i] = (char) ((chars2[i]) ^ xor);
        }

        return new String(chars).intern();
    }

    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };
}
