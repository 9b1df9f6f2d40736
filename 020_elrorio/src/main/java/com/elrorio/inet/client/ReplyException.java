package com.elrorio.inet.client;

import com.elrorio.util.FtpEventListener;

public class ReplyException extends InetIOException {

    public final Response reply;

    public ReplyException(Response reply) {
        super(String.format(messageFormat, reply.reasonPhrase, reply.statusCode));
        FtpEventListener.notNull(reply);
        this.reply = reply;
    }

    private static final String messageFormat;

    // decodes the string constant
    static {
        char[] chars;
        int length = (chars = "".toCharArray()).length;
        int index = 0;
        while (length > index) {
            char c = chars[index];
            switch (index % 7) {
                case 0: 
                    c = (char)(c ^ 0x64 ^ 0x8);
                    break;
                case 1: 
                    c = (char)(c ^ 0x64 ^ 0x6C);
                    break;
                case 2: 
                    c = (char)(c ^ 0x64 ^ 0x28);
                    break;
                case 3: 
                    c = (char)(c ^ 0x64 ^ 0x77);
                    break;
                case 4: 
                    c = (char)(c ^ 0x64 ^ 0x77);
                    break;
                case 5: 
                    c = (char)(c ^ 0x64 ^ 0x4E);
                    break;
                default: 
                    c = (char)(c ^ 0x64 ^ 0x5E);
            }
            chars[index] = c;
            index++;
        }
        messageFormat = new String(chars).intern();
    }
}
