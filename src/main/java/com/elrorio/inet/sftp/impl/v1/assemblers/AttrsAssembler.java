/*
 * Writes and reads the attribute block shared by several version 1 messages: a 32-bit flags word
 * followed only by the fields whose bits are set. store derives the flags from which Attrs getters
 * return non-null, then emits the fields in a fixed order. restore reads them back in that same
 * order and leaves absent fields null. Both methods must keep identical bit values and field
 * order, or every message that embeds attributes will be misread.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AttrsAssembler
{
    public static void store(final Attrs attrs,
                             final OutputStream out) throws IOException
    {
        final Long size = attrs.getSize();
        final Integer uid = attrs.getUid();
        final Integer gid = attrs.getGid();
        final Integer permissions = attrs.getPermissions();
        final Long atime = attrs.getAtime();
        final Long mtime = attrs.getMtime();
        final Set extendedKeys = attrs.getExtensions();
        // Bit 2 covers uid and gid together, and bit 8 covers atime and mtime together, so either
        // member of a pair switches on the whole pair. Example: only uid = 1000 set gives flags =
        // 2, and the stream gets 2, 1000, 0.
        int flags = 0;
        if (size != null) {
            flags |= 1;
        }
        if (uid != null) {
            flags |= 2;
        }
        if (gid != null) {
            flags |= 2;
        }
        if (permissions != null) {
            flags |= 4;
        }
        if (atime != null) {
            flags |= 8;
        }
        if (mtime != null) {
            flags |= 8;
        }
        // getExtensions must not return null here. An empty set leaves the top bit clear and
        // writes no extension section.
        if (extendedKeys.size() > 0) {
            flags |= Integer.MIN_VALUE;
        }
        SshUint32.writeValue(flags, out);
        if ((flags & 1) != 0) {
            SshUint64.writeValue(size, out);
        }
        if ((flags & 2) != 0) {
            SshUint32.writeValue((uid != null) ? uid.intValue() : 0L, out);
            SshUint32.writeValue((gid != null) ? gid.intValue() : 0L, out);
        }
        if ((flags & 4) != 0) {
            SshUint32.writeValue(permissions, out);
        }
        if ((flags & 8) != 0) {
            // Times are narrowed with intValue before writing, and a missing partner of the pair
            // is written as 0.
            SshUint32.writeValue((atime != null) ? atime.intValue() : 0L, out);
            SshUint32.writeValue((mtime != null) ? mtime.intValue() : 0L, out);
        }
        if ((flags & Integer.MIN_VALUE) != 0) {
            SshUint32.writeValue(extendedKeys.size(), out);
            // Each key must be a byte array, and its value is fetched with that same key object.
            for (final Object o : extendedKeys) {
                final byte[] key = (byte[])o;
                SshString.writeValue(key, out);
                SshString.writeValue(attrs.getExtension(key), out);
            }
        }
    }
    
    public static Attrs restore(final InputStream in) throws IOException
    {
        final int flags = (int)SshUint32.readValue(in);
        final Long size = ((flags & 1) != 0) ? new Long(SshUint64.readValue(in)) : null;
        final Integer uid = ((flags & 0x2) != 0) ? new Integer((int)SshUint32.readValue(in)) : null;
        final Integer gid = ((flags & 0x2) != 0) ? new Integer((int)SshUint32.readValue(in)) : null;
        final Integer permissions = ((flags & 0x4) != 0) ? new Integer((int)SshUint32.readValue(in)) : null;
        // A pair that is read back always yields two non-null values, so a uid-only store comes
        // back with gid 0 rather than null.
        final Long atime = ((flags & 0x8) != 0) ? new Long(SshUint32.readValue(in)) : null;
        final Long mtime = ((flags & 0x8) != 0) ? new Long(SshUint32.readValue(in)) : null;
        // Stays null when the top bit is clear, and that null is what Attrs receives as its
        // extension map.
        Map extendedAttributes = null;
        if ((flags & Integer.MIN_VALUE) != 0) {
            extendedAttributes = new HashMap();
            for (int count = (int)SshUint32.readValue(in), index = 0; index < count; ++index) {
                final byte[] key = SshString.readValue(in);
                final byte[] value = SshString.readValue(in);
                extendedAttributes.put(key, value);
            }
        }
        return new Attrs(size, uid, gid, permissions, atime, mtime, extendedAttributes);
    }
    
    /**
     * Bit values of the flags word, matching the literals tested in store and restore. EXTENDED is
     * the sign bit, 0x80000000.
     */
    private static final int SIZE = 1;
    private static final int UIDGID = 2;
    private static final int PERMISSIONS = 4;
    private static final int ACMODTIME = 8;
    private static final int EXTENDED = -2147483648;
    
    /**
     * Holds only static methods, so no instances are made.
     */
    private AttrsAssembler() {
    }
}
