package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.LdapFailoverServerParameters;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;

public class LDAPAuthenticationFactory implements AuthenticationServiceFactory {

    @Override
    public ManagedAuthenticationService createAuthenticationService(
            AuthenticationServiceDescriptor descriptor)
            throws AuthenticationServiceException {
        
        try {
            if (descriptor instanceof LDAPAuthenticationServiceDescriptor) {
                LDAPAuthenticationServiceDescriptor ldapDescriptor = 
                    (LDAPAuthenticationServiceDescriptor)descriptor;

                String serverInfo = buildServerList(ldapDescriptor);
                return new LdapAuthenticationService(ldapDescriptor, serverInfo);
                
            } else {
                throw new UnsupportedAuthenticationServiceException(descriptor);
            }
        } catch (Exception e) {
            throw AuthenticationServiceException.wrap(e);
        }
    }

    private String buildServerList(LDAPAuthenticationServiceDescriptor descriptor) {
        StringBuilder builder = new StringBuilder(
            String.format(FORMATS[1], descriptor.getHost(), descriptor.getPort()));
        for (Object obj : descriptor.getFailoverServers()) {
            LdapFailoverServerParameters param = (LdapFailoverServerParameters) obj;
            builder.append(' ');
            builder.append(String.format(FORMATS[0], param.getHost(), param.getPort()));
        }
        return builder.toString();
    }
    
    private static final String[] FORMATS = decodeStrings("", '\f');

    // Strings are stored as XOR-encoded chunks, each chunk after the first prefixed by its length
    private static String[] decodeStrings(String encoded, char firstLength) {
        String[] result = new String[2];
        int count = 0;
        int position = 0;
        int chunkLength = firstLength;
        while (true) {
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (15 ^ mask(index)));
                index++;
            } while (index < chars.length);
            result[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encoded.length()) {
                return result;
            }
            chunkLength = encoded.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 14;
            case 1:
                return 31;
            case 2:
                return 62;
            case 3:
                return 98;
            case 4:
                return 97;
            case 5:
                return 101;
            default:
                return 54;
        }
    }
}
