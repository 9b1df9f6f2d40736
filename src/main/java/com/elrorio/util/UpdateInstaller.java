package com.elrorio.util;

import java.nio.file.Path;

public interface UpdateInstaller {

    void install(Path packagePath, ApplicationVersion version) throws Exception;

    void finish();
}
