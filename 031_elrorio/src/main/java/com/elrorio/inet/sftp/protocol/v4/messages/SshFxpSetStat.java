package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

public class SshFxpSetStat extends Message<SshFxpSetStat.Handler> {

    public final int id;
    public final String path;
    public final FileAttributes attributes;

    public SshFxpSetStat(int id, String path, FileAttributes attributes) {
        this.id = id;
        Preconditions.checkNotNull((Object) path);
        this.path = path;
        Preconditions.checkNotNull(attributes);
        this.attributes = attributes;
    }

    @Override
    public void accept(SshFxpSetStat.Handler handler, MessageWriter<Message> messageWriter) {
        handler.handle(this, messageWriter);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[2])
                .append(id)
                .append(strings[1])
                .append(path)
                .append('\'')
                .append(strings[0])
                .append(attributes)
                .append('}')
                .toString();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpSetStat message, MessageWriter<Message> messageWriter);
    }

    private static final String[] strings;
static {
    char[] decoded = prepareChars("");
    String str = decodeString(decoded);
    decoded = prepareChars("");
    String str2 = decodeString(decoded);
    decoded = prepareChars("");
    strings = new String[] {str, str2, decodeString(decoded) };
}
 private static char[] prepareChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2){
    chars[0] ^= 3;
    };
    return chars; 
 }
 private static String decodeString(char[] chars) {
     final int length = chars.length;
     char[] buf = chars;
     for (int i = 0; length > i; i++) {
         buf[i] = (char)(buf[i] ^ (
     (i % 5 == 0) ? 'l' :
     (i % 5 == 1) ? '.' :    
     (i % 5 == 2) ? '\u0010' :
     (i % 5 == 3) ? '*' :  
      '\u0003'));
     }
     return new String(buf).intern();
 }
}
