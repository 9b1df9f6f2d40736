package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;

import java.util.HashMap;
import java.util.Map;

public class SsoAuthenticationServiceRouter implements SsoAuthenticationServiceFactory {

    private final Map<AdministratorSsoAuthenticationServiceConfiguration.Type, SsoAuthenticationServiceFactory> services;
    private static final String prefix;

    static {
        prefix = decode("");
    }

    public SsoAuthenticationServiceRouter(SsoAuthenticationServiceBinding... bindings) {
        services = new HashMap<>();
        registerServices(bindings);
    }

    @Override
    public AuthenticationService authenticate(AdministratorSsoAuthenticationServiceConfiguration configuration) throws SsoAuthenticationServiceFactoryException {
        try {
            SsoAuthenticationServiceFactory service = services.get(configuration.getType());

            if (null == service)
                throw new UnsupportedSsoConfigurationException(configuration);

            return service.authenticate(configuration);
        } catch (SsoAuthenticationServiceFactoryException e) {
            throw unwrap(e);
        }
    }

    @Override
    public String toString() {
        return prefix + services + '}';
    }

    private void registerServices(SsoAuthenticationServiceBinding[] bindings) {
        for (SsoAuthenticationServiceBinding binding : bindings) {
            services.put(binding.type, binding.serviceFactory);
        }
    }

    private static SsoAuthenticationServiceFactoryException unwrap(SsoAuthenticationServiceFactoryException e) {
        return e;
    }

    // Each character is XORed with a position-dependent mask.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 93;
                    break;
                case 5:
                    mask = 78;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[index] ^= 5 ^ mask;
        }
        return new String(chars).intern();
    }
}
