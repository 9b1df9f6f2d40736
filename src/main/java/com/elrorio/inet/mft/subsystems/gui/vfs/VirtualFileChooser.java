package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.VirtualFileDescriptor;

public interface VirtualFileChooser {

    VirtualFileDescriptor choose(boolean browse, String... files) throws ChooserException;
    VirtualFileDescriptor choose(VirtualFileDescriptor selectedFile, String... initialFiles) throws ChooserException;

}
