package com.elrorio.inet.mft.transport;

import com.elrorio.inet.ServiceException;
import com.elrorio.inet.KeyStoreEventHandler;
import com.elrorio.inet.CommandEventHandler;
import com.elrorio.inet.AuthenticationEventHandler;
import com.elrorio.inet.AccessRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountLoader;
import com.elrorio.inet.mft.datastore.GetGroupEvent;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.CredentialEvent;
import com.elrorio.inet.mft.subsystems.CommonFileSystemFactory;
import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.authentication.BadAccountException;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.EventHandler2;
import com.elrorio.inet.KeyStoreEvent;
import com.elrorio.inet.FileAccessEvent;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VfsFileDataSource;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;
import com.elrorio.util.keystore.files.jce.JCE;
import com.elrorio.util.serialization.DataSourceFile;

import java.security.PublicKey;

public class AuthenticationHandler implements EventHandler2, CommandEventHandler,
        AuthenticationEventHandler, KeyStoreEventHandler {

    private final Domain server;
    private final FileSystemFactory fileSystemFactory;
    private static final String[] stringTable = {xorDecode(xorChars("")),
            xorDecode(xorChars("")), xorDecode(xorChars(""))};

    public AuthenticationHandler(Domain server) {
        Assert.notNull(server);
        this.server = server;
        fileSystemFactory = new CommonFileSystemFactory(server);
    }

    public void handle(ItemEvent2 event) {
        Session connection = event.getItem();
        connection.bind(FileAccessEvent.class, this);
        connection.bind(AccessRequest.class, this);
        connection.bind(CredentialEvent.class, this);
        connection.bind(KeyStoreEvent.class, this);
    }

    public void handle(FileAccessEvent event){
        try{
            FileAccessEvent verifiedEvent = new FileAccessEvent(server,
                    event.getName(), event.getPath(), event.getDescription(), true).verify();
            Account account = verifiedEvent.getAccount();
            if (account.isUsePhoneAuthentication()){
                server.post(new AccountRequest(account));
            }
            event.setResult(account, verifiedEvent.getGroup(), verifiedEvent.getEntry());
        } catch (ServiceException se){
            event.setError(se);
        } catch (Exception e){
            event.setError(new ServiceException(e));
        }
    }

    public void handleAccountCreation(AccessRequest request) {
        try {
            String label = request.getLabel();
            Account account = new AccountLoader(server, label).dispatch().getAccount();
            if (account == null ){
                return;
            }
            Group group = findGroup(account);
            VirtualFileSystem vfs = fileSystemFactory.create(account, "", group, Variables.templateFilter(server.getName(), label));
            matchesDirectoryKeyOrAlias(request.getPublicKey(), account.getBindedKeys(), vfs);
            if (account.isUsePhoneAuthentication()) {
                server.post(new AccountRequest(account));
            }
            checkAccountValid(account);
            request.setContext(account, group, vfs);
        } catch (Exception e) {
            // Ignored
        }
    }

    public void handle(KeyStoreEvent event) {
        KeyStoreEvent verifiedEvent = new KeyStoreEvent(server).dispatch();
        event.setKeys(verifiedEvent.getCertificateMap(),
                verifiedEvent.getPublicKeyMap());
    }


    private void matchesDirectoryKeyOrAlias(PublicKey publicKey, String[] bindedKeys, VirtualFileSystem vfs) throws Exception {
        if  (matchesDirectoryKey(publicKey, vfs)) {
            return;
        }
        if (matchesKeyAlias(publicKey, bindedKeys)) {
            return;
        }

        throw new Exception(stringTable[0]);
    }

    private boolean matchesDirectoryKey(PublicKey publicKey, VirtualFileSystem vfs) throws Exception {
        FileInfo[] files = vfs.listFiles(stringTable[2]);
        for (FileInfo file : files) {
            PublicKey candidate = readPublicKey(vfs.getFile(stringTable[1] + file.getName()));
            if (publicKey.equals(candidate)) {
                return true;
            }
        }
        return false;
    }

    private PublicKey readPublicKey(VfsFile file) {
        VfsFileDataSource publicKeyFile = new VfsFileDataSource(file);
        DataSourceFile[] publicKeyFormatFiles = new DataSourceFile[]{
                JCE.pemPublicKeyFile(publicKeyFile),
                JCE.rawPublicKeyFile(publicKeyFile),
                JCE.sshRSAPublicKeyFile(publicKeyFile),
                JCE.sshDSAPublicKeyFile(publicKeyFile)
        };
        for (DataSourceFile publicKeyFormatFile : CollectionTools.list(publicKeyFormatFiles)) {
            try {
                return (PublicKey)publicKeyFormatFile.read();
            } catch (Exception e) {
                // Try the next format
            }
        }
        return null;
    }



    private void checkAccountValid(Account account) throws BadAccountException,
            InvalidCredentialsException {
        if (account == null) {
            throw new InvalidCredentialsException();
        }
        if (!account.isEnabled() || account.isExpired()) {
            throw new BadAccountException();
        }
    }

    private Group findGroup(Account account) {
        return new GetGroupEvent(server, account.getGroupName()).dispatch().getGroup();
    }

    private boolean matchesKeyAlias(PublicKey publicKey, String[] bindedKeys) {
        KeyStoreEvent event = new KeyStoreEvent(server);
        event = event.dispatch();

        String[] aliases = bindedKeys;
        if (aliases == null) {
            aliases = new String[0];
        }

        for (String alias : aliases) {
            if (publicKey.equals(event.findPublicKey(alias))) {
                return true;
            }
        }
        return false;
    }

    private static char[] xorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if(chars.length < 2) { // short strings get an extra xor on the first char
            chars[0] = (char) (chars[0] ^ 0x15);
        }
        return chars;
    }

    private static String xorDecode(char[] encoded) {
        char[] chars = encoded;
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
            case 0: key = 'h'; break;
            case 1: key = '|'; break;
            case 2: key = 0x1f; break;
            case 3: key = '6'; break;
            default: key = 0x15;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

}
