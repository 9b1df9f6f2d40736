package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.VirtualFileDescriptor;

interface VfsActionCallback {
    void clearFiles();
    
    void addFile(VirtualFileDescriptor descriptor);
    
    void removeFile(VirtualFileDescriptor descriptor);
    
    void moveRowUp(int index);

    void moveRowDown(int index);
}
