package com.elrorio.inet;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Collection;

public class AccountRequest implements Request<ContextRequestHandler> {

  private final String name;

  private final String address;

  private final String path;

  private final boolean recursive;

  private Account account;

  private Collection<Group> groups;

  public AccountRequest(String name, String address, String path, boolean recursive) {
    Assert.notNull(name);
    this.name = name;
    Assert.notNull(address);
    this.address = address;
    Assert.notNull(path);
    this.path = path;
    this.recursive = recursive;
  }

  public AccountRequest(String name, String address, String path) {
    this(name, address, path, true);
  }

  public boolean accept(ContextRequestHandler handler, EventContext context) throws RequestException {
    return handler.handle(this, context);
  }

  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }

  public String getName() {
    return name;
  }

  public String getAddress() {
    return address;
  }

  public String getPath() {
    return path;
  }

  public boolean isRecursive() {
    return recursive;
  }

  public Account getAccount() {
    return account;
  }

  public Collection<Group> getGroups() {
    return groups;
  }

  public void setAccountAndGroups(Account account, Collection<Group> groups) {
    Assert.notNull(account);
    this.account = account;
    Assert.notNull(groups);
    this.groups = groups;
  }

  public String toString() {
    return strings[5] + name + '\'' + strings[4] + strings[1] + path + '\'' + strings[3] + recursive + strings[2] + account + strings[0] + groups + '}';
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 5;
    }
    return chars;
  }

  private static String decodeXor(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key = i % 5 == 0 ? 54 : i % 5 == 1 ? 110 : i % 5 == 2 ? 16 : i % 5 == 3 ? 75 : 5;
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  private static final String[] strings;

  static {
    strings = new String[] {
      decodeXor(toXorChars("")),
      decodeXor(toXorChars("")),
      decodeXor(toXorChars("")),
      decodeXor(toXorChars("")),
      decodeXor(toXorChars("")),
      decodeXor(toXorChars(""))
    };
  }
}
