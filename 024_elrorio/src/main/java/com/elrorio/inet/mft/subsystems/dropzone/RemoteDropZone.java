package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.GetServerInfoRequest;
import com.elrorio.inet.ServerInfo;
import com.elrorio.inet.transfer.AccountLookupRequest;
import com.elrorio.inet.filetransfer.DropZone;
import com.elrorio.inet.transfer.GroupRequest;
import com.elrorio.inet.mft.subsystems.AccountDispatcher;
import com.elrorio.inet.mft.subsystems.VariableNames;
import com.elrorio.inet.mft.subsystems.VirtualFileCollectionBuilder;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountFileEventRequest;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.io.OutputStream;
import java.util.Collection;
import java.util.List;

public class RemoteDropZone implements DropZone {

    private static final int BUFFER_SIZE = 0x200;

    private final EventContext eventContext;
    private final String zoneName;
    private final String folderName;
    private final boolean createFolder;
    private final String rootPath;
    private final AccountDispatcher fileSystem;

    private static final String[] messages = {decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode(""))};

    public RemoteDropZone(EventContext eventContext, String zoneName, String folderName, boolean createFolder, String rootPath) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;

        Assert.notNull(zoneName);
        this.zoneName = zoneName;

        Assert.notNull(folderName);
        this.folderName = folderName;
        this.createFolder = createFolder;
        this.rootPath = rootPath;
        fileSystem = new VirtualFileCollectionBuilder(this.eventContext);
    }

    public void upload(UploadListener listener, UploadParameters uploadParameters) throws UploadException {
        try {
            startUpload(listener, uploadParameters).run();
        } catch (Exception ex) {
            throw new UploadException(ex);
        }
    }

    public void purge() throws PurgeException {
        try {
            purgeFiles(openRootFolder(fetchAccount()));
        } catch (Exception ex) {
            throw new PurgeException(ex);
        }
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getRootPath() {
        return rootPath;
    }

    @Override
    public String toString() {
        boolean loop = DropZoneRequests.loopGuard;
        String string = messages[2] + eventContext + messages[0] + zoneName + '\'' + messages[1] + folderName + '\'' + messages[3] + createFolder + '\'' + messages[5] + rootPath + '\'' + messages[4] + fileSystem + '}';
        if (loop) {
            int count = AbstractEvent.counter + 1;
            AbstractEvent.counter = count;
        }
        return ((string));
    }

    private FileUploadTask startUpload(UploadListener listener, UploadParameters uploadParameters) throws Exception {
        Account account = fetchAccount();
        validateAccount(account);

        VirtualFile file = getFile(account, uploadParameters.destinationFilename);
        checkUploadAllowed(account, file);

        ServerInfo serverInfo = fetchServerInfo();
        OutputStream out = file.openOutputStream(0L);
        return new FileUploadTask(this, listener, account, uploadParameters, file, out, serverInfo);
    }

    private Account fetchAccount() throws Exception {
        return eventContext.post(new AccountLookupRequest(zoneName)).getAccount();
    }

    private void validateAccount(Account account) throws Exception {
        if (account.isExpired()) {
            throw new Exception(messages[8]);
        }

        if (!account.isEnabled()) {
            throw new Exception(messages[7]);
        }
    }

    private VirtualFile getFile(Account account, String filename) throws Exception {
        VirtualFileSystem fs = openRootFolder(account);
        return fs.getFile(filename);
    }

    private VirtualFileSystem openRootFolder(Account account) throws Exception {
        Collection<Group> groups = fetchGroups(account);
        VirtualFileSystem vfs = fileSystem.buildFileCollection(account, "", groups,
                VariableNames.createResolver(eventContext.getName(), account.getLogin(), account.getGroupName()));
        VirtualFile folder = vfs.getFile(folderName);
        if (!folder.exists() && createFolder) {
            folder.mkdir();
        }
        vfs.changeDirectory(folderName);
        return vfs;
    }

    private Collection<Group> fetchGroups(Account account) throws Request.RequestException {
        boolean loop = DropZoneRequests.loopGuard;
        List<Group> linkedList = CollectionTools.newLinkedList();
        for (String groupName : account.getGroups()) {
            Group group = eventContext.post(new GroupRequest(groupName)).getGroup();
            if (group != null) {
                linkedList.add(group);
            }
            if (loop) {
                break;
            }
        }
        return linkedList;
    }

    private ServerInfo fetchServerInfo() throws Exception {
        return eventContext.post(new GetServerInfoRequest()).getServerInfo();
    }

    private void checkUploadAllowed(Account account, VirtualFile file) throws Exception {
        if (!file.getPermissions().isFileUploadingAllowed()) {
            throw new Exception(messages[9]);
        }

        eventContext.post(new AccountFileEventRequest(account, file));
    }

    private void purgeFiles(VirtualFileSystem fs) throws Exception {
        boolean loop = DropZoneRequests.loopGuard;
        for (FileInfo fileInfo : fs.getCurrentFolder().listFileInfos()) {
            if (!isDotName(fileInfo.getName())) {
                VirtualFile virtualFile = fs.getFile(fileInfo.getName());
                if (isRemovable(virtualFile)) {
                    virtualFile.delete(false);
                }
            }
            if (loop) {
                break;
            }
        }
    }

    private boolean isDotName(String name) {
        return "".equals(name) || messages[6].equals(name);
    }

    private boolean isRemovable(VirtualFile virtualFile) {
        return !virtualFile.isLocked();
    }

    static EventContext getEventContext(RemoteDropZone dropZone) {
        return dropZone.eventContext;
    }

    // Helpers that unmask the XOR-masked string constants.
    private static char[] encode(String string) {
        char [] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x70;
        }
        return chars;
    }

    private static String decode(char [] chars) {
        int length = chars.length;
        
        for (int i = 0; length > i; i++) {
            chars[i] ^= (char)((i % 5) == 0 ? 0x36 : (i % 5) == 1 ? 0x37 : (i % 5) == 2 ? 0x5e : (i % 5) == 3 ? 0x21 : 0x70);
        }
        return new String(chars).intern();        
    }
}
