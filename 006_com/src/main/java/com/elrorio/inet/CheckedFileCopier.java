package com.elrorio.inet;

import java.nio.file.Path;

class CheckedFileCopier implements FileCopier {

    @Override
    public void copy(Path input, Path output, CmsAlgorithm algorithm) throws CopyException {
        if (algorithm != CmsAlgorithm.NO_SECURITY_SERVICES) {
            throw new UnsupportedSecurityException();
        }
        PLAIN_COPIER.copy(input, output, algorithm);
    }
}
