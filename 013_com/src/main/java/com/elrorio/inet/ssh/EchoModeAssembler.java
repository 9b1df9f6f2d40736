/*
 * Reads and writes an EchoMode terminal setting. storeMode writes code 53 and then a 32-bit value
 * of 1 or 0, while restoreMode reads only that 32-bit value and never the code.
 */
package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EchoModeAssembler extends TerminalModeAssembler  {

    private static final int CODE = 53;


    @Override
    public int getModeCode() {
        return CODE;
    }

    @Override
    public Class getModeClass() {
        return EchoMode.class;
    }

    @Override
    public void storeMode(TerminalMode mode, OutputStream out) throws IOException {
        assertIsSupported(mode);

        int value = ((EchoMode) mode).isEnabled() ? 1 : 0;

        out.write(CODE);
        SshUint32.writeIntTo(value, out);
    }

    @Override
    public TerminalMode restoreMode(InputStream in) throws IOException {
        int value = SshUint32.readIntFrom(in);

        // Any nonzero value counts as enabled, so a stored 2 restores as enabled.
        return new EchoMode(value != 0);
    }
}
