/*
 * Implements VirtualFileSystem by joining session checks, operations on VfsFile objects and events
 * published on an EventBus. Most requests resolve a path through the session's DirectoryNavigator,
 * then run permission, quota, restricted-folder and rule checks, then do the operation and fire a
 * success or failure event. Several checks publish a request object on the bus and map the
 * exception a subscriber throws to NoPermissionsException, QuotaExceededException or
 * RuleViolationException. Each session carries counters and start timestamps: an on...Started call
 * stores the time, and the matching completed or failed event measures elapsed time from it.
 * Completed uploads on a file whose upload hook is enabled go to a FileUploadTask that is given
 * the executor, instead of firing an upload event directly.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.StreamUtils;
import com.elrorio.inet.mft.FileOperationRule;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.subsystems.DebugFlags;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.DirectoryChangeEvent;
import com.elrorio.inet.mft.transport.events.DirectoryCreateEvent;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadStartedEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.RequestContext2;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DirectoryNavigator;
import com.elrorio.inet.vfs.DownloadQuotaRejectedException;
import com.elrorio.inet.vfs.FileDownloadRequest;
import com.elrorio.inet.vfs.FileOperationCheck;
import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.FileUploadRequest;
import com.elrorio.inet.vfs.InvalidPathException;
import com.elrorio.inet.vfs.LocalFileResource;
import com.elrorio.inet.vfs.NoPermissionsException;
import com.elrorio.inet.vfs.OperationRuleRejectedException;
import com.elrorio.inet.vfs.QuotaExceededException;
import com.elrorio.inet.vfs.RuleViolationException;
import com.elrorio.inet.vfs.UnresolvablePathException;
import com.elrorio.inet.vfs.UploadQuotaRejectedException;
import com.elrorio.inet.vfs.UploadRuleRejectedException;
import com.elrorio.inet.vfs.VfsAccessChecker;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Clock;
import com.elrorio.util.EventBus;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.FileMetadata;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Holds no per-session state of its own; all counters, limits and timestamps live on the
 * FileSystemSession passed into each call.
 */
public class TransportFileSystem implements VirtualFileSystem {

    /**
     * Package-private bus that carries every event fired here and every check request
     * (RequestContext2, FileDownloadRequest, FileUploadRequest, FileOperationCheck).
     */
    final EventBus server;
    /**
     * Used only in the quota-exceeded events and in toString.
     */
    private final String serverName;
    private final DebugFlags subsystem;
    private final SearchingService searchService;
    /**
     * Handed to FileUploadTask when an upload completes on a file with an enabled upload hook.
     */
    private final ExecutorService executor;

    public TransportFileSystem(EventBus server, String serverName, DebugFlags subsystem, SearchingService searchService, ExecutorService executor) {
        Preconditions.checkNotNull(server);
        this.server = server;
        Preconditions.checkNotNull((Object) serverName);
        this.serverName = serverName;
        Preconditions.checkNotNull(subsystem);
        this.subsystem = subsystem;
        Preconditions.checkNotNull(searchService);
        this.searchService = searchService;
        Preconditions.checkNotNull(executor);
        this.executor = executor;
    }

    public TransportFileSystem(EventBus server, String serverName, DebugFlags subsystem, SearchingService searchService) {
        // With core size 0 and an unbounded LinkedBlockingQueue, ThreadPoolExecutor never grows
        // past one worker, because offers to the queue never fail; tasks queue and run one after
        // another, and with a zero keep-alive the worker ends as soon as the queue is empty.
        this(server, serverName, subsystem, searchService, new ThreadPoolExecutor(0, Integer.MAX_VALUE, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()));
    }

    @Override
    public FileSystemSession openSession(TransportAddress local, TransportAddress remote) throws VfsException {
        // The session is filled only if publishing succeeds; any exception, from the bus or from
        // the getters, becomes a VfsException and no session is returned.
        FileSystemSession session = new FileSystemSession(local, remote);
        try {
            // The RequestContext2 returned by publish supplies the four limits; they are boxed
            // values, and a null limit means the matching quota check is skipped.
            RequestContext2 result = server.publish(new RequestContext2());
            session.downloadCountLimit = result.getDownloadCountLimit();
            session.uploadCountLimit = result.getUploadCountLimit();
            session.downloadSizeLimit = result.getDownloadSizeLimit();
            session.uploadSizeLimit = result.getUploadSizeLimit();
            return session;
        } catch (Exception e) {
            throw VfsException.wrap(e);
        }
    }

    @Override
    public VfsFile resolveFile(FileSystemSession session, String path) throws VfsException {
        try {
            // A path the navigator cannot resolve is reported as InvalidPathException; every other
            // failure is wrapped.
            return session.navigator.resolve(path);
        } catch (UnresolvablePathException e) {
            throw new InvalidPathException();
        } catch (Exception e) {
            throw VfsException.wrap(e);
        }
    }

    @Override
    public VfsFile resolveChildFile(FileSystemSession session, String basePath, String filename) throws VfsException {
        try {
            // Unlike resolveFile, an unresolvable base path is not mapped to InvalidPathException;
            // every failure goes through VfsException.wrap.
            return session.navigator.resolve(basePath).getChild(filename);
        } catch (Exception e) {
            throw VfsException.wrap(e);
        }
    }

    @Override
    public InputStream openDownload(FileSystemSession session, VfsFile vfsFile, long start) throws VfsException {
        // Checks run in order: file permission and download quotas, then the restricted-folder
        // check, then the download hook. A failed check throws without firing the start-failed
        // event, which fires only when the stream itself cannot be opened.
        checkDownloadAllowed(session, vfsFile);
        checkFolderAccess(session, vfsFile);
        runTransferHook(session, vfsFile);

        try {
            return vfsFile.openInputStream(start);
        } catch (Exception e) {
            fireDownloadStartFailed(session, vfsFile);
            throw VfsException.wrap(e);
        }
    }

    @Override
    public OutputStream openUpload(FileSystemSession session, VfsFile vfsFile, long start) throws VfsException {
        // No transfer hook runs when an upload opens; the upload hook is consulted only in
        // onUploadCompleted. A nonzero start also requires append permission.
        checkUploadAllowed(session, vfsFile, start);
        checkFolderAccess(session, vfsFile);

        try {
            return vfsFile.openOutputStream(start);
        } catch (Exception e) {
            fireUploadStartFailed(session, vfsFile);
            throw VfsException.wrap(e);
        }
    }

    @Override
    public void checkDownloadQuota(FileSystemSession session, long fileLength) throws NoPermissionsException {
        // Only a length strictly above the limit fails: with a limit of 100, length 100 passes and
        // 101 fires the byte-quota event and throws.
        if (session.downloadSizeLimit != null && session.downloadSizeLimit < fileLength) {
            fireDownloadByteQuotaExceeded(session);
            throw new QuotaExceededException();
        }
    }

    @Override
    public void checkUploadQuota(FileSystemSession session, long fileLength) throws NoPermissionsException {
        // Same rule as the download check, against uploadSizeLimit; the event is fired before the
        // exception is thrown.
        if (session.uploadSizeLimit != null && session.uploadSizeLimit < fileLength) {
            fireUploadByteQuotaExceeded(session);
            throw new QuotaExceededException();
        }
    }

    @Override
    public void checkDownloadAllowed(FileSystemSession session, VfsFile vfsFile) throws NoPermissionsException {
        // A file that does not allow downloading is refused without any event; only the count
        // check below fires a quota event.
        if (!vfsFile.getPermissions().isFileDownloadingAllowed()) {
            throw new NoPermissionsException();
        }
        if (!session.canDownload()) {
            fireDownloadCountQuotaExceeded(session);
            throw new NoPermissionsException();
        }

        // Subscribers may veto the download by throwing: DownloadQuotaRejectedException becomes
        // QuotaExceededException and any other exception becomes NoPermissionsException.
        try {
            server.publish(new FileDownloadRequest(session.account, vfsFile));
        } catch (DownloadQuotaRejectedException e) {
            throw new QuotaExceededException();
        } catch (Exception e) {
            throw new NoPermissionsException();
        }
    }

    @Override
    public void checkFolderAccess(FileSystemSession session, VfsFile vfsFile) throws NoPermissionsException {
        // Unrestricted files pass at once; a restricted file needs both session flags set, so
        // enabled but not granted is refused.
        if (vfsFile.isRestricted()) {
            if (!session.restrictedAccessEnabled || !session.restrictedAccessGranted) {
                throw new NoPermissionsException();
            }
        }
    }

    @Override
    public void runTransferHook(FileSystemSession session, VfsFile vfsFile) throws VfsException {
        // Applies only to a LocalFileResource whose download hook is enabled; run() is called
        // directly on the calling thread, not through the executor.
        if (vfsFile instanceof LocalFileResource && ((LocalFileResource) vfsFile).getDownloadHook().isEnabled()) {
            new TransferHookRunner(server, session, vfsFile, subsystem, searchService).run();
        }
    }

    @Override
    public void onCommandReceived(FileSystemSession session, Object result) {
        fireCommandReceived(session, result);
    }

    @Override
    public void onReplySent(FileSystemSession fileSystemSession, Object result) {
        fireReplySent(fileSystemSession, result);
    }

    @Override
    public void onDownloadStarted(FileSystemSession session, VfsFile vfsFile) {
        // downloadStartTime is the base for the elapsed time reported by fireDownloadCompleted and
        // fireDownloadFailed.
        session.downloadStartTime = Clock.now();
        fireDownloadStarted(session, vfsFile);
    }

    @Override
    public void onDownloadCompleted(FileSystemSession session, VfsFile vfsFile, long bytes) {
        // Counters are updated before the event fires, so listeners see totals that include this
        // download; the timestamp is cleared only after the event has read it.
        session.downloadCount++;
        session.downloadedBytes += bytes;
        fireDownloadCompleted(session, vfsFile, bytes);
        session.downloadStartTime = 0L;
    }

    @Override
    public void onDownloadFailed(FileSystemSession session, VfsFile vfsFile, long bytes) {
        // A failed download leaves downloadCount and downloadedBytes unchanged, but still clears
        // the start time after the event.
        fireDownloadFailed(session, vfsFile, bytes);
        session.downloadStartTime = 0L;
    }

    @Override
    public void onUploadStarted(FileSystemSession session, VfsFile vfsFile) {
        session.uploadStartTime = Clock.now();
        fireUploadStarted(session, vfsFile);
    }

    @Override
    public void onUploadDone(FileSystemSession session, VfsFile vfsFile, long bytes) {
        // Delegates with an empty user-data map.
        onUploadCompleted(session, vfsFile, bytes, Collections.<String, Object>emptyMap());
    }

    @Override
    public void onUploadCompleted(FileSystemSession session, VfsFile vfsFile, long bytes, Map<String, Object> userData) {
        // Count and bytes are added on both paths, whether or not the upload hook handles the
        // completion.
        session.uploadCount++;
        session.uploadedBytes += bytes;
        // With an enabled upload hook the completion goes to notifyProgress, which hands it to
        // FileUploadTask and then clears the start time; otherwise the upload event fires here.
        if (isTransferHookEnabled(vfsFile)) {
            notifyProgress(session, vfsFile, bytes, userData);
        } else {
            fireUploadCompleted(session, vfsFile, bytes, userData);
            session.uploadStartTime = 0L;
        }
    }

    @Override
    public void onUploadFailed(FileSystemSession session, VfsFile vfsFile, long bytes) {
        // Delegates with an empty user-data map.
        onUploadError(session, vfsFile, bytes, Collections.<String, Object>emptyMap());
    }

    @Override
    public void onUploadError(FileSystemSession session, VfsFile vfsFile, long bytes, Map<String, Object> userData) {
        // Fires the failure event with elapsed time from uploadStartTime; the counters and
        // uploadStartTime are left as they were.
        fireUploadFailed(session, vfsFile, bytes, userData);
    }

    @Override
    public VfsFile createEmptyFile(FileSystemSession session, VfsFile vfsFile) throws VfsException {
        // Start 0 means only upload permission, count quota and bus approval apply; append
        // permission is not needed.
        checkUploadAllowed(session, vfsFile, 0L);
        checkFolderAccess(session, vfsFile);
        try {
            // The stream is opened at offset 0 and closed at once without writing any bytes.
            IoUtils.closeQuietly(vfsFile.openOutputStream(0L));
        } catch (Exception e) {
            throw VfsException.wrap(e);
        }
        return vfsFile;
    }

    @Override
    public VfsFile ensureEmptyFile(FileSystemSession session, VfsFile vfsFile) throws VfsException {
        // Same checks and effect as createEmptyFile; the VfsFile passed in is returned.
        createEmptyFile(session, vfsFile);
        return vfsFile;
    }

    @Override
    public VfsFile deleteFile(FileSystemSession session, String filename) throws VfsException {
        // Only the restricted-folder check applies before deleting; no download or upload
        // permission is consulted.
        VfsFile file = resolveFile(session, filename);
        checkFolderAccess(session, file);
        try {
            // delete(false) is the form used for plain file deletion; setFileFlag and
            // setFileAttribute pass their flag here instead.
            file.delete(false);
            fireFileDeleted(session, file);
            return file;
        } catch (SecurityException e) {
            // A SecurityException becomes NoPermissionsException without a failure event; any
            // other failure fires the delete-failed event first.
            throw new NoPermissionsException();
        } catch (Exception e) {
            fireFileDeleteFailed(session, file);
            throw VfsException.wrap(e);
        }
    }

    @Override
    public byte[] readFileBytes(FileSystemSession session, String filename) throws VfsException {
        try {
            // Runs no permission, restricted-folder or quota check and fires no event; resolution
            // failures and read errors are all wrapped.
            InputStream inputStream = resolveFile(session, filename).openInputStream(0L);
            return StreamUtils.readAll(inputStream);
        } catch (Exception e) {
            throw VfsException.wrap(e);
        }
    }

    @Override
    public VfsFile createDirectory(FileSystemSession session, String dirPath) throws VfsException {
        VfsFile dir = resolveFile(session, dirPath);
        // Only the rule check with Directory scope runs; there is no restricted-folder check as in
        // the other write operations.
        checkDirectoryScopeAllowed(dir);
        try {
            dir.createDirectory();
            fireDirectoryCreated(session, dir);
            return dir;
        } catch (SecurityException e) {
            throw new NoPermissionsException();
        } catch (Exception e) {
            fireDirectoryCreateFailed(session, dir);
            throw VfsException.wrap(e);
        }
    }

    @Override
    public VfsFile setFileAttribute(FileSystemSession session, String path, boolean hidden) throws VfsException {
        // Passes the hidden flag to delete and reports the outcome with directory-delete events.
        VfsFile dir = resolveFile(session, path);
        checkFolderAccess(session, dir);
        try {
            dir.delete(hidden);
            fireDirectoryDeleted(session, dir);
            return dir;
        } catch (SecurityException e) {
            throw new NoPermissionsException();
        } catch (Exception e) {
            fireDirectoryDeleteFailed(session, dir);
            throw VfsException.wrap(e);
        }
    }

    @Override
    public List<FileMetadata> listFiles(FileSystemSession session, String path) throws VfsException {
        // Resolves the path first, so an unresolvable path fails with InvalidPathException before
        // any listing starts.
        return listDirectory(session, resolveFile(session, path));
    }

    @Override
    public List<FileMetadata> listDirectory(FileSystemSession session, VfsFile directory) throws VfsException {
        checkFolderAccess(session, directory);
        try {
            // The listing comes from the navigator by path string, not from the VfsFile; the
            // complete and failed hooks called around it have empty bodies.
            List<FileMetadata> result = session.navigator.list(directory.getPath());
            onListingComplete(session, directory);
            return result;
        } catch (Exception e) {
            onListingFailed(session, directory);
            throw VfsException.wrap(e);
        }
    }

    @Override
    public List<FileMetadata> listEntries(FileSystemSession session, VfsFile file) throws VfsException {
        try {
            // Directories are listed through the navigator; anything else becomes a one-entry list
            // of its own metadata.
            return file.isDirectory() ? listDirectory(session, file) : listSingleFile(session, file);
        } catch (Exception e) {
            throw VfsException.wrap(e);
        }
    }

    @Override
    public List<FileMetadata> listSingleFile(FileSystemSession session, VfsFile file) throws VfsException {
        try {
            checkFolderAccess(session, file);
            // Produces a one-element list; the restricted-folder check still applies to a single
            // file.
            return ListUtils.asList(new FileMetadata[]{file.getMetadata()});
        } catch (IOException e) {
            throw VfsException.wrap(e);
        }
    }

    @Override
    public VfsFile renameFile(FileSystemSession session, String oldname, String newname) throws VfsException {
        VfsFile file = resolveFile(session, oldname);
        // Both names are resolved before any check, so a bad new name fails with
        // InvalidPathException before permissions are examined.
        VfsFile target = resolveFile(session, newname);
        checkRenameAllowed(session, file, target);
        try {
            file.renameTo(target);
            fireRenamed(session, file, target);
            // The resolved target, not the original file, is returned on success.
            return target;
        } catch (Exception e) {
            fireRenameFailed(session, file, target);
            throw VfsException.wrap(e);
        }
    }

    @Override
    public VfsFile setFileFlag(FileSystemSession session, String filename, boolean status) throws VfsException {
        VfsFile vfsFile = resolveFile(session, filename);
        // Refuses the navigator's current directory and any entry of its directory chain, then
        // applies the restricted-folder check.
        checkNotSource(session.navigator, vfsFile);
        checkFolderAccess(session, vfsFile);
        try {
            // Read before delete runs, so the event chosen by fireDeleted reflects what the entry
            // was before deletion.
            boolean writable = vfsFile.isDirectory();
            vfsFile.delete(status);
            fireDeleted(session, vfsFile, writable);
        } catch (SecurityException e) {
            throw new NoPermissionsException();
        } catch (Exception e) {
            // The failure event is chosen with false, so it is reported through the file-delete
            // event.
            fireDeleteFailed(session, vfsFile, false);
            throw VfsException.wrap(e);
        }
        return vfsFile;
    }

    @Override
    public VfsFile truncateFile(FileSystemSession session, VfsFile vfsFile, long position) throws VfsException {
        // Needs only upload permission and the restricted-folder check; no quota, bus request or
        // event is involved.
        if (!vfsFile.getPermissions().isFileUploadingAllowed()) {
            throw new NoPermissionsException();
        }
        checkFolderAccess(session, vfsFile);
        try {
            vfsFile.setLength(position);
            return vfsFile;
        } catch (Exception e) {
            throw VfsException.wrap(e);
        }
    }

    @Override
    public VfsFile setFileSize(FileSystemSession session, String filename, long position) throws VfsException {
        // Resolves the name, then applies the same checks as truncateFile.
        return truncateFile(session, resolveFile(session, filename), position);
    }

    @Override
    public VfsFile changeDirectory(FileSystemSession session, String filename) throws VfsException {
        // Resolving first makes an unresolvable name fail with InvalidPathException before the
        // navigator is touched.
        VfsFile newDirectory = resolveFile(session, filename);
        try {
            // The previous directory is read before the change so the event can carry both the old
            // and the new directory.
            VfsFile original = session.navigator.getCurrentDirectory();
            session.navigator.changeDirectory(filename);
            fireDirectoryChanged(session, original, newDirectory);
            return newDirectory;
        } catch (UnresolvablePathException e) {
            throw new InvalidPathException();
        } catch (Exception e) {
            // Other failures are wrapped with the VfsException constructor here, rather than
            // VfsException.wrap as elsewhere.
            throw new VfsException(e);
        }
    }

    @Override
    public VfsFile searchFiles(FileSystemSession session, String folderPath, Set<String> pools) throws VfsException {
        try {
            VfsFile dir = resolveFile(session, folderPath);
            // This InvalidPathException is thrown inside the try, so it also goes through
            // VfsException.wrap.
            if (!dir.exists()) {
                throw new InvalidPathException();
            }
            // Results are delivered to a SearchCallback built from this file system and the
            // session; the method returns the folder once search returns.
            SearchCallback callback = new SearchCallback(this, session);
            searchService.search(callback, server, session.account, dir, pools);
            return dir;
        } catch (Exception e) {
            throw VfsException.wrap(e);
        }
    }

    @Override
    public String toString() {
        // Joins the strings table entries, in the order 1, 3, 4, 0, 2, around the five fields.
        return strings[1] + server + strings[3] + serverName + '\'' + strings[4] + subsystem + strings[0] + searchService + strings[2] + executor + '}';
    }

    private void checkUploadAllowed(FileSystemSession session, VfsFile vfsFile, long start) throws NoPermissionsException {
        // Checks run from cheapest to most involved: upload permission, append permission for a
        // nonzero start, the count quota (the only one that fires an event), then bus approval.
        if (!vfsFile.getPermissions().isFileUploadingAllowed()) {
            throw new NoPermissionsException();
        }
        // Resuming an upload at offset 1024 needs append permission; a start of 0 does not.
        if (start > 0 && !vfsFile.getPermissions().isFileAppendingAllowed()) {
            throw new NoPermissionsException();
        }
        if (!session.canUpload()) {
            fireUploadCountQuotaExceeded(session);
            throw new NoPermissionsException();
        }

        try {
            // UploadRuleRejectedException becomes RuleViolationException,
            // UploadQuotaRejectedException becomes QuotaExceededException, and any other exception
            // becomes NoPermissionsException.
            server.publish(new FileUploadRequest(session.account, vfsFile));
        } catch (UploadRuleRejectedException e) {
            throw new RuleViolationException();
        } catch (UploadQuotaRejectedException e) {
            throw new QuotaExceededException();
        } catch (Exception e) {
            throw new NoPermissionsException();
        }
    }

    private void checkNotSource(DirectoryNavigator source, VfsFile file) throws NoPermissionsException {
        // Equality with the current directory is checked here; checkNotContained then rejects any
        // entry of the navigator's directory chain.
        if (source.getCurrentDirectory().equals(file)) {
            throw new NoPermissionsException();
        }
        checkNotContained(source, file);
    }

    private void checkDirectoryScopeAllowed(VfsFile file) throws VfsException {
        // Always uses Directory scope, since only createDirectory calls it.
        checkScopeAllowed(file, true);
    }

    private void checkRenameAllowed(FileSystemSession session, VfsFile file, VfsFile destination) throws NoPermissionsException {
        // Both source and destination must allow renaming, whichever directory each is in.
        if (!file.getPermissions().isFileRenamingAllowed() || !destination.getPermissions().isFileRenamingAllowed()) {
            throw new NoPermissionsException();
        }

        // Extra checks apply only when the parents differ: for /a/x renamed to /b/x the parents /a
        // and /b differ, whereas /a/x to /a/y skips this block.
        if (!FileSystemPaths.getParent(file.getPath()).equals(FileSystemPaths.getParent(destination.getPath()))) {
            // Refuses when the source does not allow downloading while the destination does; the
            // destination must also allow uploading.
            if (!file.getPermissions().isFileDownloadingAllowed() && destination.getPermissions().isFileDownloadingAllowed()) {
                throw new NoPermissionsException();
            }
            if (!destination.getPermissions().isFileUploadingAllowed()) {
                throw new NoPermissionsException();
            }
        }
        // The source may not be in the navigator's directory chain, and the destination then needs
        // rule approval with a scope taken from VfsAccessChecker.isDirectory(file, false).
        checkNotContained(session.navigator, file);
        checkScopeAllowed(destination, VfsAccessChecker.isDirectory(file, false));
    }

    private void checkNotContained(DirectoryNavigator source, VfsFile vfsFile) throws NoPermissionsException {
        // containsFile walks the navigator's directory chain and compares entries with equals.
        if ( containsFile(source, vfsFile)) {
            throw new NoPermissionsException();
        }
    }

    private void checkScopeAllowed(VfsFile vfsFile, boolean isDirectory) throws NoPermissionsException {
        try {
            // Subscribers reject through the bus: OperationRuleRejectedException becomes
            // RuleViolationException and any other exception becomes NoPermissionsException.
            FileOperationRule.Scope scope = isDirectory ? FileOperationRule.Scope.Directory : FileOperationRule.Scope.File;
            server.publish(new FileOperationCheck(vfsFile, scope));
        } catch (OperationRuleRejectedException e) {
            throw new RuleViolationException();
        } catch (Exception e) {
            throw new NoPermissionsException();
        }
    }

    // -------------------------------------------- SERVER EVENTS //

    private void fireCommandReceived(FileSystemSession session, Object command) {
        // Command and reply events accept a null session, filling in an empty address with port 0,
        // an empty session id and a null account; the other fire methods need a non-null session.
        TransportAddress src = session != null ? session.localAddress : new TransportAddress("", 0);
        TransportAddress dst = session != null ? session.remoteAddress : new TransportAddress("", 0);
        String sid = session != null ? session.sessionId : "";
        Account acc = session != null ? session.account : null;
        new CommandReceivedEvent(server, src, dst, sid, acc, command).fire();
    }

    private void fireReplySent(FileSystemSession session, Object result) {
        TransportAddress src = session != null ? session.localAddress : new TransportAddress("", 0);
        TransportAddress dst = session != null ? session.remoteAddress : new TransportAddress("", 0);
        String sid = session != null ? session.sessionId : "";
        Account acc = session != null ? session.account : null;
        new ReplySentEvent(server, src, dst, sid, acc, result).fire();
    }

    private void fireDownloadStarted(FileSystemSession session, VfsFile vfsFile) {
        // The trailing boolean marks success; fireDownloadStartFailed fires the same event type
        // with false.
        new FileDownloadStartedEvent(server, session.localAddress, session.remoteAddress, session.sessionId, session.account, vfsFile, true).fire();
    }

    private void fireDownloadStartFailed(FileSystemSession session, VfsFile vfsFile) {
        new FileDownloadStartedEvent(server, session.localAddress, session.remoteAddress, session.sessionId, session.account, vfsFile, false).fire();
    }

    private void fireDownloadCompleted(FileSystemSession session, VfsFile vfsFile, long transferredBytes) {
        // Elapsed time is measured from session.downloadStartTime, so onDownloadStarted must have
        // run first for it to mean the transfer duration.
        new FileDownloadEvent(server, session.localAddress, session.remoteAddress, session.sessionId, session.account, vfsFile, transferredBytes, Clock.elapsedSince(session.downloadStartTime), true).fire();
    }

    private void fireDownloadFailed(FileSystemSession session, VfsFile vfsFile, long transferredBytes) {
        new FileDownloadEvent(server, session.localAddress, session.remoteAddress, session.sessionId, session.account, vfsFile, transferredBytes, Clock.elapsedSince(session.downloadStartTime), false).fire();
    }

    private void fireUploadCompleted(FileSystemSession session, VfsFile vfsFile, long transferredBytes, Map<String, Object> userData) {
        // Elapsed time comes from session.uploadStartTime and the caller's user data travels with
        // the event.
        new FileUploadEvent(server, session.localAddress, session.remoteAddress, session.sessionId, session.account, vfsFile, transferredBytes, Clock.elapsedSince(session.uploadStartTime), userData, true).fire();
    }

    private void fireUploadFailed(FileSystemSession session, VfsFile vfsFile, long transferredBytes, Map<String, Object> userData) {
        new FileUploadEvent(server, session.localAddress, session.remoteAddress, session.sessionId, session.account, vfsFile, transferredBytes, Clock.elapsedSince(session.uploadStartTime), userData, false).fire();
    }

    private void fireUploadStarted(FileSystemSession session, VfsFile vfsFile) {
        new FileUploadStartedEvent(server, session.localAddress, session.remoteAddress, session.sessionId, session.account, vfsFile, true).fire();
    }

    private void fireUploadStartFailed(FileSystemSession session, VfsFile vfsFile) {
        new FileUploadStartedEvent(server, session.localAddress, session.remoteAddress, session.sessionId, session.account, vfsFile, false).fire();
    }

    private void fireDirectoryCreated(FileSystemSession session, VfsFile target) {
        new DirectoryCreateEvent(server, session.localAddress, session.remoteAddress, session.sessionId, session.account, target, true).fire();
    }

    private void fireDirectoryCreateFailed(FileSystemSession session, VfsFile target) {
        new DirectoryCreateEvent(server, session.localAddress, session.remoteAddress, session.sessionId, session.account, target, false).fire();
    }

    private void fireDeleted(FileSystemSession session, VfsFile vfsFile, boolean isDirectory) {
        // Picks the directory or file delete event from the flag the caller captured.
        if (isDirectory) {
            fireDirectoryDeleted(session, vfsFile);
        } else {
            fireFileDeleted(session, vfsFile);
        }
    }

    private void fireDeleteFailed(FileSystemSession session, VfsFile vfsFile, boolean isDirectory) {
        if (isDirectory) {
            fireDirectoryDeleteFailed(session, vfsFile);
        } else {
            fireFileDeleteFailed(session, vfsFile);
        }
    }

    private void fireDirectoryDeleted(FileSystemSession session, VfsFile target) {
        new DirectoryDeleteEvent(server, session.localAddress, session.remoteAddress, session.sessionId, session.account, target, true).fire();
    }

    private void fireDirectoryDeleteFailed(FileSystemSession session, VfsFile target) {
        new DirectoryDeleteEvent(server, session.localAddress, session.remoteAddress, session.sessionId, session.account, target, false).fire();
    }

    private void fireFileDeleted(FileSystemSession session, VfsFile vfsFile) {
        new FileDeleteEvent(server, session.localAddress, session.remoteAddress, session.sessionId, session.account, vfsFile, true).fire();
    }

    private void fireFileDeleteFailed(FileSystemSession session, VfsFile vfsFile) {
        new FileDeleteEvent(server, session.localAddress, session.remoteAddress, session.sessionId, session.account, vfsFile, false).fire();
    }

    private void onListingComplete(FileSystemSession fileSystemSession, VfsFile vfsFile) {
    }

    private void onListingFailed(FileSystemSession fileSystemSession, VfsFile vfsFile) {
    }

    private void fireRenamed(FileSystemSession session, VfsFile from, VfsFile to) {
        new FileRenameEvent(server, session.localAddress, session.remoteAddress, session.sessionId, session.account, from, to, true).fire();
    }

    private void fireRenameFailed(FileSystemSession session, VfsFile from, VfsFile to) {
        new FileRenameEvent(server, session.localAddress, session.remoteAddress, session.sessionId, session.account, from, to, false).fire();
    }

    private void fireDownloadCountQuotaExceeded(FileSystemSession session) {
        // Unboxes the count limit for the event; it is called only after canDownload() has
        // returned false.
        new FileDownloadQuotaExceededEvent(server, session.downloadCountLimit.intValue(), serverName, session.account).fire();
    }

    private void fireDownloadByteQuotaExceeded(FileSystemSession session) {
        // Reports the byte limit as a long, while the count variant above reports an int.
        new FileDownloadQuotaExceededEvent(server, session.downloadSizeLimit.longValue(), serverName, session.account).fire();
    }

    private void fireUploadCountQuotaExceeded(FileSystemSession session) {
        // Unlike the download quota events, the upload ones also carry the session id.
        new FileUploadQuotaExceededEvent(server, session.uploadCountLimit.intValue(), serverName, session.sessionId, session.account).fire();
    }

    private void fireUploadByteQuotaExceeded(FileSystemSession session) {
        new FileUploadQuotaExceededEvent(server, session.uploadSizeLimit.longValue(), serverName, session.sessionId, session.account).fire();
    }

    private void fireDirectoryChanged(FileSystemSession session, VfsFile original, VfsFile newDirectory) {
        new DirectoryChangeEvent(server, session.localAddress, session.remoteAddress, session.sessionId, session.account, original, newDirectory, true).fire();
    }

    private boolean containsFile(DirectoryNavigator source, VfsFile file) {
        // Returns true at the first entry equal to the file; an empty chain gives false.
        for (VfsFile sourceFile : source.getDirectoryChain()) {
            if (sourceFile.equals(file)) {
                return true;
            }
        }
        return false;
    }

    private boolean isTransferHookEnabled(VfsFile vfsFile) {
        // Reads the upload hook, while runTransferHook reads the download hook.
        return vfsFile instanceof LocalFileResource && ((LocalFileResource) vfsFile).getUploadHook().isEnabled();
    }

    private void notifyProgress(FileSystemSession session, VfsFile vfsFile, long bytes, Map<String, Object> userData) {
        // run() is called directly; the task receives the executor and the elapsed time, which is
        // computed before uploadStartTime is cleared below.
        new FileUploadTask(server, session, vfsFile, bytes, Clock.elapsedSince(session.uploadStartTime), userData, executor).run();
        session.uploadStartTime = 0L;
    }

    public static int bypassFlag;
    private static final String[] strings;

    static {
        // XOR-encoded parts of the toString() text
        String[] encoded = {"", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                // The key repeats with period five over character positions, so position 7 uses
                // the same key as position 2.
                switch (position % 5) {
                    case 0:
                        key = 4;
                        break;
                    case 1:
                        key = 17;
                        break;
                    case 2:
                        key = 91;
                        break;
                    case 3:
                        key = 4;
                        break;
                    default:
                        key = 69;
                        break;
                }
                // Each character is XORed with its key, so applying the same step to the result
                // gives back the input.
                chars[position] = (char) (chars[position] ^ key);
            }
            // Interned strings go into the table read by toString.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

}
