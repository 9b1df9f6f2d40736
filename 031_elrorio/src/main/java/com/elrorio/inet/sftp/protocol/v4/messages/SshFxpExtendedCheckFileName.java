package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.List;

@SuppressWarnings("UnusedVariable")
public class SshFxpExtendedCheckFileName extends SshFxpExtended<SshFxpExtendedCheckFileName.Handler> {

    //region Fields
    public final String name;
    public final List<String> hashAlgorithmList;
    public final long startOffset;
    public final long length;
    public final int blockSize;
    //endregion Fields

    //region Constructor
    public SshFxpExtendedCheckFileName(int id, String name,
                                       List<String> hashAlgorithmList, long startOffset,
                                       long length, int blockSize) {
        super(id);
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull(hashAlgorithmList);
        this.hashAlgorithmList = hashAlgorithmList;
        this.startOffset = startOffset;
        this.length = length;
        this.blockSize = blockSize;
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
        return strings[2] + id + strings[0] + name + '\'' +
        strings[4] + hashAlgorithmList +
        strings[5] + startOffset +
        strings[1] + length +
        strings[3] + blockSize +
        '}';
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
                    seedAdd = 0x34; // 52
                    break;
                }

                case 1: {
                    seedAdd = 0x74; // 116
                    break;
                }

                case 2: {
                    seedAdd = 0x33; // 51
                    break;
                }

                case 3: {
                    seedAdd = 0x7F; // 127
                    break;
                }

                default: {
                    seedAdd = 0x30; // 48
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
            cr[0] ^= 0x30;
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
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
    };
    //endregion Static Initializer

    //region Inner Classes
    public static interface Handler extends Message.HandlerBase {
        void handle(SshFxpExtendedCheckFileName message, MessageWriter<Message> writer);

    }
    //endregion Inner Classes
}
