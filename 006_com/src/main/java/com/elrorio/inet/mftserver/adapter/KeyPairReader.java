package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.ssh.util.KeyPairAssembler;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;

class KeyPairReader implements DataReader<KeyPair> {

    private final KeyPairAssembler assembler = new KeyPairAssembler();
    private final String password;

    public KeyPairReader(String password) {
        this.password = password;
    }

    @Override
    public KeyPair read(InputStream in) throws IOException {
        return assembler.restoreKeyPair(in, password);
    }
}
