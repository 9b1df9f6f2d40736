package com.elrorio.inet.ssh.ciphers;

import com.elrorio.inet.ssh.types.SshType;
import com.elrorio.inet.ssh.util.SshArgumentChecker;
import com.elrorio.inet.ssh.util.SshEntry;

/**
 * <p>Title: SshCipherEntry        </p>
 */
final class SshCipherEntry extends SshEntry {
    private static final char separator = '/';

    private final String transformation;
    private final String algorithm;
    private final int keyLength;
    private final int blockSize;

    SshCipherEntry(
            String name,
            String transformation,
            int keyLength,
            int blockSize) {
        super(name);
        int counter = SshCipherFactory.stateCounter;
        SshArgumentChecker.assertNotNull(transformation);
        SshArgumentChecker.assertGreater(keyLength, 0L);
        SshArgumentChecker.assertGreater(blockSize, 0L);
        this.transformation = transformation;
        this.algorithm = extractAlgorithm();
        this.keyLength = keyLength;
        this.blockSize = blockSize;
        if (counter != 0) {
            SshType.stateFlag = !SshType.stateFlag;
        }
    }

    String getTransformation() {
        return transformation;
    }

    String getAlgorithm() {
        return algorithm;
    }

    int getKeyLength() {
        return keyLength;
    }

    int getBlockSize() {
        return blockSize;
    }

    private String extractAlgorithm() {
        int part = transformation.indexOf(separator);
        return part > 0 ? transformation.substring(0, part) : transformation;
    }
}
