package com.elrorio.inet;

import java.security.Provider;

final class NullRegistrableDescriptor extends RegistrableDescriptor {
    NullRegistrableDescriptor(String algorithm, String transformation, Object provider, int keySize, int ivSize) {
        super(algorithm, transformation, provider, keySize, ivSize);
    }

    @Override
    public EncryptionFactoryRegistry registerWithName(EncryptionFactoryRegistry registry, String name) {
        return registry.register(NONE);
    }

    @Override
    public EncryptionFactoryRegistry registerWithProvider(EncryptionFactoryRegistry registry, Provider provider) {
        return registry.register(NONE);
    }
}
