package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.protocol.v3.messages.StatusCode;
import com.elrorio.Generated;

@Generated
public class SftpPermissionDeniedException extends RequestException {

    private String resource;
    private static final String message = xorDecode(toXorChars(""));
    
    public SftpPermissionDeniedException(String resource) {
        super(StatusCode.SSH_FX_PERMISSION_DENIED.code, String.format(message, resource));
        this.resource = resource;
    }

    public String getResource() {
        return resource;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) { chars[0] ^= 23; }
        return chars;
    }
    
    private static String xorDecode(char[] chars) {
        for(int i = 0, k = chars.length; i < k; i++) {
            chars[i] ^= "\u0013Y\u0012d\u0017".toCharArray()[i % 5];
            
        }
        return new String(chars).intern();
    }
}
