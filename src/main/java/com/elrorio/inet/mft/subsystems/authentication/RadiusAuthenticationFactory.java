package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.RadiusClient;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.radius.RadiusAuthenticationServiceDescriptor;
import com.elrorio.util.Time;

import java.util.logging.Logger;

public class RadiusAuthenticationFactory implements AuthenticationServiceFactory {

    private static final String loggerName = decode("");

    @Override
    public ManagedAuthenticationService createAuthenticationService(AuthenticationServiceDescriptor descriptor) throws AuthenticationServiceException {
        checkRadiusDescriptor(descriptor);
        RadiusAuthenticationServiceDescriptor radiusDescriptor = (RadiusAuthenticationServiceDescriptor) descriptor;
        RadiusClient radiusClient = RadiusClient.create(
                radiusDescriptor.getLocalAddress(),
                radiusDescriptor.getServerAddress(),
                Time.millis(radiusDescriptor.getConnectionTimeoutMillis()),
                radiusDescriptor.getMaxRetransmitAttempts(),
                radiusDescriptor.getIdentifier(),
                radiusDescriptor.getSharedSecret(),
                Logger.getLogger(loggerName)
        );
        return new RadiusAuthenticationService(radiusDescriptor, radiusClient);
    }

    private void checkRadiusDescriptor(AuthenticationServiceDescriptor descriptor) throws UnsupportedAuthenticationServiceException {
        if (!(descriptor instanceof RadiusAuthenticationServiceDescriptor)) {
            throw new UnsupportedAuthenticationServiceException(descriptor);
        }
    }

    // Reverses the XOR obfuscation of the class's string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (126 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
