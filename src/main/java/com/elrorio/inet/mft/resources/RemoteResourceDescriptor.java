package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.resources.ResourceDescriptor;

@SourceMarker
public interface RemoteResourceDescriptor<H extends RemoteResourceDescriptor.HandlerBase> extends ResourceDescriptor, IntVersioned {

    String getHost();

    String getProtocol();

    boolean getUsingCredentials();

    String getUsername();

    void setUsername(String username);

    String getPassword();

    void setPassword(String password);

    RemoteDirectory getRemoteDirectory();

    void setRemoteDirectory(RemoteDirectory remoteDirectory);

    String[] getTags();

    void setTags(String[] tags);

    RemoteResourceDescriptor copy();

    void accept(H handler) throws Exception;

    interface HandlerBase {}
}
