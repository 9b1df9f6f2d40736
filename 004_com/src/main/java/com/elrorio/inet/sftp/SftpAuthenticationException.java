package com.elrorio.inet.sftp;

import com.elrorio.util.Internal;
import com.elrorio.Internal;

/**
 * Exception used to signal that authentication is failed
 */
@Internal
public class SftpAuthenticationException extends SftpException {

    public SftpAuthenticationException(String hostname, String username) {
        super(String.format(messageFormat, hostname, username));

        this.hostname = hostname;
        this.username = username;
    }

    public String getHostname() {
        return hostname;
    }

    public String getUsername() {
        return username;
    }

    ///////////////////////////////////////////////////////////////////////////
    //                             Private Stuff
    ///////////////////////////////////////////////////////////////////////////

    private static final String messageFormat = xor(unicode(""));

    private static char[] unicode(String str) {
        char[] unicode = str.toCharArray();
        // Short strings get an extra xor with the key's last char
        if (unicode.length < 2)
            unicode[0] ^= '_';
        return unicode;
    }

    private static String xor(char[] unicode) {
        for (int i = 0, length = unicode.length; i < length; i++) {
            char ch = unicode[i];
            unicode[i] = (char)(ch ^ (int)new char[] {' ', 29, 2, 'f', '_'} [i % 5]);
        }
        return new String(unicode).intern();
    }

    private String hostname;
    private String username;
}
