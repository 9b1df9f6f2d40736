package com.elrorio.inet.terminal;

import com.elrorio.inet.terminal.events.CellEvent;
import com.elrorio.inet.terminal.events.CommandEvent;
import com.elrorio.inet.terminal.events.ExceptionEvent;
import com.elrorio.inet.terminal.events.TerminalEvent;

import java.util.Observable;

public class TerminalAdapter implements TerminalListener {

    private final static String[] messages;

    // Decodes the packed exception messages.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '*';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 109;
                        break;
                    case 1:
                        key = 19;
                        break;
                    case 2:
                        key = 112;
                        break;
                    case 3:
                        key = 115;
                        break;
                    case 4:
                        key = 12;
                        break;
                    case 5:
                        key = 66;
                        break;
                    default:
                        key = 29;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (70 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        messages = decoded;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (Terminal.isAlternateFlow()) {
            ((TerminalEvent) (Object) o).accept(this);
        } else if ((o == null) || (arg == null)) {
            throw new java.lang.NullPointerException(messages[1]);
        } else if (arg instanceof TerminalEvent) {
            TerminalEvent terminalEvent = (TerminalEvent) arg;
            terminalEvent.accept(this);
        } else {
            throw new IllegalArgumentException(messages[0]);
        }
    }

    @Override
    public void onExceptionEvent(ExceptionEvent exceptionEvent) {
    }

    @Override
    public void onCellEvent(CellEvent cellEvent) {
    }

    @Override
    public void onCommandEvent(CommandEvent commandEvent) {
    }
}
