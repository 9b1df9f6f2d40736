package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.Arrays;

@SuppressWarnings("UnusedVariable")
public class SshFxpExtendedReplyRaw extends SshFxpExtendedReply<SshFxpExtendedReplyRaw.Handler> {

    //region Fields
    public final byte[] data;
    //endregion Fields

    //region Constructor
    public SshFxpExtendedReplyRaw(int id, byte[] data) {
        super(id);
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
        return strings[0] + id + strings[1] + Arrays.toString(data) + '}';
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
                    seedAdd = 0x4A; // 74
                    break;
                }

                case 1: {
                    seedAdd = 0x07; // 7
                    break;
                }

                case 2: {
                    seedAdd = 0x63; // 99
                    break;
                }

                case 3: {
                    seedAdd = 0x40; // 64
                    break;
                }

                default: {
                    seedAdd = 0x3B; // 59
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
            cr[0] ^= 0x3B;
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
        void handle(SshFxpExtendedReplyRaw message, MessageWriter<Message> writer);

    }
    //endregion Inner Classes
}
