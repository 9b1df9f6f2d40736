package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;

@SuppressWarnings("UnusedVariable")
public class SshFxpData extends Message<SshFxpData.Handler> {

    //region Fields
    public final int id;
    public final byte[] data;
    //endregion Fields

    //region Constructor
    public SshFxpData(int id, byte[] data) {
        this.id = id;
        Preconditions.checkNotNull(data);
        this.data = data;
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
        return strings[1] + id + strings[0] + data.length + '}';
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
                    seedAdd = 0x19; // 25
                    break;
                }

                case 1: {
                    seedAdd = 0x6E; // 110
                    break;
                }

                case 2: {
                    seedAdd = 0x49; // 73
                    break;
                }

                case 3: {
                    seedAdd = 0x68; // 104
                    break;
                }

                default: {
                    seedAdd = 0x2B; // 43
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
            cr[0] ^= 0x2B;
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
        void handle(SshFxpData message, MessageWriter<Message> writer);

    }
    //endregion Inner Classes
}
