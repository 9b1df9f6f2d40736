package com.elrorio.inet;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.TransferMode;
import com.elrorio.inet.sftp.protocol.messages.Message;

public class SessionRequest extends com.elrorio.inet.DispatchableMessage<com.elrorio.inet.ResponseHandler2> {

    public final String path;
    public final long offset;
    public final long length;
    public final TransferMode mode;
    public final boolean recursive;
    public final boolean overwrite;


    public SessionRequest(String path, long offset, long length, TransferMode mode, boolean recursive, boolean overwrite) {
        Preconditions.checkNotNull((Object) path);
        this.path = path;
        this.offset = offset;
        this.length = length;
        Preconditions.checkNotNull(mode);
        this.mode = mode;
        this.recursive = recursive;
        this.overwrite = overwrite;
    }

    @Override
    public void accept(com.elrorio.inet.ResponseHandler2 dispatcher, MessageWriter<Message2> writer) {
        dispatcher.handle(this, writer);
    }


    @Override
    public String toString() {

		boolean inner = Message2.enabled;
    	
        StringBuilder sb = new StringBuilder();

        sb.append(encodedStrings[5]);
        sb.append(path);
        sb.append('\'');
        sb.append(encodedStrings[4]);
        sb.append(offset);
        sb.append(encodedStrings[3]);
        sb.append(length);
        sb.append(encodedStrings[2]);
        sb.append(mode);
        sb.append(encodedStrings[1]);
        sb.append(recursive);
        sb.append(encodedStrings[0]);
        sb.append(overwrite);
        sb.append('}');

		if(inner) {

			Message.flag = !Message.flag;
		}
        return sb.toString();
    }

 
    private static final java.lang.String                         encodedStrings[]                    = {xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars(""))};

    private static char[] xorChars(java.lang.String str) {

        char[] aChars = str.toCharArray();

        if(aChars.length < 2) {

            aChars[0] ^= '*';
        }

        return aChars;
    }

    // XORs each character with a key chosen by its position.
    private static java.lang.String xorString(char[] text) {

        for(int i = 0, len = text.length; i < len; i++) {

            switch(i % 5) {

                case 0:
                    text[i] ^= 0x16;
                    break;

                case 1:
                    text[i] ^= 0x1c;
                    break;

                case 2:
                    text[i] ^= 0x50;
                    break;

                case 3:
                    text[i] ^= 0xf;
                    break;

                default:
                    text[i] ^= '*';
                    break;
            }
        }

        return new java.lang.String(text).intern();
    }

}
