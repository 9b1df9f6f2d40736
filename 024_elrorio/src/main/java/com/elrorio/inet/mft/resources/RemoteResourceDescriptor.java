package com.elrorio.inet.mft.resources;

import com.elrorio.inet.filetransfer.RemoteDirectory;
import com.elrorio.util.resources.ResourceDescriptor;

public interface RemoteResourceDescriptor<H extends RemoteResourceDescriptor.HandlerBase> extends ResourceDescriptor {

    boolean getUsingCredentials();
    String getUsername();
    void setUsername(String username);
    String getPassword();
    void setPassword(String password);
    RemoteDirectory getRemoteDirectory();
    RemoteResourceDescriptor copy();

    interface HandlerBase {}

    void accept(H handler) throws Exception;
}
