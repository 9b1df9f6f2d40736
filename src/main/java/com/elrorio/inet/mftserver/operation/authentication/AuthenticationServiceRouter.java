package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;

import java.util.HashMap;
import java.util.Map;

public class AuthenticationServiceRouter implements AdministratorAuthenticationServiceFactory {

    private final Map<Class, AdministratorAuthenticationServiceFactory> factories = new HashMap<Class, AdministratorAuthenticationServiceFactory>();

    public AuthenticationServiceRouter(ServiceFactoryBinding... bindings) {
        register(bindings);
    }

    @Override
    public AuthenticationService createAuthenticationService(AdministratorAuthenticationServiceConfiguration configuration)
            throws AuthenticationConfigurationException {
        AdministratorAuthenticationServiceFactory factory = factories.get(configuration.getClass());
        if (factory == null) {
            throw new InvalidConfigurationException(configuration);
        }
        return factory.createAuthenticationService(configuration);
    }

    @Override
    public String toString() {
        return prefix + factories + '}';
    }

    private void register(ServiceFactoryBinding[] bindings) {
        for (ServiceFactoryBinding binding : bindings) {
            factories.put(binding.serviceClass, binding.factory);
        }
    }

    private static final String prefix;

    // decodes the toString prefix at class load
    static {
        int[] mask = {52, 26, 62, 103, 110, 66, 16};
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (59 ^ mask[index % 7]));
        }
        prefix = new String(chars).intern();
    }
}
