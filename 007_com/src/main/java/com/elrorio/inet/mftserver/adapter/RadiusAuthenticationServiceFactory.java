package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.RadiusClientFactory;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactoryException;
import com.elrorio.inet.mftserver.operation.authentication.UnsupportedConfigurationTypeException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.RadiusAuthenticationServiceConfiguration;
import com.elrorio.util.Time;

import java.util.logging.Logger;

public class RadiusAuthenticationServiceFactory implements AuthenticationServiceFactory {

    private static final String LOGGER_NAME;

    // Decodes the logger name
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int xorKey;
            switch (index % 7) {
                case 0:
                    xorKey = 104;
                    break;
                case 1:
                    xorKey = 70;
                    break;
                case 2:
                    xorKey = 71;
                    break;
                case 3:
                    xorKey = 102;
                    break;
                case 4:
                    xorKey = 12;
                    break;
                case 5:
                    xorKey = 74;
                    break;
                default:
                    xorKey = 9;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (22 ^ xorKey));
            index++;
        } while (index < chars.length);
        LOGGER_NAME = new String(chars).intern();
    }


    @Override
    public AuthenticationService create(AdministratorAuthenticationServiceConfiguration configuration)
            throws AuthenticationServiceFactoryException {

        checkConfigurationType(configuration);
        RadiusAuthenticationServiceConfiguration radiusConfiguration = (RadiusAuthenticationServiceConfiguration) configuration;

        RadiusClientFactory radiusClientFactory = RadiusClientFactory.create(radiusConfiguration.getLocalAddress(), radiusConfiguration.getServerAddress(),
                Time.millis(radiusConfiguration.getConnectionTimeoutMillis()), radiusConfiguration.getMaxRetransmitAttempts(),
                radiusConfiguration.getIdentifier(), radiusConfiguration.getSharedSecret(), Logger.getLogger(LOGGER_NAME));

        return new RadiusAuthenticationService(radiusClientFactory);
    }


    private void checkConfigurationType(AdministratorAuthenticationServiceConfiguration configuration) throws UnsupportedConfigurationTypeException {
        if (!(configuration instanceof RadiusAuthenticationServiceConfiguration)) {
            throw new UnsupportedConfigurationTypeException(configuration);
        }
    }
}
