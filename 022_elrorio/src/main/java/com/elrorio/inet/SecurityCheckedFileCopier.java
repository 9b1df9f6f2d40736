package com.elrorio.inet;

import java.nio.file.Path;

final class SecurityCheckedFileCopier implements SecureFileCopier {


    @Override
    public void copyFile(Path source, Path destination, SecurityLevel securityLevel) throws FileCopyException {
        if (securityLevel != SecurityLevel.NO_SECURITY_SERVICES) {
            throw new SecurityServiceException();
        }

        SecureFileCopier.PLAIN.copyFile(source, destination, securityLevel);
    }




}
