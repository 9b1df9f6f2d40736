/*
 * Turns a remote descriptor into a RemoteFile by looking up the named resource and the domain's
 * resource pool through fired requests. For resources that use credentials, the session's login
 * and password are placed on a copy. FileSystemService calls create only for descriptors that
 * supports accepts.
 */
package com.elrorio.inet.mft.transport.common;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.resources.FindResourceRequest;
import com.elrorio.inet.mft.resources.GetResourcePoolRequest;
import com.elrorio.inet.mft.resources.RemoteFile;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourcePool;

public class RemoteFileFactory implements VirtualFileFactory {

    private final Domain domain;
    private final String login;
    private final String password;

    public RemoteFileFactory(Domain domain, String login, String password) {
        Assert.notNull(domain);

        this.domain = domain;
        this.login = login;
        this.password = password;
    }

    @Override
    public boolean supports(VirtualFileDescriptor descriptor) {
        return descriptor instanceof VirtualRemoteFileDescriptor;
    }

    @Override
    public VirtualFile create(VirtualFileDescriptor input) throws CreationException {
        try {
            VirtualRemoteFileDescriptor descriptor = (VirtualRemoteFileDescriptor)input;

            // The pool and the resource are fetched on each create call, not cached in the
            // factory.
            ResourcePool pool = new GetResourcePoolRequest(domain).fire().getPool();

            RemoteResourceDescriptor resource = (RemoteResourceDescriptor)new FindResourceRequest(
                    domain, descriptor.getName()
            ).fire().getResourceDescriptor();

            // An unknown resource name throws, and the catch below turns that into a
            // CreationException, so only this entry is skipped.
            if (resource == null) {
                throw new Exception("Resource '" + descriptor.getName() + "' not found.");
            }

            // The copy carries this session's login and password, so the descriptor returned by
            // the lookup is not changed for other sessions.
            if (resource.getUsingCredentials()) {
                resource = resource.copy();
                resource.setUsername(login);
                resource.setPassword(password);
            }
            
            return new RemoteFile(descriptor, resource, pool, ".");
        } catch (Exception e) {
            throw new CreationException(e);
        }
    }
}
