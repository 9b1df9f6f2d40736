package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.Arrays;

@SuppressWarnings("UnusedVariable")
public class SshFxpFstat extends Message<SshFxpFstat.Handler> {

    //region Fields
    public final int id;
    public final byte[] handle;
    public final FileAttributeFlags flags;
    //endregion Fields

    //region Constructor
    public SshFxpFstat(int id, byte[] handle, FileAttributeFlags flags) {
        this.id = id;
        Preconditions.checkNotNull(handle);
        this.handle = handle;
        Preconditions.checkNotNull(flags);
        this.flags = flags;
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
        return strings[1] + id + strings[0] + Arrays.toString(handle) + strings[2] + flags + '}';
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
                    seedAdd = 0x7F; // 127
                    break;
                }

                case 1: {
                    seedAdd = 0x37; // 55
                    break;
                }

                case 2: {
                    seedAdd = 0x0C; // 12
                    break;
                }

                case 3: {
                    seedAdd = 0x4C; // 76
                    break;
                }

                default: {
                    seedAdd = 0x17; // 23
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
            cr[0] ^= 0x17;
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
        void handle(SshFxpFstat message, MessageWriter<Message> writer);

    }
    //endregion Inner Classes
}
