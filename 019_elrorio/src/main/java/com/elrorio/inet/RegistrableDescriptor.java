package com.elrorio.inet;

import java.security.Provider;

public class RegistrableDescriptor extends AlgorithmDescriptor {
    
    public RegistrableDescriptor(String algorithm, String transformation, Object provider, int keySize, int ivSize) {
        super(algorithm, transformation, provider, keySize, ivSize);
    }
    
    public EncryptionFactoryRegistry registerWithName(EncryptionFactoryRegistry registry, String name) {
        AlgorithmDescriptor algorithmDescriptor = AlgorithmDescriptor.createWithName(algorithm, transformation, name, keySize, ivSize);
        return registry.register(algorithmDescriptor);
    }
    
    public EncryptionFactoryRegistry registerWithProvider(EncryptionFactoryRegistry registry, Provider provider) {
        AlgorithmDescriptor algorithmDescriptor = AlgorithmDescriptor.createWithProvider(algorithm, transformation, provider, keySize, ivSize);
        return registry.register(algorithmDescriptor);
    }
}
