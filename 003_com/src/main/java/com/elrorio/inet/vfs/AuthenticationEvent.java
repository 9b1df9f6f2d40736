package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.security.PublicKey;
import java.security.cert.Certificate;

public class AuthenticationEvent extends AbstractEvent {

    private final String userName;
    private final String password;
    private final Certificate certificate;
    private final PublicKey publicKey;

    private Account account;
    private Group group;
    private VirtualFileSystem fileSystem;
    private RequestException failure;

    public AuthenticationEvent(EventContext context, String userName, String password) {
        this(context, userName, password, null, null);
    }

    public AuthenticationEvent(EventContext context, String userName, String password, Certificate certificate) {
        this(context, userName, password, certificate, null != certificate ? certificate.getPublicKey() : null);
    }

    public AuthenticationEvent(EventContext context, String userName, String password, PublicKey publicKey) {
        this(context, userName, password, null, publicKey);
    }

    private AuthenticationEvent(EventContext context, String userName, String password, Certificate certificate, PublicKey publicKey) {
        super(context);
        Assert.notNull(userName);
        this.userName = userName;
        this.password = password;
        this.certificate = certificate;
        this.publicKey = publicKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public Certificate getCertificate() {
        return certificate;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public Account getAccount() {
        return account;
    }

    public Group getGroup() {
        return group;
    }

    public VirtualFileSystem getFileSystem() {
        return fileSystem;
    }

    public void completeWith(Account account, Group group, VirtualFileSystem fileSystem) {
        Assert.notNull(account);
        this.account = account;
        this.group = group;
        Assert.notNull(fileSystem);
        this.fileSystem = fileSystem;
        setHandled();
    }

    public void completeWithError(RequestException failure) {
        Assert.notNull(failure);
        this.failure = failure;
        setHandled();
    }

    public AuthenticationEvent checkResult() throws RequestException {
        iterateHandlers();
        assertHandled();
        if (null != failure) {
            throw failure;
        }
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((AuthenticationHandler) handler).handle(this);
    }
}
