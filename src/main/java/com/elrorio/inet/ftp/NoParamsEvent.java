package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.event.EventHandler;

public final class NoParamsEvent extends Command {
    private static final String commandName;

    static {
        // Unmask the command name.
        final char[] chars = "".toCharArray();
        if (chars.length < 2) {
            final char[] target = chars;
            final int first = 0;
            target[first] ^= 0x47;
        }
        final char[] masked = chars;
        final int length = masked.length;
        int index = 0;
        final int limit = length;
        while (limit > index) {
            final char[] buffer = masked;
            final int position = index;
            buffer[position] ^= ((index % 5 == 0) ? 40 : ((index % 5 == 1) ? 84 : ((index % 5 == 2) ? 86 : ((index % 5 == 3) ? 87 : 71))));
            ++index;
        }
        commandName = new String(masked).intern();
    }

    public NoParamsEvent(final ConnectionContext connectionContext) {
        super(connectionContext);
    }

    @Override
    public String getName() {
        return NoParamsEvent.commandName;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(final EventHandler eventHandler) {
        ((NoParamsEventHandler) eventHandler).handleNoParamsEvent(this);
    }
}
