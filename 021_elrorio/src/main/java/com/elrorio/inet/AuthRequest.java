package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.PublicKey;

public class AuthRequest extends AbstractEvent {
  
  private final String alias;
  
  private final PublicKey publicKey;
  
  private Account account;
  
  private Group group;
  
  private com.elrorio.inet.vfs.AccountFileSystem root;
  
  public AuthRequest(Session connection, String alias, PublicKey publicKey) {
    super(connection);
    Assert.notNull(alias);
    this.alias = alias;
    Assert.notNull(publicKey);
    this.publicKey = publicKey;
  }
  
  public String getAlias() {
    return alias;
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
  
  public com.elrorio.inet.vfs.AccountFileSystem getRoot() {
    return root;
  }
  
  public void setSession(Account account, Group group, com.elrorio.inet.vfs.AccountFileSystem root) {
    Assert.notNull(account);
    this.account = account;
    this.group = group;
    Assert.notNull(root);
    this.root = root;
    setHandled();
  }
  
  public AuthRequest complete() throws HandleException {
    iterateHandlers();
    assertHandled();
    return this;
  }
  
  @Override
  protected void accept(EventHandler eventHandler) {
    ((AuthRequestHandler) eventHandler).onAuthRequest(this);
  }

}
