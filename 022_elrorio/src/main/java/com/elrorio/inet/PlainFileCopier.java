package com.elrorio.inet;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.Certificate;

final class PlainFileCopier implements FileCopier {


    @Override
    public void validate(Path file) throws FileCopyException {
    }

    @Override
    public void validateCertificates(Path file, Certificate... publicKeys) throws FileCopyException {
    }

    @Override
    public void copyTo(Path file, OutputStream output) throws FileCopyException {
        try {
            Files.copy(file, output);
        } catch (Exception e) {
            throw new FileCopyException(e);
        }
    }




}
