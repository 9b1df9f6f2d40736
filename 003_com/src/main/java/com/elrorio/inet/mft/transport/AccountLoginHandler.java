package com.elrorio.inet.mft.transport;

import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.PublicKeyAuthenticationHandler;
import com.elrorio.inet.PublicKeyAuthenticationRequest;
import com.elrorio.inet.RequestHandler;
import com.elrorio.inet.ServiceAware;
import com.elrorio.inet.CertificateLoader;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.AuthRequest;
import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.mft.KeyStoreRequest;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.subsystems.CommonFileSystemFactory;
import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDataSource;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.keystore.files.jce.JCE;
import com.elrorio.util.io.DataSourceFile;

import java.security.PublicKey;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountLoginHandler implements MessageHandler, RequestHandler, PublicKeyAuthenticationHandler, ServiceAware {

    private static final String[] strings;
    private static final String keyDirectory;
    private final Domain context;
    private final FileSystemFactory fileSystemFactory;
    private final Logger logger;

    public AccountLoginHandler(Domain context) {
        Assert.notNull(context);
        this.context = context;
        fileSystemFactory = new CommonFileSystemFactory(context);
        logger = Logger.getLogger(strings[5]);
    }

    public void handle(SessionEvent event) {
        Connection2 connection = event.getConnection();
        connection.attach(this, AuthenticationRequest.class);
        connection.attach(this, PublicKeyAuthenticationRequest.class);
        connection.bind(KeyStoreRequest.class, this);
        connection.bind(CertificateLoader.class, this);
    }

    public boolean handle(AuthenticationRequest request, EventContext context) throws Request.RequestException {
        this.context.post(request);
        Account account = request.getAccount();
        if (account.isUsePhoneAuthentication())
            this.context.post(new AuthRequest(account));
        return true;
    }

    public boolean createAccountSession(PublicKeyAuthenticationRequest request, EventContext context) throws Request.RequestException {
        boolean b = UserLoginEventHandler.toggle != 0;
        try {
            String accountName = request.getUsername();
            Account account = this.context.post(new AccountLookupRequest(accountName)).getAccount();
            validateAccount(account, accountName);
            Group group = getAccountGroup(account);
            String name = this.context.getName();
            String filter = Variables.templateFilter(name, accountName);
            VirtualFileSystem fileSystem = fileSystemFactory.create(account, "", group, filter);
            verifyPublicKey(request.getPublicKey(), account.getBindedKeys(), fileSystem);

            if (account.isUsePhoneAuthentication())
                this.context.post(new AuthRequest(account));

            request.complete(account, group, fileSystem);
        } catch (FileSystemFactory.CreationException e) {
            throw new Request.RequestException(request, strings[2]);
        } catch (Exception e) {
            logError(e);
            throw new Request.RequestException(request, e.getMessage());
        }
        if (b) AbstractEvent.flag = !AbstractEvent.flag;
        return true;
    }

    public void handle(CertificateLoader certificateLoader) {
        CertificateLoader cl = new CertificateLoader(context).load();
        certificateLoader.setKeyMaterial(cl.getCredentials(), cl.getKeyStore());
    }

    private void verifyPublicKey(PublicKey publicKey, String[] bindedKeys, VirtualFileSystem fileSystem) throws Exception {
        if (hasKeyInDirectory(publicKey, fileSystem))
            return;
        if (hasKeyInAliases(publicKey, bindedKeys))
            return;
        throw new Exception(strings[6]);
    }

    private boolean hasKeyInDirectory(PublicKey publicKey, VirtualFileSystem fileSystem) throws Exception {
        boolean b = UserLoginEventHandler.toggle != 0;
        if (fileSystem.getFile(keyDirectory).exists()) {
            for (FileInfo keyInfo : fileSystem.list(keyDirectory)) {
                PublicKey fileKey = loadPublicKey(fileSystem.getFile(strings[3] + keyInfo.getName()));
                if (publicKey.equals(fileKey))
                    return true;
                if (b) break;
            }
        }
        return false;
    }

    private PublicKey loadPublicKey(VirtualFile keyStore) {
        VirtualFileDataSource dataSource = new VirtualFileDataSource(keyStore);
        // Tries each supported public key format in turn
        for (DataSourceFile file : CollectionTools.list(new DataSourceFile[]{JCE.pemPublicKeyFile(dataSource), JCE.rawPublicKeyFile(dataSource),
                JCE.sshRSAPublicKeyFile(dataSource), JCE.sshDSAPublicKeyFile(dataSource)})) {
            try {
                return (PublicKey) file.read();
            } catch (Exception e) {
                if (UserLoginEventHandler.toggle != 0) break;
            }
        }
        return null;
    }

    private void validateAccount(Account account, String requestedAccountName) throws Exception {
        if (account == null)
            throw new Exception(String.format(strings[1], requestedAccountName));
        if (account.isEnabled() && !account.isExpired())
            return;
        throw new Exception(strings[0]);
    }

    private Group getAccountGroup(Account account) throws Request.RequestException {
        return context.post(new GroupRequest(account.getGroupName())).getGroup();
    }

    private boolean hasKeyInAliases(PublicKey publicKey, String[] aliases) {
        boolean b = UserLoginEventHandler.toggle != 0;
        CertificateLoader cl = new CertificateLoader(context).load();
        String[] validAliases = aliases != null ? aliases : new String[0];
        for (String alias : validAliases) {
            PublicKey key = cl.getPublicKey(alias);
            if (publicKey.equals(key))
                return true;
            if (b) break;
        }
        return false;
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, strings[4], e);
    }

    // Reverses the XOR obfuscation of the string constants
    private static String decodeString(char[] chars) {
        char[] key = {13, 125, 19, 90, 51};
        String instance = new String(xorAll(chars, key));
        return instance.intern();
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 51;
        return chars;
    }

    private static char[] xorAll(char[] chars, char... keys) {
        for (int i = 0, length = chars.length; length > i; i++) {
            int key = keys[i % keys.length];
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;
    }

    static {
        strings = new String[]{
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))
        };
        keyDirectory = decodeString(decodeChars(""));
    }
}
