package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;

import java.util.HashMap;
import java.util.Map;

public class SsoAuthenticationServiceRouter implements SamlAuthenticationServiceFactoryContract {

    private final Map<AdministratorSsoAuthenticationServiceConfiguration.Type, SamlAuthenticationServiceFactoryContract> services = new HashMap<>();
    private static final String toStringPrefix;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // Decodes the packed text in place, one character per pass
        do {
            int key;
            switch (index % 7) {
                case 0: key = 97; break;
                case 1: key = 119; break;
                case 2: key = 57; break;
                case 3: key = 125; break;
                case 4: key = 81; break;
                case 5: key = 117; break;
                default: key = 96; break;
            }
            chars[index] = (char) (chars[index] ^ (21 ^ key));
            index++;
        } while (index < chars.length);
        toStringPrefix = new String(chars).intern();
    }

    public SsoAuthenticationServiceRouter(SsoAuthenticationServiceEntry... args) {
        registerEntries(args);
    }

    @Override
    public AuthenticationService createService(AdministratorSsoAuthenticationServiceConfiguration config) throws SsoConfigurationException {
        SamlAuthenticationServiceFactoryContract serviceFactory = services.get(config.getType());
        try {
            if (serviceFactory == null) {
                throw new UnsupportedSsoConfigurationTypeException(config);
            }
        } catch (SsoConfigurationException x) {
            throw passThrough(x);
        }

        return serviceFactory.createService(config);
    }

    @Override
    public String toString() {
        return toStringPrefix
                + services +
                '}';
    }

    private void registerEntries(SsoAuthenticationServiceEntry[] entries) {
        String[] flags = AuthenticationService.OperationException.getStrings();

        for (SsoAuthenticationServiceEntry entry : entries) {
            services.put(entry.type, entry.service);
            if (flags == null) {
                break;
            }
        }
    }

    private static SsoConfigurationException passThrough(SsoConfigurationException parameter) {
        return parameter;
    }
}
