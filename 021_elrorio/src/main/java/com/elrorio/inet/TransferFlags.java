package com.elrorio.inet;

import com.elrorio.inet.model.Permissions;
import com.elrorio.inet.model.TransferSettings;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TransferFlags {

    protected static final int FLAG_READ = 0x01;
    protected static final int FLAG_WRITE = 0x02;
    protected static final int FLAG_LIST = 0x04;
    protected static final int FLAG_DELETE = 0x08;
    protected static final int FLAG_RENAME = 0x10;
    protected static final int FLAG_MKDIR = 0x20;

    protected boolean compressed = false;
    protected boolean encrypted = false;
    protected boolean signed = false;
    protected boolean readable = false;
    protected boolean writable = false;
    protected boolean listable = false;

    private static final String[] strings = new String[2];

    public static TransferFlags read(InputStream in) throws IOException {
        boolean enabled = Container2.enabled;
        TransferFlags result = new TransferFlags();
        int flags = UnsignedInt.readAsInt(in);
        result.setCompressed((flags & FLAG_READ) != 0);
        result.setEncrypted((flags & FLAG_WRITE) != 0);
        result.setSigned((flags & FLAG_LIST) != 0);
        result.setAccess(
                (flags & FLAG_DELETE) != 0,
                (flags & FLAG_RENAME) != 0,
                (flags & FLAG_MKDIR) != 0
        );
        if (enabled) {
            int count = AbstractEvent.counter;
            AbstractEvent.counter = count + 1;
        }
        return result;
    }

    public static void write(Permissions permissions, TransferSettings settings, OutputStream out) throws IOException {
        TransferFlags flags = fromPermissions(permissions, settings);
        flags.writeTo(out);
    }

    protected static TransferFlags fromPermissions(Permissions permissions, TransferSettings settings) {
        Assert.notNull(permissions);
        Assert.notNull(settings);
        boolean readable = permissions.isListable() || permissions.isWritable() || permissions.isReadable();
        boolean writable = permissions.isWritable();
        boolean listable = permissions.isListable();
        TransferFlags flags = new TransferFlags();
        flags.setAccess(readable, writable, listable);
        flags.setCompressed(settings.isCompressed());
        flags.setEncrypted(settings.isEncrypted());
        flags.setSigned(settings.isSigned());
        return flags;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public boolean getCompressed() {
        return compressed;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public boolean getEncrypted() {
        return encrypted;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public boolean getSigned() {
        return signed;
    }

    public void setAccess(boolean readable, boolean writable, boolean listable) {
        this.readable = readable;
        if (writable && !this.readable) {
            throw new IllegalArgumentException(strings[0]);
        }
        this.writable = writable;
        if (listable && !this.readable) {
            throw new IllegalArgumentException(strings[1]);
        }
        this.listable = listable;
    }

    public boolean getReadable() {
        return readable;
    }

    public boolean getWritable() {
        return writable;
    }

    public boolean getListable() {
        return listable;
    }

    public void writeTo(OutputStream out) throws IOException {
        Assert.notNull(out);
        int flags = encodeFlags();
        UnsignedInt v = new UnsignedInt(flags);
        v.write(out);
    }

    protected int encodeFlags() {
        int result = 0;
        if (getCompressed()) {
            result |= FLAG_READ;
        }
        if (getEncrypted()) {
            result |= FLAG_WRITE;
        }
        if (getSigned()) {
            result |= FLAG_LIST;
        }
        if (getReadable()) {
            result |= FLAG_DELETE;
        }
        if (getWritable()) {
            result |= FLAG_RENAME;
        }
        if (getListable()) {
            result |= FLAG_MKDIR;
        }
        return result;
    }

    public Permissions toPermissions() {
        Permissions permissions = new Permissions();
        permissions.setSigned(getSigned());
        permissions.setReadable(getReadable());
        permissions.setWritable(getWritable());
        permissions.setListable(getListable());
        return permissions;
    }

    public TransferSettings toSettings() {
        TransferSettings settings = new TransferSettings();
        settings.setCompressed(compressed);
        settings.setEncrypted(encrypted);
        settings.setSigned(signed);
        return settings;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    private static String decodeString(char[] data) {
        char[] chars = data;
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 19;
                case 1 -> 69;
                case 2 -> 47;
                case 3 -> 116;
                default -> 116;
            };
        }
        return new String(chars).intern();
    }

    static {
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
    }
}
