package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ErrorListener;
import com.elrorio.inet.mft.Session;

import java.util.concurrent.atomic.AtomicReference;

class ErrorCallbackListener implements ErrorListener {

    final AtomicReference error;
    final Flags flags;

    ErrorCallbackListener(Flags flags, AtomicReference error) {
        this.flags = flags;
        this.error = error;
    }

    @Override
    public void onError(Session attributes, int errorCode, String errorMessage) {
        error.set(new Exception(String.format(
            errorFormat,
            errorCode,
            errorMessage
        )));
    }

    private static final String errorFormat;

    static {
        char[] chars = "".toCharArray();
        int[] mask = {68, 126, 77, 10, 75, 44, 13};
        int pos = 0;
        do {
            chars[pos] = (char) (chars[pos] ^ (111 ^ mask[pos % 7]));
            pos++;
        } while (pos < chars.length);
        errorFormat = new String(chars).intern();
    }
}
