/*
 * Wraps a byte array so java.beans XML encoding can write it as one string constructor argument.
 * The nested Delegate tells the encoder to rebuild an instance by calling the String constructor
 * with toString(), whose text comes from Base64Format.formatData. On decoding, that constructor
 * passes the text through Base64Format.parseData to get the bytes back.
 */
package com.elrorio.util.serialization.xml;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

public class ByteArrayShell {
    /**
     * Held as given, not copied, and toByteArray returns this same reference, so changes made
     * through either side are shared.
     */
    private byte[] data;

    public ByteArrayShell(byte[] data) {
        Assert.notNull(data);
        this.data = data;
    }

    public ByteArrayShell(String s) {
        this(Base64Format.parseData(s));
    }

    public ByteArrayShell() {
        // The no-argument form yields an empty array rather than null.
        this(new byte[0]);
    }

    public byte[] toByteArray() {
        return data;
    }

    public String toString() {
        return Base64Format.formatData(data);
    }

    public static class Delegate extends DefaultPersistenceDelegate implements DelegateEntry {
        public Class getSupportedClass() {
            // The Class is looked up on first use and cached in the static field, so later calls
            // skip Class.forName.
            return byteArrayShellClass == null ? (byteArrayShellClass = loadClass("com.elrorio.util.serialization.xml.ByteArrayShell"))
                    : byteArrayShellClass;
        }

        public PersistenceDelegate getDelegate() {
            return this;
        }

        protected Expression instantiate(Object object, Encoder out) {
            // Emits the equivalent of new ByteArrayShell(object.toString()), so the XML holds a
            // single string argument that the String constructor turns back into bytes.
            return new Expression(object, object.getClass(), "new", new Object[]{object.toString()});
        }
    }

    static Class byteArrayShellClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns a missing class into NoClassDefFoundError with the original exception as its
            // cause, so callers have no checked exception to handle.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
