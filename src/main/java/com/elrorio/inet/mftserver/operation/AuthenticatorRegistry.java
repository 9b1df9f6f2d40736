package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;

import java.util.HashMap;
import java.util.Map;

public class AuthenticatorRegistry implements AuthenticatorFactory {

    public AuthenticatorRegistry(AuthenticatorBinding... bindings) {
        register(bindings);
    }

    @Override
    public AdministratorAuthenticator createAuthenticator(AdministratorConfirmationServiceConfiguration configuration) throws AuthenticatorException {
        AuthenticatorFactory factory = factories.get(configuration.getType());
        if (factory == null) throw wrapException(new AuthenticatorNotFoundException(configuration));
        return factory.createAuthenticator(configuration);
    }

    @Override
    public String toString() {
        return prefix + factories + '}';
    }

    private void register(AuthenticatorBinding[] bindings) {
        for (AuthenticatorBinding binding : bindings) {
            factories.put(binding.type, binding.factory);
        }
    }

    private static AuthenticatorException wrapException(AuthenticatorException exception) { return exception; }

    // Reverses the XOR encoding of a string constant.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (126 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private final Map<AdministratorConfirmationServiceConfiguration.Type, AuthenticatorFactory> factories
        = new HashMap<AdministratorConfirmationServiceConfiguration.Type, AuthenticatorFactory>();

    private static final String prefix = decode("");
}
