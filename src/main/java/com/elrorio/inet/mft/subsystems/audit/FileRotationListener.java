package com.elrorio.inet.mft.subsystems.audit;

public interface FileRotationListener {
    public void onFileRotated(RotatingLogFile logFile, String previousPath, String currentPath);
}
