package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.Arrays;

@SuppressWarnings("UnusedVariable")
public class SshFxpClose extends Message<SshFxpClose.Handler> {

    //region Fields
    public final int id;
    public final byte[] handle;
    //endregion Fields

    //region Constructor
    public SshFxpClose(int id, byte[] handle) {
        this.id = id;
        Preconditions.checkNotNull(handle);
        this.handle = handle;
    }
    //endregion Constructor

    //region Methods
        //region Public Methods
    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return strings[0] + id + strings[1] + Arrays.toString(handle) + '}';
    }
        //endregion Public Methods

        //region Private Methods
    // XORs each char with a key chosen by its position modulo 5
    private static String decodeString(char[] data) {
        int idx$loopLimit0 = data.length;
        char[] cr = data;
        for (int i = 0; idx$loopLimit0 > i; i++) {
            int seedAdd;
            switch(i % 5) {
                case 0: {
                    seedAdd = 0x66; // 102
                    break;
                }

                case 1: {
                    seedAdd = 0x43; // 67
                    break;
                }

                case 2: {
                    seedAdd = 0x16; // 22
                    break;
                }

                case 3: {
                    seedAdd = 0x4F; // 79
                    break;
                }

                default: {
                    seedAdd = 0x0A; // 10
                }
            }

            cr[i] = (char)(seedAdd ^ cr[i]);
        }

        return (new String(cr)).intern();
    }

    // Strings shorter than two chars get an extra XOR on their first char
    private static char[] toCharBuffer(String s) {
        char[] dr = s.toCharArray();
        char[] cr = dr;
        if ((cr.length < 2)) {
            cr[0] ^= 0x0A;
        }

        return dr;
    }
        //endregion Private Methods
    //endregion Methods

    //region Static Initializer
    private static final String[] strings = new String[]{
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
    };
    //endregion Static Initializer

    //region Inner Classes
    public static interface Handler extends Message.HandlerBase {
        void handle(SshFxpClose message, MessageWriter<Message> writer);

    }
    //endregion Inner Classes
}
