package com.elrorio.inet;

import java.nio.file.Path;

public interface FileCopier2 {

    FileCopier2 DEFAULT = new PlainFileCopier2();

    void copy(Path from, Path to, CompressionMode compressionMode) throws FileCopyException;
}
