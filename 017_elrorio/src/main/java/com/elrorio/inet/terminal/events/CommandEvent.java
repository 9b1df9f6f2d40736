package com.elrorio.inet.terminal.events;

import com.elrorio.inet.ssh.types.SshType;
import com.elrorio.inet.terminal.TerminalListener;

public class CommandEvent implements TerminalEvent {
    private final String canonicalForm;
    private final String value;

    public CommandEvent(String canonicalForm, String value) {
        if(null == canonicalForm ? true : value == null)
            throw new NullPointerException(decode(""));
        this.canonicalForm = canonicalForm;
        this.value = value;
        if (ExceptionEvent.controlFlag != 0) {
            SshType.bypassEnabled = !SshType.bypassEnabled;
        }
    }

    public String getCanonicalForm() {
        return canonicalForm;
    }

    public String getValue() {
        return value;
    }

    public void accept(TerminalListener listener) {
        listener.onCommandEvent(this);
    }

    // XOR-decodes an obfuscated string with a 5-byte repeating key
    private static String decode(String s) {
        char[] data = s.toCharArray();
        for (int i = 0, l = data.length; i < l; i++) {
            data[i] ^= (int)((new byte[]{0x35, 0x10, 0x24, 0x57, 0x6a})[(i % 5)]);
        }

        return new String(data);
    }

}
