package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;

import java.util.HashMap;
import java.util.Map;

public class AuthenticationServiceRouter implements AuthenticationServiceFactory {

    private final Map<Class, AuthenticationServiceFactory> services;
    private static final String prefix;

    static {
        prefix = decode("");
    }

    public AuthenticationServiceRouter(AuthenticationServiceBinding... bindings) {
        services = new HashMap<>();
        registerServices(bindings);
    }

    @Override
    public AuthenticationService authenticate(AdministratorAuthenticationServiceConfiguration configuration) throws AuthenticationServiceFactoryException {
        try {
            AuthenticationServiceFactory service = services.get(configuration.getClass());

            if (null == service)
                throw new UnsupportedConfigurationException(configuration);

            return service.authenticate(configuration);
        } catch (AuthenticationServiceFactoryException e) {
            throw unwrap(e);
        }
    }

    @Override
    public String toString() {
        return prefix + services + '}';
    }

    private void registerServices(AuthenticationServiceBinding[] bindings) {
        for (AuthenticationServiceBinding binding : bindings) {
            services.put(binding.type, binding.service);
        }
    }

    private static AuthenticationServiceFactoryException unwrap(AuthenticationServiceFactoryException e) {
        return e;
    }

    // Each character is XORed with a position-dependent mask.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 59;
                    break;
                default:
                    mask = 113;
                    break;
            }
            chars[index] ^= 30 ^ mask;
        }
        return new String(chars).intern();
    }
}
