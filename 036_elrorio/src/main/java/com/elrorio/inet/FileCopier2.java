package com.elrorio.inet;

import java.io.File;

public interface FileCopier2 {
    
    public static final FileCopier2 DEFAULT = new DefaultFileCopier();
    
    void copyFile(File src, File dest) throws CopyException;

}
