package com.elrorio.inet;

import java.io.OutputStream;
import java.nio.file.Path;
import java.security.cert.Certificate;

public interface FileCopier {

    public static final FileCopier PLAIN = new PlainFileCopier();
    public static final FileCopier UNSUPPORTED = new UnsupportedFileCopier();


    void validate(Path file) throws FileCopyException;

    void validateCertificates(Path file, Certificate... publicKeys) throws FileCopyException;


    void copyTo(Path file, OutputStream output) throws FileCopyException;

}
