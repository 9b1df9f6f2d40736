package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactory;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationServiceFactoryException;
import com.elrorio.inet.mftserver.operation.authentication.UnsupportedConfigurationTypeException;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.CustomAuthenticationServiceConfiguration;

public class CustomAuthenticationServiceFactory implements AuthenticationServiceFactory {

    private static final String errorPrefix;

    // Decodes the error prefix.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (6 ^ mask));
            index++;
        } while (index < chars.length);
        errorPrefix = new String(chars).intern();
    }

    @Override
    public AuthenticationService createService(AdministratorAuthenticationServiceConfiguration configuration) throws AuthenticationServiceFactoryException {
        requireCustomConfiguration(configuration);
        CustomAuthenticationServiceConfiguration customConfiguration =
                (CustomAuthenticationServiceConfiguration) configuration;
        try {
            return (AuthenticationService) Class.forName(customConfiguration.getServiceClassName()).newInstance();
        } catch (ClassNotFoundException e) {
            throw new AuthenticationServiceFactoryException(errorPrefix + customConfiguration.getServiceClassName());
        } catch (Exception e) {
            throw AuthenticationServiceFactoryException.wrap(e);
        }
    }

    private void requireCustomConfiguration(AdministratorAuthenticationServiceConfiguration configuration) throws UnsupportedConfigurationTypeException {
        if (!(configuration instanceof CustomAuthenticationServiceConfiguration))
            throw new UnsupportedConfigurationTypeException(configuration);
    }
}
