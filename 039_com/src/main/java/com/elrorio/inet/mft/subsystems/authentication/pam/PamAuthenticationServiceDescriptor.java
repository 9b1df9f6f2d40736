package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.BeanMarker;
import com.elrorio.util.Parameters;

@BeanMarker
public class PamAuthenticationServiceDescriptor extends AuthenticationServiceDescriptor {

    private boolean debugEnabled;
    private String accountTemplate;
    private UsernameConversionType usernameConversionType;
    private static final String[] STRINGS = new String[3];

    static {
        decodeStrings("", 25, 80, STRINGS, 0);
    }

    public PamAuthenticationServiceDescriptor(boolean debugEnabled, String accountTemplate, UsernameConversionType usernameConversionType) {
        this.debugEnabled = debugEnabled;
        this.accountTemplate = accountTemplate;
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
    }

    public PamAuthenticationServiceDescriptor(PamAuthenticationServiceDescriptor descriptor) {
        this(descriptor.debugEnabled, descriptor.accountTemplate, descriptor.usernameConversionType);
    }

    public PamAuthenticationServiceDescriptor() {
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
        return STRINGS[1] +
                debugEnabled +
                STRINGS[2] + accountTemplate + '\'' +
                STRINGS[0] + usernameConversionType +
                '}';
    }

    // Decodes length-prefixed, position-masked chunks of data into target, starting at index.
    private static int decodeStrings(String data, int firstLength, int seed, String[] target, int index) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (seed ^ mask(j)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 109;
            case 1:
                return 86;
            case 2:
                return 118;
            case 3:
                return 57;
            case 4:
                return 91;
            case 5:
                return 17;
            default:
                return 114;
        }
    }
}
