package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;

import java.util.HashMap;
import java.util.Map;

public class AuthenticationServiceRegistry implements AuthenticationServiceFactory {

    private static final String prefix;

    // Decodes the encoded prefix used by toString
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 44;
                    break;
                case 4:
                    mask = 117;
                    break;
                case 5:
                    mask = 57;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (64 ^ mask));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }

    private final Map<Class, AuthenticationServiceFactory> factories = new HashMap<Class, AuthenticationServiceFactory>();

    public AuthenticationServiceRegistry(ServiceBinding... bindings) {
        registerBindings(bindings);
    }

    @Override
    public AuthenticationService createService(AdministratorAuthenticationServiceConfiguration configuration) throws ServiceCreationException {
        AuthenticationServiceFactory factory = factories.get(configuration.getClass());
        try {
            if (factory == null) {
                throw new UnsupportedConfigurationException(configuration);
            }
        } catch (ServiceCreationException e) {
            throw unwrapException(e);
        }
        return factory.createService(configuration);
    }

    @Override
    public String toString() {
        return prefix + factories + '}';
    }

    private void registerBindings(ServiceBinding[] bindings) {
        int[] state = AuthenticationService.OperationException.getState();
        ServiceBinding[] list = bindings;
        int length = list.length;
        int index = 0;
        while (index < length) {
            ServiceBinding binding = list[index];

            this.factories.put(binding.serviceClass, binding.factory);
            ++index;
            if (state == null) {
                break;
            }
        }
    }

    private static ServiceCreationException unwrapException(ServiceCreationException e) {
        return e;
    }
}
