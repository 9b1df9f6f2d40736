package com.elrorio.inet.ssh.compression;

public interface SshCompression {
    byte[] compress(byte[] bytes);
    byte[] decompress(byte[] bytes);
    String getAlgorithm();
}
