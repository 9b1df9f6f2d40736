package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class PamAuthenticationServiceDescriptor extends AuthenticationServiceDescriptor {

    private boolean debugEnabled;
    private String accountTemplate;
    private UsernameConversionType usernameConversionType;
    private static final String[] STRINGS;

    // Decodes the masked string table used by toString().
    static {
        String[] strings = new String[3];
        decodeStrings("", '\u0013', 12, strings, 0);
        STRINGS = strings;
    }

    public PamAuthenticationServiceDescriptor(boolean debugEnabled, String accountTemplate,
            UsernameConversionType usernameConversionType) {
        super();
        this.debugEnabled = debugEnabled;
        this.accountTemplate = accountTemplate;
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
    }

    public PamAuthenticationServiceDescriptor(PamAuthenticationServiceDescriptor authenticationServiceDescriptor) {
        this(authenticationServiceDescriptor.debugEnabled, authenticationServiceDescriptor.accountTemplate,
             authenticationServiceDescriptor.usernameConversionType);
    }

    public PamAuthenticationServiceDescriptor() {
        super();
        usernameConversionType = UsernameConversionType.NONE;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    public UsernameConversionType getUsernameConversionType() {
        return usernameConversionType;
    }

    public void setUsernameConversionType(UsernameConversionType usernameConversionType) {
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
    }

    @Override
    public Configuration copy() {
        return new PamAuthenticationServiceDescriptor(this);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] strings = STRINGS;
        return builder.append(strings[1]).append(debugEnabled).append(strings[0]).append(accountTemplate)
                .append('\'').append(strings[2]).append(usernameConversionType).append('}').toString();
    }

    // Each chunk is prefixed by its length; characters are XOR-masked by position.
    private static int decodeStrings(String encoded, char firstLength, int key, String[] target, int count) {
        int length = encoded.length();
        char chunkLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            target[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= length) {
                return count;
            }
            chunkLength = encoded.charAt(offset);
        }
    }
}
