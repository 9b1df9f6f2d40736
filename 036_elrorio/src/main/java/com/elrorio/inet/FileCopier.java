package com.elrorio.inet;

import java.io.File;

public interface FileCopier {

    FileCopier DEFAULT = new DefaultFileCopier();

    void copy(File source, File target) throws CopyException;
}
