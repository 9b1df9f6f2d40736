package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ErrorListener;
import com.elrorio.inet.mft.ServerSession;

import java.util.concurrent.atomic.AtomicReference;

class ErrorCapturingListener implements ErrorListener {

    private static final String errorFormat;

    final OftpSubsystem subsystem;
    final AtomicReference error;

    ErrorCapturingListener(OftpSubsystem subsystem, AtomicReference error) {
        this.subsystem = subsystem;
        this.error = error;
    }

    @Override
    public void onError(ServerSession session, int errorCode, String errorMessage) {
        error.set(new Exception(String.format(errorFormat, errorCode, errorMessage)));
    }

    // Decodes the XOR-masked error format.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 58;
                    break;
                case 4:
                    mask = 29;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 28;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (37 ^ mask));
            index++;
        } while (index < chars.length);
        errorFormat = new String(chars).intern();
    }
}
