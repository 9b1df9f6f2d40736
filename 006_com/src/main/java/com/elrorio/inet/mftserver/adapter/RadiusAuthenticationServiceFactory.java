package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.DefaultRadiusClient;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.UnsupportedConfigurationException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.RadiusAuthenticationServiceConfiguration;
import com.elrorio.util.Time;

import java.util.logging.Logger;

public class RadiusAuthenticationServiceFactory implements AuthenticationServiceFactory {

    private static final String loggerName;

    static {
        // decode the obfuscated logger name
        char[] chars = "".toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 115;
                    break;
                case 5:
                    mask = 7;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (6 ^ mask));
            pos++;
        } while (pos < chars.length);
        loggerName = new String(chars).intern();
    }

    @Override
    public AuthenticationService create(
            AdministratorAuthenticationServiceConfiguration config
    ) throws AuthenticationConfigurationException {
        checkRadiusConfiguration(config);
        RadiusAuthenticationServiceConfiguration radiusConfig = (RadiusAuthenticationServiceConfiguration) config;
        DefaultRadiusClient messageClient = DefaultRadiusClient.create(
                radiusConfig.getLocalAddress(),
                radiusConfig.getServerAddress(),
                Time.millis(radiusConfig.getConnectionTimeoutMillis()),
                radiusConfig.getMaxRetransmitAttempts(),
                radiusConfig.getIdentifier(),
                radiusConfig.getSharedSecret(),
                Logger.getLogger(loggerName)
        );
        return new RadiusPasswordAuthenticationService(
                messageClient,
                radiusConfig.getRoleName(),
                radiusConfig.getUsernameConversionType()
        );
    }

    private void checkRadiusConfiguration(
            AdministratorAuthenticationServiceConfiguration config
    ) throws UnsupportedConfigurationException {
        if (!(config instanceof RadiusAuthenticationServiceConfiguration)) {
            throw new UnsupportedConfigurationException(config);
        }
    }
}
