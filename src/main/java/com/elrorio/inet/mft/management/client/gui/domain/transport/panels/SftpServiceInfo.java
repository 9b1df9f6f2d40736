package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.management.client.gui.domain.transport.ServiceSettings;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.net.NetTools;

class SftpServiceInfo
    implements ServiceSettings {

    
    private final SftpServiceDescriptor descriptor;

    
    public SftpServiceInfo(SftpServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getTitle() {
        return strings[1];
    }

    public String getHost2() {
        return descriptor.getHost();
    }

    public String getPath() {
        return Integer.toString(descriptor.getPort());
    }

    public String getUser() {
        return strings[0]
                + descriptor.getAuthenticationType();
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public boolean validateName(String string) {
        return string.equals(descriptor.getKeyAlias());
    }

    public boolean validateEndpoint(String host, int port) {
        return NetTools.sameBinding(host, port, descriptor.getHost(), descriptor.getPort());
    }


	private static final String[] strings = {
            /* 0 */	decodeString(decodeChars("")),
            /* 1 */	decodeString(decodeChars(""))
    };

    // decodes the obfuscated string constants
	private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

	private static String decodeString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
