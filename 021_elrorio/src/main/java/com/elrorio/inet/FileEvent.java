package com.elrorio.inet;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountFileSystem;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class FileEvent extends AbstractEvent {

  private final String sourcePath;
  private final String targetPath;
  private final String message;
  private final boolean overwrite;

  private Account account;
  private Group group;
  private AccountFileSystem file;
  private ExceptionResponse error;

  public FileEvent(EventContext context, String sourcePath, String targetPath, String message, boolean overwrite) {
    super(context);
    Assert.notNull(sourcePath);
    this.sourcePath = sourcePath;
    Assert.notNull(targetPath);
    this.targetPath = targetPath;
    this.message = message;
    this.overwrite = overwrite;
  }

  public FileEvent(EventContext context, String sourcePath, String targetPath, String message) {
    this(context, sourcePath, targetPath, message, true);
  }

  public String getSourcePath() {
    return sourcePath;
  }

  public String getTargetPath() {
    return targetPath;
  }

  public String getMessage() {
    return message;
  }

  public boolean isOverwrite() {
    return overwrite;
  }

  public Account getAccount() {
    return account;
  }

  public Group getGroup() {
    return group;
  }

  public AccountFileSystem getFile() {
    return file;
  }

  public void setResult(Account account, Group group, AccountFileSystem file) {
    Assert.notNull(account);
    this.account = account;
    this.group = group;
    Assert.notNull(file);
    this.file = file;
    setHandled();
  }

  public void setError(ExceptionResponse error) {
    Assert.notNull(error);
    this.error = error;
    setHandled();
  }

  public FileEvent complete() throws ExceptionResponse {
    iterateHandlers();

    if(error != null) {
      throw error;
    }
    if(!isHandled()) {
      throw new ExceptionResponse(strings[9]);
    }

    return this;
  }

  @Override
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append(strings[5]);
    sb.append(sourcePath).append('\'');
    sb.append(strings[2]);
    sb.append(targetPath).append('\'');
    sb.append(strings[4]);
    sb.append(message).append('\'');
    sb.append(strings[6]);
    sb.append(overwrite);
    sb.append(strings[3]);
    sb.append(account).append(strings[1]);
    sb.append(group).append(strings[8]);
    sb.append(file).append(strings[0]);
    sb.append(error).append(strings[7]);
    sb.append(super.toString());
    return sb.toString();
  }


  @Override
  protected void accept(EventHandler eventhandler) {
    ((FileEventHandler)eventhandler).onFileEvent(this);
  }

  private static final String[] strings;
  static {
    strings = new String[] {
      xorDecode(toKeyChars("")),
      xorDecode(toKeyChars("")),
      xorDecode(toKeyChars("")),
      xorDecode(toKeyChars("")),
      xorDecode(toKeyChars("")),
      xorDecode(toKeyChars("")),
      xorDecode(toKeyChars("")),
      xorDecode(toKeyChars("")),
      xorDecode(toKeyChars("")),
      xorDecode(toKeyChars("")),
    };
  }

  private static char[] toKeyChars( String s ) {
    char[] chars = s.toCharArray();
    if( chars.length < 2 ) {
      chars[0] ^= 0x79;
    }
    return chars;
  }

  // Reverses the XOR obfuscation of a string constant.
  private static String xorDecode( char[] chars ) {
    char[] xchars = chars;
    for( int i = 0, n = chars.length; i < n; i++ ) {
      int mask;
      switch( i % 5 ) {
        case 0: mask = 0x75; break;
        case 1: mask = 0x2f; break;
        case 2: mask = 0x36; break;
        case 3: mask = 0x56; break;
        default: mask = 0x79; break;
      }
      xchars[i] ^= mask;
    }
    return new String( xchars ).intern();
  }

}
