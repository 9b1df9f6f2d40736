package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.LdapFailoverServerParameters;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;

public class DefaultAuthenticationServiceFactory implements AuthenticationServiceFactory {

    @Override
    public AuthenticationService2 createService(AuthenticationServiceDescriptor template) throws AuthenticationServiceFactoryException {
        if (template instanceof LDAPAccessAuthenticationServiceDescriptor) {
            LDAPAccessAuthenticationServiceDescriptor ldapDescriptor = (LDAPAccessAuthenticationServiceDescriptor) template;
            String serverList =  buildServerList(ldapDescriptor);
            return new LdapAuthenticationService(ldapDescriptor, serverList);
        }
        throw new UnsupportedAuthenticationDescriptorException(template);
    }

    private String buildServerList(LDAPAccessAuthenticationServiceDescriptor ldapDescriptor) {
        StringBuilder stringBuilder = new StringBuilder(String.format(
                strings[0], ldapDescriptor.getHost(), ldapDescriptor.getPort()));
        for (LdapFailoverServerParameters parameters : ldapDescriptor.getFailoverServers()) {
            stringBuilder.append(' ').append(
                    String.format(strings[1], parameters.getHost(), parameters.getPort()));
        }
        return stringBuilder.toString();
    }

    private static final String[] strings;

    // Decodes the obfuscated string table
    static {
        String[] result = new String[2];
        String packed = "";
        int chunkLength = 12;
        int count = 0;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 1; break;
                    case 1: mask = 55; break;
                    case 2: mask = 47; break;
                    case 3: mask = 40; break;
                    case 4: mask = 3; break;
                    case 5: mask = 5; break;
                    default: mask = 65; break;
                }
                chars[index] = (char) (chars[index] ^ (106 ^ mask));
                index++;
            } while (index < chars.length);
            result[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = result;
    }
}
