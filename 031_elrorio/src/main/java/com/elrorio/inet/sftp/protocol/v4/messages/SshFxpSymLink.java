package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

public class SshFxpSymLink extends Message<SshFxpSymLink.Handler> {

    public final int id;
    public final String linkPath;
    public final String targetPath;

    public SshFxpSymLink(int id, String linkPath, String targetPath) {
        this.id = id;
        Preconditions.checkNotNull((Object) linkPath);
        this.linkPath = linkPath;
        Preconditions.checkNotNull((Object) targetPath);
        this.targetPath = targetPath;
    }

    @Override
    public void accept(SshFxpSymLink.Handler handler, MessageWriter<Message> messageWriter) {
        handler.handle(this, messageWriter);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[2])
                .append(id)
                .append(strings[0])
                .append(linkPath)
                .append('\'')
                .append(strings[1])
                .append(targetPath)
                .append('\'')
                .append('}')
                .toString();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpSymLink message, MessageWriter<Message> messageWriter);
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
    chars[0] ^= 0x3c;
    };
    return chars; 
 }
 private static String decodeString(char[] chars) {
     final int length = chars.length;
     char[] buf = chars;
     for (int i = 0; length > i; i++) {
         buf[i] = (char)(buf[i] ^ (
     (i % 5 == 0) ? 'r' :
     (i % 5 == 1) ? 'W' :    
     (i % 5 == 2) ? '%' :
     (i % 5 == 3) ? ')' :  
      '<'));
     }
     return new String(buf).intern();
 }
}
