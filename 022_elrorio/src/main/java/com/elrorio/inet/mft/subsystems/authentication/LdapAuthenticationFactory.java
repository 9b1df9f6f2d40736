/*
 * Builds LdapAuthenticationService instances for LDAP access descriptors. It passes each one a
 * single string listing the primary server followed by every failover server, separated by spaces.
 * Any other descriptor type, including null, since instanceof is false for null, raises
 * UnsupportedDescriptorException.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.filetransfer.LdapFailoverServerParameters;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;

public class LdapAuthenticationFactory implements AuthenticatorFactory {

    @Override
    public Authenticator createAuthenticator(AuthenticationServiceDescriptor descriptor) throws AuthenticatorCreationException {
        if (descriptor instanceof LDAPAccessAuthenticationServiceDescriptor) {
        	LDAPAccessAuthenticationServiceDescriptor ld = ((LDAPAccessAuthenticationServiceDescriptor) descriptor);
            String serv = buildServerList(ld);
            return new LdapAuthenticationService(ld, serv);
        }
        throw new UnsupportedDescriptorException(descriptor);
    }

    private String buildServerList(LDAPAccessAuthenticationServiceDescriptor serverParameters) {
        // The primary host and port are formatted first. Each failover server is then appended
        // after one space, in the order getFailoverServers returns them, so a primary with two
        // failovers yields three entries joined by two spaces.
        StringBuilder sb = new StringBuilder(String.format(messages[1], serverParameters.getHost(), serverParameters.getPort()));
        int controlFlag = AuthenticationException.getControlFlag();
        for (LdapFailoverServerParameters server : serverParameters.getFailoverServers()) {
            sb = sb.append(' ').append(String.format(messages[0], server.getHost(), server.getPort()));
            if (controlFlag != 0)
            	break;
        }
        return sb.toString();
    }

    private static final String[] messages;

    // Decodes the obfuscated string table.
    static {
        String[] _messages = new String[2];
        int[] _mask = {16, 29, 32, 87, 103, 127, 33};
        int _i = 0;
        String _buffer = "";
        int _bufferLength = _buffer.length();
        int _length = 12;
        char _key = '7';
        int _off = -1;
        while (true) {
            _off++;
            char[] _chars = _buffer.substring(_off, _off + _length).toCharArray();
            int j = 0;
            do {
                _chars[j] ^= (char) (_key ^ _mask[j % 7]);
                j++;
            } while (j < _chars.length);
            _messages[_i++] = new String(_chars).intern();
            if ((_off += _length) >= _bufferLength)
                break;
            _length = _buffer.charAt(_off);
        }
        messages = _messages;
    }

}
