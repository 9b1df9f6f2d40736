package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

public class SshFxpRmdir extends Message<SshFxpRmdir.Handler> {

    public final int id;
    public final String path;

    public SshFxpRmdir(int id, String path) {
        this.id = id;
        Preconditions.checkNotNull((Object) path);
        this.path = path;
    }

    @Override
    public void accept(SshFxpRmdir.Handler handler, MessageWriter<Message> messageWriter) {
        handler.handle(this, messageWriter);
    }

    @Override
    public String toString() {
        return strings[1] + this.id + strings[0] + this.path + '\'' + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpRmdir message, MessageWriter<Message> messageWriter);
    }

    private static final String[] strings;
static {
    char[] decoded = prepareChars("");
    String str = decodeString(decoded);
    decoded = prepareChars("");
    strings = new String[] {str, decodeString(decoded) };
}
 private static char[] prepareChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2){
    chars[0] ^= 0x50;
    };
    return chars; 
 }
 private static String decodeString(char[] chars) {
     final int length = chars.length;
     char[] buf = chars;
     for (int i = 0; length > i; i++) {
         buf[i] = (char)(buf[i] ^ (
     (i % 5 == 0) ? '(' :
     (i % 5 == 1) ? '3' :    
     (i % 5 == 2) ? '\u000E' :
     (i % 5 == 3) ? 'w' :  
      '\u0050'));
     }
     return new String(buf).intern();
 }
}
