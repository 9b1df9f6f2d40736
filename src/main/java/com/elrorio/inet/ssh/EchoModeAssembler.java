/*
 * Stores and restores the echo terminal mode as the byte 53 followed by a 32-bit value, 1 when
 * enabled and 0 when disabled. getModeClass loads the mode class by name on first use and caches
 * it in a static field.
 */
package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EchoModeAssembler
    extends TerminalModeAssembler
{

    static Class<?> classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class becomes a NoClassDefFoundError carrying the original exception as
            // its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    private static final int CODE = 53;
    static Class<?> echoModeClass;

    public int getModeCode()
    {
        return CODE;
    }

    public Class<?> getModeClass()
    {
        return echoModeClass == null ?
                (echoModeClass = classForName(
                        "com.elrorio.inet.ssh.EchoMode")) :
                echoModeClass;
    }

    public void storeMode(final TerminalMode mode, final OutputStream os)
            throws IOException
    {
        assertIsSupported(mode);
        final int state = ((EchoMode) mode).isEnabled() ? 1 : 0;
        os.write(CODE);
        SshUint32.writeIntTo(state, os);
    }

    public TerminalMode restoreMode(final InputStream is)
            throws IOException
    {
        // Reads only the 32-bit value, not the code byte storeMode writes; any nonzero value
        // restores an enabled mode.
        final int state = SshUint32.readIntFrom(is);
        return new EchoMode(state != 0);
    }
}
