package com.elrorio.inet;

import java.nio.file.Path;

public interface SecureFileCopier {


    public static final SecureFileCopier PLAIN = new ReplacingFileCopier();
    public static final SecureFileCopier SECURITY_CHECKED = new SecurityCheckedFileCopier();


    void copyFile(Path source, Path destination, SecurityLevel securityLevel) throws FileCopyException;

}
