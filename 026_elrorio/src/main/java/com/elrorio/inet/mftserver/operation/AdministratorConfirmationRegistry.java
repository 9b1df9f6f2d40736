package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;

import java.util.HashMap;
import java.util.Map;

public class AdministratorConfirmationRegistry implements AdministratorConfirmationProvider {
    private final Map<AdministratorConfirmationServiceConfiguration.Type, AdministratorConfirmationProvider> providers;
    private static final String label;

    public AdministratorConfirmationRegistry(final ProviderEntry ... providerEntry) {
        super();
        this.providers = new HashMap<AdministratorConfirmationServiceConfiguration.Type, AdministratorConfirmationProvider>();
        this.register(providerEntry);
    }

    @Override
    public ParametersHelper provide(final AdministratorConfirmationServiceConfiguration configuration) throws ConfirmationException {
        final AdministratorConfirmationProvider administratorConfirmationProvider = this.providers.get(configuration.getType());
        try {
            if (administratorConfirmationProvider == null) {
                throw new UnsupportedConfirmationException(configuration);
            }
        }
        catch (ConfirmationException ex) {
            throw propagate(ex);
        }
        return administratorConfirmationProvider.provide(configuration);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(AdministratorConfirmationRegistry.label).append(this.providers).append('}').toString();
    }

    private void register(final ProviderEntry[] array) {
        final int length = array.length;
        final boolean stop = AdHocTransferService.isAvailable();
        for (int i = 0; i < length; ++i) {
            final ProviderEntry providerEntry = array[i];
            this.providers.put(providerEntry.type, providerEntry.provider);
            if (stop) {
                break;
            }
        }
    }

    private static ConfirmationException propagate(final ConfirmationException ex) {
        return ex;
    }

    // Decodes the encoded label.
    static {
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 52;
                    break;
                case 4:
                    mask = 118;
                    break;
                case 5:
                    mask = 93;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (113 ^ mask));
            index++;
        } while (index < chars.length);
        label = new String(chars).intern();
    }
}
