package com.elrorio.inet.sftp;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.SshConfiguration;

public class SftpConfiguration {

    public final SshConfiguration sshConfiguration;
    public final boolean subsystemResponseRequired;
    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public static SftpConfiguration defaultConfiguration( String clientId ) {
        return new SftpConfiguration(SshConfiguration.defaultClientConfiguration(clientId), true);
    }

    public static SftpConfiguration defaultConfiguration() {
        return new SftpConfiguration(SshConfiguration.defaultClientConfiguration(), true);
    }

    public SftpConfiguration(SshConfiguration sshConfiguration, boolean subsystemResponseRequired) {
        Preconditions.checkNotNull(sshConfiguration);
        this.sshConfiguration = sshConfiguration;
        this.subsystemResponseRequired = subsystemResponseRequired;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[0]).append(sshConfiguration);
        sb.append(strings[1]).append(subsystemResponseRequired);
        sb.append('}');
        return sb.toString();
    }

    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) { chars[0] ^= 'a'; }
        return chars;
        
    }
    
    private static String xorDecode(char[] chars) {
        for(int i = 0, k = chars.length; i < k; i++) {
            chars[i] ^= "\u0014T=\u0002a".toCharArray()[i % 5];
            
        }
        return new String(chars).intern();
        
    }
}
