package com.elrorio.inet.ssh.util.keyreader.putty;

public interface Record$KeyDerivation {
    public Record$KeyData keyDataFor(String passphrase, int cipherKeyLength, int cipherIvLength, int macKeyLength) throws Exception;
}
