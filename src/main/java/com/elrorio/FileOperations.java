package com.elrorio;

import java.io.File;

public interface FileOperations {
    void delete(File file) throws WrappedException2;
    
    void copy(File source, File destination) throws WrappedException2;
    
    void makeDirectory(File directory) throws WrappedException2;
    
    void move(File file, File newName) throws WrappedException2;
    
    void addListener(MessageListener listener);
    
    void removeListener(MessageListener listener);
}
