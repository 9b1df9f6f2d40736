package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.protocol.v3.messages.StatusCode;
import com.elrorio.Generated;

@Generated
public class SftpFileNotFoundException extends RequestException {
    
    private String filename;
    private static final String message = xorDecode(toXorChars(""));
    
    public SftpFileNotFoundException(String filename) {
        super(StatusCode.SSH_FX_NO_SUCH_FILE.code, message);
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) { chars[0] ^= '\b'; }
        return chars;
    }
    
    private static String xorDecode(char[] chars) {
        for(int i = 0, k = chars.length; i < k; i++) {
            chars[i] ^= "l\u001b\u00118\b".toCharArray()[i % 5];
            
        }
        return new String(chars).intern();
    }
}
