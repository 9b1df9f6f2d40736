package com.elrorio.inet.mft.subsystems.management.service;

import com.elrorio.util.FileTools;

import java.io.File;

public class DefaultShell
    implements Shell {
    
    public boolean createDirectory(String path) {
        return new File(path).mkdir();
    }

    public boolean deleteDirectory(String path, boolean recursive) {
        return FileTools.delete(new File(path), recursive);
    }
}
