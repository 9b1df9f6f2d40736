package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class VfsEventContext extends CommonEventContext implements CommandHandler, ConnectionListener, com.elrorio.inet.vfs.AccountQueryListener, com.elrorio.inet.vfs.AccountAssignListener, com.elrorio.inet.vfs.GroupQueryListener, com.elrorio.inet.vfs.GroupAssignListener, com.elrorio.inet.vfs.FileSystemQueryListener, com.elrorio.inet.vfs.FileSystemAssignListener {
  protected static final MessageSerializer bindingKey;
  private static final String accountOptionKey;
  private static final String groupOptionKey;
  private static final String fileSystemOptionKey;
  protected final MessageFactory messageFactory = new MessageFactory();
  protected final Logger logger = Logger.getLogger(strings[0]);
  private static final String[] strings;

  public boolean registerHandlers(Session conn) {
    bindHandlers(conn);
    return (true);
  }

  public void handleRequest(ProcessEvent event) {
    Session conn = event.getConnection();
    new RequestEvent(this, conn).dispatch();
    conn.setOption(new Integer(bindingKey.getId()), bindingKey);
    try {
      CountedCommand command = (CountedCommand) messageFactory.readMessage(conn);
      new RequestTask(conn, command).execute();
      handleWithRetry(conn, command);
      event.setHandled();
    } catch (Exception e) {
      logger.log(Level.WARNING, strings[1], e);
      conn.close();
    }
  }

  public void onGetAccount(com.elrorio.inet.vfs.AccountQueryEvent evt) {
    Account account = (Account) evt.getContext().getOption(accountOptionKey);
    if (account != null) evt.setAccount(account);
  }

  public void onSetAccount(com.elrorio.inet.vfs.AccountAssignEvent evt) {
    evt.getContext().setOption(accountOptionKey, evt.getAccount());
    evt.setHandled();
  }

  public void onGetGroup(com.elrorio.inet.vfs.GroupQueryEvent evt) {
    Group group = (Group) evt.getContext().getOption(groupOptionKey);
    if (group != null) evt.setGroup(group);
  }

  public void onSetGroup(com.elrorio.inet.vfs.GroupAssignEvent evt) {
    evt.getContext().setOption(groupOptionKey, evt.getGroup());
    evt.setHandled();
  }

  public void onGetFileSystem(com.elrorio.inet.vfs.FileSystemQueryEvent evt) {
    com.elrorio.inet.vfs.AccountFileSystem afs = (com.elrorio.inet.vfs.AccountFileSystem) evt.getContext().getOption(fileSystemOptionKey);
    if (afs != null) evt.setFileSystem(afs);
  }

  public void onSetFileSystem(com.elrorio.inet.vfs.FileSystemAssignEvent evt) {
    evt.getContext().setOption(fileSystemOptionKey, evt.getFileSystem());
    evt.setHandled();
  }

  protected void bindHandlers(Session conn) {
    conn.bind(ProcessEvent.class, this);
    conn.bind(com.elrorio.inet.vfs.AccountQueryEvent.class, this);
    conn.bind(com.elrorio.inet.vfs.AccountAssignEvent.class, this);
    conn.bind(com.elrorio.inet.vfs.GroupQueryEvent.class, this);
    conn.bind(com.elrorio.inet.vfs.GroupAssignEvent.class, this);
    conn.bind(com.elrorio.inet.vfs.FileSystemQueryEvent.class, this);
    conn.bind(com.elrorio.inet.vfs.FileSystemAssignEvent.class, this);
  }

  protected void handleWithRetry(Session conn, CountedCommand command) throws Exception {
    int retryCount = command.getCount();
    while (retryCount > 0) {
      try {
        new ConnectionRequestEvent(this, conn, retryCount).dispatch();
        return;
      } catch (HandleException e) {
        retryCount--;
      }
    }
    throw new Exception(strings[2]);
  }
  static {
    fileSystemOptionKey = fromXorChars(toXorChars(""));
    accountOptionKey = fromXorChars(toXorChars(""));
    groupOptionKey = fromXorChars(toXorChars(""));
    strings = new String[] { fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")) };
    bindingKey = new MessageSerializer();
  }
  private static char[] toXorChars(String str) {
    char[] charArray = str.toCharArray();
    if (charArray.length < 2)
      charArray[0] = (char) (charArray[0] ^ 121);
    return charArray;
  }
  private static String fromXorChars(char[] xorChars) {
    int length = xorChars.length;
    char[] encodedChars = xorChars;
    for (int index = 0; length > index; index++) {
      char encodedChar = encodedChars[index];
      switch (index % 5) {
      case 0:
        encodedChar ^= 29;
        break;
      case 1:
        encodedChar ^= 92;
        break;
      case 2:
        encodedChar ^= 10;
        break;
      case 3:
        encodedChar ^= 29;
        break;
      default:
        encodedChar ^= 121;
      }
      encodedChars[index] = encodedChar;
    }
    return (new String(encodedChars).intern());
  }
}
