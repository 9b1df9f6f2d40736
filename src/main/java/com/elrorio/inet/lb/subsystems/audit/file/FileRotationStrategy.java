package com.elrorio.inet.lb.subsystems.audit.file;

import java.io.File;

public interface FileRotationStrategy {

    boolean rotationNeeded(File currentFile);

    File rotate(File baseFile) throws RotationException;

    File getFile(File baseDirectory);

}
