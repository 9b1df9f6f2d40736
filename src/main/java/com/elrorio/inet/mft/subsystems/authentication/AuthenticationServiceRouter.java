package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes requests for the creation of authentication services to the proper ServiceFactory based on the configuration
 * type provided when creating the service.
 *
 * @see AuthenticationServiceFactory
 * @see AuthenticationServiceBinding
 */
public class AuthenticationServiceRouter implements AuthenticationServiceFactory {

    private final Map<Class, AuthenticationServiceFactory> factories = new HashMap<Class, AuthenticationServiceFactory>();

    private static final String routerPrefix = decode("");

    /**
     * Creates an authentication service router with the provided factory bindings.
     *
     * @param bindings authentication service factory bindings
     */
    public AuthenticationServiceRouter(AuthenticationServiceBinding... bindings) {
        registerFactories(bindings);
    }

    @Override
    public ManagedAuthenticationService createAuthenticationService(AuthenticationServiceDescriptor authenticationServiceConfiguration) throws AuthenticationServiceException {
        AuthenticationServiceFactory authenticationServiceFactory = factories.get(authenticationServiceConfiguration.getClass());
        if (authenticationServiceFactory == null) {
            throw new UnsupportedAuthenticationServiceException(authenticationServiceConfiguration);
        }
        return authenticationServiceFactory.createAuthenticationService(authenticationServiceConfiguration);
    }

    @Override
    public String toString() {
        return routerPrefix + factories + '}';
    }

    private void registerFactories(AuthenticationServiceBinding[] bindings) {
        for (AuthenticationServiceBinding authenticationServiceBinding : bindings) {
            factories.put(authenticationServiceBinding.descriptorClass, authenticationServiceBinding.factory);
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
                    mask = 22;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 75;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (123 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
