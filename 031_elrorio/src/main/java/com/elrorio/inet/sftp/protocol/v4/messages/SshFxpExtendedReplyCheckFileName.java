package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.Arrays;

@SuppressWarnings("UnusedVariable")
public class SshFxpExtendedReplyCheckFileName extends SshFxpExtendedReply<SshFxpExtendedReplyCheckFileName.Handler> {

    //region Fields
    public final String hashAlgorithmUsed;
    public final byte[] data;
    //endregion Fields

    //region Constructor
    public SshFxpExtendedReplyCheckFileName(int id, String hashAlgorithmUsed, byte[] data) {
        super(id);
        Preconditions.checkNotNull((Object) hashAlgorithmUsed);
        this.hashAlgorithmUsed = hashAlgorithmUsed;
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
        return strings[1] + id + strings[0] + hashAlgorithmUsed + '\'' + strings[2] + Arrays.toString(data) + '}';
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
                    seedAdd = 0x45; // 69
                    break;
                }

                case 1: {
                    seedAdd = 0x61; // 97
                    break;
                }

                case 2: {
                    seedAdd = 0x51; // 81
                    break;
                }

                case 3: {
                    seedAdd = 0x1D; // 29
                    break;
                }

                default: {
                    seedAdd = 0x75; // 117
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
            cr[0] ^= 0x75;
        }

        return dr;
    }
        //endregion Private Methods
    //endregion Methods

    //region Static Initializer
    private static final String[] strings = new String[]{
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
    };
    //endregion Static Initializer

    //region Inner Classes
    public static interface Handler extends Message.HandlerBase {
        void handle(SshFxpExtendedReplyCheckFileName message, MessageWriter<Message> writer);

    }
    //endregion Inner Classes
}
