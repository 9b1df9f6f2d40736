package com.elrorio.inet;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

final class ReplacingFileCopier implements SecureFileCopier {


    @Override
    public void copyFile(Path source, Path destination, SecurityLevel securityLevel) throws FileCopyException {
        try {
            Files.copy(source, destination, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            throw new FileCopyException(e);
        }
    }





}
