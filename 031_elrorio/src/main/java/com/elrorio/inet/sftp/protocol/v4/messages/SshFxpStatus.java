package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

public class SshFxpStatus extends Message<SshFxpStatus.Handler> {

    public final int id;
    public final int code;
    public final String message;
    public final String languageTag;

    public SshFxpStatus(int id, int code, String message, String languageTag) {
        this.id = id;
        this.code = code;
        Preconditions.checkNotNull((Object) message);
        this.message = message;
        Preconditions.checkNotNull((Object) languageTag);
        this.languageTag = languageTag;
    }

    public SshFxpStatus(int id, StatusCode status, String message, String languageTag) {
        this(id, status.code, message, languageTag);
    }

    @Override
    public void accept(SshFxpStatus.Handler handler, MessageWriter<Message> messageWriter) {
        handler.handle(this, messageWriter);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[2])
                .append(id)
                .append(strings[0])
                .append(code)
                .append(strings[1])
                .append(message)
                .append('\'')
                .append(strings[3])
                .append(languageTag)
                .append('\'')
                .append('}')
                .toString();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpStatus message, MessageWriter<Message> messageWriter);
    }

    private static final String[] strings;
static {
    char[] decoded = prepareChars("");
    String str = decodeString(decoded);
    decoded = prepareChars("");
    String str2 = decodeString(decoded);
    decoded = prepareChars("");
    String str3 = decodeString(decoded);
    decoded = prepareChars("");
    strings = new String[] {str, str2, str3, decodeString(decoded) };
}
 private static char[] prepareChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2){
    chars[0] ^= 0x5c;
    };
    return chars; 
 }
 private static String decodeString(char[] chars) {
     final int length = chars.length;
     char[] buf = chars;
     for (int i = 0; length > i; i++) {
         buf[i] = (char)(buf[i] ^ (
     (i % 5 == 0) ? 'b' :
     (i % 5 == 1) ? 'L' :    
     (i % 5 == 2) ? 'J' :
     (i % 5 == 3) ? '|' :  
      '\\'));
     }
     return new String(buf).intern();
 }
}
