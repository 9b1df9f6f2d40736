package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.AuthenticationListener;
import com.elrorio.inet.CertificateKeyStoreEvent;
import com.elrorio.inet.TransferEventHandler2;
import com.elrorio.inet.filetransfer.AccountLookupRequest;
import com.elrorio.inet.filetransfer.AuthenticationEvent;
import com.elrorio.inet.filetransfer.GroupRequest;
import com.elrorio.inet.filetransfer.PhoneAuthenticationRequest;
import com.elrorio.inet.mft.subsystems.ConfigurationException;
import com.elrorio.inet.mft.subsystems.ResourceCollector;
import com.elrorio.inet.mft.subsystems.TextReplacements;
import com.elrorio.inet.mft.subsystems.VirtualFileBuilder;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.ssh.impl.v2.services.PublickeyAuthenticationRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDataSource;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.keystore.files.Base64Codec;
import com.elrorio.util.keystore.files.OneLinePublicKeyCodec;
import com.elrorio.util.keystore.files.PemPublicKeyReader;
import com.elrorio.util.keystore.files.SshDsaPublicKeyCodec;
import com.elrorio.util.keystore.files.SshRsaPublicKeyCodec;
import com.elrorio.util.keystore.files.jce.JCEPublicKeyReader;

import java.net.InetAddress;
import java.security.PublicKey;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Authenticates accounts by public key. The client key is matched against the keys stored
 * in the account's key directory, then against the account's bound keys or the key store.
 */
public class PublicKeyAuthenticationHandler
        implements SessionCreatedEvent.Handler, AuthenticationListener,
        PublickeyAuthenticationRequest.Handler, TransferEventHandler2 {

    private static final DataReader[] keyReaders;
    private final EventContext context;
    private final VirtualFileBuilder userManager;
    private final Logger logger;
    private static final String keyDirectory;
    private static final String[] messages;

    static {
        keyDirectory = decodeString(encodeChars(""));

        messages = new String[] { decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")) };

        keyReaders = new DataReader[] {
                new PemPublicKeyReader(new JCEPublicKeyReader(decodeString(encodeChars("")), null)),
                new PemPublicKeyReader(new JCEPublicKeyReader(decodeString(encodeChars("")), null)),
                new JCEPublicKeyReader(decodeString(encodeChars("")), null),
                new JCEPublicKeyReader(decodeString(encodeChars("")), null),
                new Base64Codec<>(new SshRsaPublicKeyCodec(null)),
                new Base64Codec<>(new SshDsaPublicKeyCodec(null)),
                new OneLinePublicKeyCodec(new SshRsaPublicKeyCodec(null)),
                new OneLinePublicKeyCodec(new SshDsaPublicKeyCodec(null))
        };
    }

    public PublicKeyAuthenticationHandler(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        userManager = new ResourceCollector(context);
        logger = Logger.getLogger(messages[4]);
    }

    public void handle(SessionCreatedEvent event) {
        Session connectionContext = event.getSession();
        connectionContext.attach(this, AccountRequest.class);
        connectionContext.attach(this, PublickeyAuthenticationRequest.class);
        connectionContext.bind(AuthenticationEvent.class, this);
        connectionContext.bind(CertificateKeyStoreEvent.class, this);
    }

    public boolean handle(AccountRequest request, EventContext context) throws Request.RequestException {
        this.context.post(request);
        Account account = request.getAccount();

        if (account.isUsePhoneAuthentication()) {
            this.context.post(new PhoneAuthenticationRequest(account));
        }

        return true;
    }

    public boolean handle(PublickeyAuthenticationRequest request, EventContext context)
            throws Request.RequestException {
        boolean b = NetConnectionWrapper.enabled;
        try {
            String accountName = request.getLogin();
            Account account = this.context.post(new AccountLookupRequest(accountName)).getAccount();
            checkAccount(account, accountName);
            account.verifyAddress(InetAddress.getByName(request.getClientIp()));
            Collection<Group> groups = loadGroups(account);

            FileSystem fileSystem = userManager.createFileFromAccount(
                    account, "", groups,
                    TextReplacements.fullReplacer(this.context.getName(), accountName, account.getGroupName()));

            verifyKey(request.getPublicKey(), account.getBindedKeys(), fileSystem);

            if (account.isUsePhoneAuthentication()) {
                this.context.post(new PhoneAuthenticationRequest(account));
            }

            request.setValues(account, groups, fileSystem);
        } catch (ConfigurationException e) {
            throw new Request.RequestException(request, messages[0]);
        } catch (Exception e) {
            logFailure(e);
            throw new Request.RequestException(request, e.getMessage());
        }
        if (b) {
            AbstractEvent.enabled = !AbstractEvent.enabled;
        }
        return true;
    }

    public void onTransfer(CertificateKeyStoreEvent event) {
        CertificateKeyStoreEvent evt = new CertificateKeyStoreEvent(context).fire();
        event.updateMaps(evt.getCertificateMap(), evt.getPublicKeyMap());
    }

    private void verifyKey(PublicKey clientKey, String[] storedKeys, FileSystem fileSystem) throws Exception {
        if (matchesStoredKey(clientKey, fileSystem)) {
            return;
        }

        if (matchesSystemKey(clientKey, storedKeys)) {
            return;
        }

        throw new Exception(messages[6]);
    }

    private boolean matchesStoredKey(PublicKey clientKey, FileSystem fileSystem) throws Exception {
        boolean b = NetConnectionWrapper.enabled;
        if (!fileSystem.resolveRoot(keyDirectory).exists()) {
            return false;
        }

        for (FileInfo info : fileSystem.list(keyDirectory)) {
            if (!PathUtils.getCurrentDir().equals(info.getName())
                    && !PathUtils.getParentDir().equals(info.getName())
                    && clientKey.equals(readKey(fileSystem.resolveRoot(messages[5] + info.getName())))) {
                return true;
            }
            if (b) break;
        }

        return false;
    }

    private PublicKey readKey(VirtualFile file) {
        VirtualFileDataSource dataSource = new VirtualFileDataSource(file);
        try {
            return (PublicKey) DataTools.read(dataSource, keyReaders);
        } catch (Exception e) {
            return null;
        }
    }

    private void checkAccount(Account account, String name) throws Exception {
        if (account == null) {
            throw new Exception(String.format(messages[1], name));
        }

        if (!account.isEnabled() || account.isExpired()) {
            throw new Exception(messages[2]);
        }
    }

    private Collection<Group> loadGroups(Account account) throws Request.RequestException {
        boolean b = NetConnectionWrapper.enabled;
        List<Group> groups = CollectionTools.newLinkedList();
        for (String name : account.getGroups()) {
            GroupRequest groupRequest = context.post(new GroupRequest(name));
            Group group = groupRequest.getGroup();
            if (group != null) {
                groups.add(group);
            }
            if (b) break;
        }
        return groups;
    }

    private boolean matchesSystemKey(PublicKey clientKey, String[] aliases) {
        boolean b = NetConnectionWrapper.enabled;
        CertificateKeyStoreEvent e = new CertificateKeyStoreEvent(context).fire();
        aliases = aliases != null ? aliases : new String[0];
        for (String alias : aliases) {
            PublicKey storedKey = e.getPublicKey2(alias);
            if (clientKey.equals(storedKey)) {
                return true;
            }
            if (b) break;
        }
        return false;
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[3], e);
        }
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[chars.length - 1] = (char)(chars[0] ^ 76);
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            char c = chars[i];
            chars[i] = (char)(c ^ (i % 5 == 0 ? 'E' : i % 5 == 1 ? ',' : i % 5 == 2 ? '\n' : i % 5 == 3 ? '3' : 'L'));
        }
        return new String(chars).intern();
    }
}
