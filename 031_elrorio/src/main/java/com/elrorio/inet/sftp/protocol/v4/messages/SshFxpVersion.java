package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.MessageWriter;

import java.util.LinkedHashMap;
import java.util.Map;

public class SshFxpVersion extends Message<SshFxpVersion.Handler> {

    public final int version;
    public final Map<String, String> extensionData;

    public SshFxpVersion(int version, Map<String, String> extensionData) {
        this.version = version;
        Preconditions.checkNotNull(extensionData);
        this.extensionData = extensionData;
    }

    public SshFxpVersion(int version) {
        this(version, new LinkedHashMap<>());
    }

    @Override
    public void accept(SshFxpVersion.Handler handler, MessageWriter<Message> messageWriter) {
        handler.handle(this, messageWriter);
    }

    @Override
    public String toString() {
        return strings[1] + this.version + strings[0] + this.extensionData + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshFxpVersion message, MessageWriter<Message> messageWriter);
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
    chars[0] ^= 0xc;
    };
    return chars; 
 }
 private static String decodeString(char[] chars) {
     final int length = chars.length;
     char[] buf = chars;
     for (int i = 0; length > i; i++) {
         buf[i] = (char)(buf[i] ^ (
     (i % 5 == 0) ? 'D' :
     (i % 5 == 1) ? '5' :    
     (i % 5 == 2) ? 'h' :
     (i % 5 == 3) ? '~' :  
      '\f'));
     }
     return new String(buf).intern();
 }
}
