package com.elrorio.inet.mft.subsystems.audit;

public interface RotationListener {
    public void fileRotated(RotatingLogFile logFile, String previousPath, String currentPath);
}
