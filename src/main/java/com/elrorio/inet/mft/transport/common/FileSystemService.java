/*
 * Builds a per-session virtual file system when a CreateFilesystemRequest arrives. Once a session
 * is created, the service binds itself to that request. It looks up the account and its optional
 * group, merges their resource descriptors (account entries win on the same path) and turns each
 * descriptor into a local or remote virtual file, with the root mapping moved to the front. A
 * missing, disabled or expired account gets an AccountException; any other failure, including a
 * missing root mapping, is logged and reported as a FilesystemException.
 */
package com.elrorio.inet.mft.transport.common;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.PathFilter;
import com.elrorio.inet.mft.datastore.FindAccountRequest;
import com.elrorio.inet.mft.datastore.FindGroupRequest;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathSystem;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileFactory;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.VirtualFileSystemImpl;
import com.elrorio.inet.vfs.requests.CreateFilesystemRequest;
import com.elrorio.util.Assert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileSystemService implements SessionCreatedEvent.Handler, CreateFilesystemRequest.Handler {

    /**
     * Shared empty array, so an account without a group merges with nothing instead of handling
     * null in mergeResources.
     */
    private static final VirtualFileDescriptor[] EMPTY_DESCRIPTORS = new VirtualFileDescriptor[0];

    private final Domain domain;
    private final Logger logger;

    public FileSystemService(Domain domain) {
        Assert.notNull(domain);

        this.domain = domain;

        this.logger = Logger.getLogger("elrorio.inet.mft.transport");
    }

    @Override
    public void handle(SessionCreatedEvent event) {
        // Binding happens per session, so this service answers CreateFilesystemRequest only in
        // sessions it saw created.
        event.getSession().bind(CreateFilesystemRequest.class, this);
    }

    @Override
    public void handle(CreateFilesystemRequest request) {
        try {
            Account account = new FindAccountRequest(domain, request.getAccountName()).fire().getAccount();

            // An unknown login gives a null account, which is rejected the same way as a disabled
            // or expired one.
            if (account == null || !account.isEnabled() || account.isExpired()) {
                request.setError(new CreateFilesystemRequest.AccountException());
            } else {
                Group group = null;

                if (account.getGroupName() != null) {
                    // If the group lookup yields null, getGroupResources turns it into an empty
                    // array, so the account's own resources are still mapped.
                    group = new FindGroupRequest(domain, account.getGroupName()).fire().getGroup();
                }

                // The password from the request is passed through to RemoteFileFactory, which puts
                // it into remote resources that use credentials.
                VirtualFileSystem fileSystem = getFileSystem(
                        account.getResources(), getGroupResources(group), account.getLogin(), request.getPassword()
                );

                if (fileSystem != null) {
                    request.setValues(account, group, fileSystem);
                }
            }
        } catch (Throwable e) {
            logger.log(Level.WARNING, "Error creating user filesystem.", e);

            request.setError(new CreateFilesystemRequest.FilesystemException());
        }
    }

    private VirtualFileSystem getFileSystem(
            VirtualFileDescriptor[] accountResources, VirtualFileDescriptor[] groupResources,
            String login, String password
    ) throws Exception {
        VirtualFileDescriptor[] mergedDescriptors = mergeResources(accountResources, groupResources);

        return new VirtualFileSystemImpl(getVirtualFiles(mergedDescriptors, login, password));
    }

    private VirtualFileDescriptor[] getGroupResources(Group group) {
        return group != null ? group.getResources() : EMPTY_DESCRIPTORS;
    }

    private VirtualFile[] getVirtualFiles(
            VirtualFileDescriptor[] descriptors, String login, String password
    ) throws Exception {
        List<VirtualFile> files = new ArrayList<>();

        // New factories are built for each call; local real paths are passed through a PathFilter
        // made from the domain name and this login.
        LocalFileFactory localFileFactory = new LocalFileFactory(new PathFilter(domain.getName(), login));
        RemoteFileFactory remoteFileFactory = new RemoteFileFactory(domain, login, password);

        // Order is kept: account descriptors first, then group additions; a descriptor that
        // neither factory supports is dropped without a log entry.
        for (VirtualFileDescriptor descriptor : descriptors) {
            try {
                if (localFileFactory.supports(descriptor)) {
                    files.add(localFileFactory.create(descriptor));
                } else if (remoteFileFactory.supports(descriptor)) {
                    files.add(remoteFileFactory.create(descriptor));
                }
            } catch (VirtualFileFactory.CreationException e) {
                logger.log(Level.WARNING, "Error creating account filesystem path.", e);
            }
        }

        setRootPathFirst(files);

        return files.toArray(new VirtualFile[files.size()]);
    }

    // Moves the account root entry to the front; fails if no root is mapped.
    private void setRootPathFirst(List files) throws Exception {
        for (int i = 0; i < files.size(); i++) {
            VirtualFile file = (VirtualFile) files.get(i);
            // The root matches with or without a trailing separator, and only the first match
            // moves: with entries A, R, B where R is the root, the list becomes R, A, B.
            if (file.getPath().equals(PathSystem.getRoot()) || file.getPath().equals(PathSystem.getRoot()+ PathSystem.getSeparator())) {
                files.remove(i);
                files.add(0, file);
                return;
            }
        }
        throw new Exception("Account root path not found.");
    }

    private VirtualFileDescriptor[] mergeResources(
            VirtualFileDescriptor[] accountResources, VirtualFileDescriptor[] groupResources
    ) {
        // A mutable copy is needed because Arrays.asList is fixed-size; all account entries are
        // kept, even ones that share a path with each other.
        List<VirtualFileDescriptor> resources = new ArrayList<VirtualFileDescriptor>(Arrays.asList(accountResources));

        for (int i = 0; i < groupResources.length; i++) {
            VirtualFileDescriptor descriptor = groupResources[i];

            // The check runs against the growing list, so a group entry is dropped if an account
            // entry or an earlier group entry has the same resolved path.
            if (!resourceExists(resources, descriptor)) {
                resources.add(descriptor);
            }
        }

        return resources.toArray(new VirtualFileDescriptor[resources.size()]);
    }

    private boolean resourceExists(List<VirtualFileDescriptor> resources, VirtualFileDescriptor descriptor) {
        // Both paths are resolved against the root before comparing, so two spellings that resolve
        // to the same string count as one resource.
        String resolvedResourcePath = PathSystem.resolve(PathSystem.getRoot(), descriptor.getPath());

        int size = resources.size();
        for (int i = 0; i < size; i++) {
            VirtualFileDescriptor resourceDescriptor = resources.get(i);

            if (PathSystem.resolve(PathSystem.getRoot(), resourceDescriptor.getPath()).equals(resolvedResourcePath)) {
                return true;
            }
        }

        return false;
    }
}
