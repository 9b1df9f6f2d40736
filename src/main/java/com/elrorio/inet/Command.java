package com.elrorio.inet;

import com.elrorio.Preconditions2;

public abstract class Command {
    public abstract boolean isValid();

    public abstract void execute(ControlConnection connection) throws InetCheckedException;

    protected void checkResponse(String response) throws InetCheckedException {
        if (response.startsWith("") || response.startsWith("")) {
            throw new InetCheckedException(response);
        }
    }

    protected void sendCommand() {
        Preconditions2.checkState(isValid(), commandName);
    }

    private static char[] stringToChars(String cryptoString) {
        char[] caughtChars = cryptoString.toCharArray();
        if (caughtChars.length < 2) {
            caughtChars[0] = (char) (caughtChars[0] ^ 66);
        }
        return caughtChars;
    }

    private static String transformChars(int xorKey, char[] data) {
        for (int i = 0, j = data.length; i < j; i++) {
            data[i] = (char) (data[i] ^ (xorKey ^ (i % 7 == 1 ? ':' :
                    (i % 7 == 4 ? '\21' :
                            (i % 7 == 5 ? 'f' :
                                    (i % 7 == 3 ? '6' :
                                            (i % 7 == 2 ? '$' :
                                                    (i % 7 == 0 ? 's' : 'B'))))))));
        }

        return new String(data).intern();
    }

    private static final String commandName = transformChars(114, stringToChars(""));
}
