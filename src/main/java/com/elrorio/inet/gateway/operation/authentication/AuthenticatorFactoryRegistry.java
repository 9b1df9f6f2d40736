package com.elrorio.inet.gateway.operation.authentication;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link AuthenticatorFactory} that supports several {@link SsoAuthenticatorConfiguration.Type} types by given {@link FactoryEntry} registry
 */
public class AuthenticatorFactoryRegistry implements AuthenticatorFactory {

    /**
     * Creates an instance that holds given entries of the factories
     *
     * @param entries {@link FactoryEntry} entries. Cannot be null.
     */
    public AuthenticatorFactoryRegistry(FactoryEntry... entries) {
        register(entries);
    }

    @Override
    public Authenticator create(SsoAuthenticatorConfiguration configuration) throws ConfigurationException {
        AuthenticatorFactory factory = factories.get(configuration.getType());
        if (factory == null) {
            throw new UnsupportedConfigurationException(configuration);
        }
        return factory.create(configuration);
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + factories + '}';
    }

    private void register(FactoryEntry[] entries) {
        boolean disabled = AuthenticationException.isDisabled();
        for (FactoryEntry entry : entries) {
            factories.put(entry.type, entry.factory);
            if (!disabled) {
                break;
            }
        }
    }



    private final Map<SsoAuthenticatorConfiguration.Type, AuthenticatorFactory> factories = new HashMap<>();
    private static final String TO_STRING_PREFIX;

    // decodes the obfuscated prefix
    static {
        char[] chars = "".toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0: mask = 36; break;
                case 1: mask = 100; break;
                case 2: mask = 43; break;
                case 3: mask = 113; break;
                case 4: mask = 69; break;
                case 5: mask = 76; break;
                default: mask = 88; break;
            }
            chars[position] = (char) (chars[position] ^ (35 ^ mask));
            position++;
        } while (position < chars.length);
        TO_STRING_PREFIX = new String(chars).intern();
    }
}
