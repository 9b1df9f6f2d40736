package com.elrorio.inet.ftp;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.EventBinder;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.command.Codec2;
import com.elrorio.inet.vfs.AccessRights;
import com.elrorio.inet.vfs.DirectoryChangedEvent;
import com.elrorio.inet.vfs.DirectoryCreatedEvent;
import com.elrorio.inet.vfs.FileDeletedEvent;
import com.elrorio.inet.vfs.FileRenamedEvent;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFsException;
import com.elrorio.util.HexFormat;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.PermissionException;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A default command handler implementation for the {@link com.elrorio.inet.FtpSession}
 * class.
 *
 * This command handler registers its command codecs with the session and handles
 * commands for changing, creating, printing and removing directories, deleting and
 * renaming files, getting and setting modification times, getting file sizes and
 * computing checksums of file data.
 *
 * This class handles EventObjects when they are fired. If further handling of the event is desired,
 * you can override this class and supply your own implementation.
 */
public class SessionCommandHandler extends HandlerBase implements EventBinder, OffsetEventVisitor,
    WorkingDirectoryRequestVisitor, EmptyAltCommandVisitor, TextArgVisitor, MakeDirectoryCommandVisitor, TextCommandVisitor,
    NoArgCommand2Visitor, NoParamCommandBVisitor, ArgValueCommandVisitor, StringArgCommand2Visitor,
    StringArgumentMessageVisitor, ArgTextCommandVisitor, FileCommand2Visitor, GetModificationTimeEventVisitor,
    SetModificationTimeCommandVisitor, SetModificationTimeEventVisitor, TextCommand2Visitor, ChecksumEventVisitor,
    RangeArgCommandVisitor {

  /** This constant represents the Session attribute for renaming files. */
  protected static final String renameSourceKey = decodeString(decodeChars(""));

  protected static final Codec2[] commandCodecs;

  static {
    commandCodecs = new Codec2[]{new LongValueCodec(), new WorkingDirectoryRequestCodec(), new StrictCommandOnlyCodec(), new StringCodecB(), new StringCodecC(),
        new NamedTextCommandSerializer(), new NoArgCodec2(), new NoParamCommandBCodec(), new SingleFieldCodec(), new FileNameCommandCodec(),
        new StringCommandCodec(), new StringValueCodec(), new SingleMessageCodec(), new ListEntrySerializer(), new SetModificationTimeCommandCodec(), new SetModificationTimeEventCodec(),
        new TextCommandSerializer(), new SizedMessageCodec(), new ExtendedFileInfoCodec()};
  }

  /**
   * Handles a binding event. This method registers the command codecs and
   * binds this handler's command visitors to the session.
   *
   * @param event the event to handle
   */
  public void handle(ContextBinding event) {
    FtpSession session = event.getSession();
    registerCommandCodecs(session);
    bindEventHandlers(session);
  }

  /**
   * Prepares the characters of an encoded string constant.
   */
  private static final char[] decodeChars(String key) {
    char[] array = key.toCharArray();
    if (array.length<2) {
      array[0] = (char)(array[0] ^ 106);
    }
    
    return array;
    
  }
  
  /**
   * Decodes the characters of a string constant and returns the interned string.
   */
  
  private static final String decodeString(char[] bytes) {
		
    int length = bytes.length;
    char[] arg1 = bytes;
    for (int i = 0; length > i; ++i) {
      char[] arg2 = arg1;
      int a = i;
      char b = (char)arg1[i];
      switch (i % 5) {
      case 0: {
        b = (char)(b ^ 21);
        break;
      }
      case 1: {
        b = (char)(b ^ 72);
        break;
      }
      case 2: {
        b = (char)(b ^ 8);
        break;
      }
      case 3: {
        b = (char)(b ^ 57);
        break;
      }
      default: {
        b = (char)(b ^ 106);
      }
      }

      arg2[a] = b;
    }

    return new String(arg1).intern();

  }

  /**
   * Replies with a 202 response code if the session has VFS access rights,
   * or with a 530 response code if it is not logged in.
   *
   * @param event the event to handle
   */
  public void visit(OffsetEvent event) {
    FtpSession session = event.getSession();

    try {
      requireVfsRoot(session);
      sendMessageById(session, 202);      
    } catch (NotLoggedInException ex) {
      sendMessageById(session, 530);
    } finally {
      event.setHandled();
    }
  }

  /**
   * Changes the working directory to the path given by
   * {@link VfsPaths#getParentPath()}.
   *
   * @param event the event to handle
   */
  public void visit(WorkingDirectoryRequest event) {
    FtpSession session = event.getSession();

    visit(new TextArgCommand(session, VfsPaths.getParentPath()));

    event.setHandled();
  }

  /**
   * Changes the working directory to the path given by
   * {@link VfsPaths#getParentPath()}.
   *
   * @param event the event to handle
   */
  public void visit(EmptyAltCommand event) {
    FtpSession session = event.getSession();

    visit(new TextArgCommand(session, VfsPaths.getParentPath()));

    event.setHandled();
  }


  /**
   * Changes the working directory to the supplied path and replies with a 250
   * response code, or with a 550 response code if it fails.
   *
   * @param event the event to handle
   */
  public void visit(TextArgCommand event) {
    FtpSession session = event.getSession();

    try {
      waitForPending(session);

      AccessRights accessRights = requireVfsRoot(session);
      VirtualFile current = accessRights.getCurrentDirectory();
      VirtualFile parent = accessRights.resolve(event.getValue());

      onBeforeMove(accessRights, parent);

      accessRights.changeDirectory(parent.getPath());
      
      sendMessageById(session, 250);

      new DirectoryChangedEvent(session, requireAccount(session), current, parent, true).fire();
    } catch (NotLoggedInException ex) {
      sendMessageById(session, 530);
    } catch (Throwable ex) {
      sendMessageById(session, 550);
    } finally {
      event.setHandled();
    }
  }

  /**
   * Creates a directory with the name provided by the command and replies
   * with a 257 response code along with the resolved path of the directory.
   * If the directory already exists or could not be created, a 550 response
   * code is sent.
   *
   * @param event the event to handle
   */
  public void visit(MakeDirectoryCommand event) {
    FtpSession session = event.getSession();

    try {
      VirtualFile virtualFile = requireVfsRoot(session).resolve(event.getPath());
      if (virtualFile.exists()) {
        throw new Exception(messages[0]);
      }

      virtualFile.createDirectory();
      sendMessage(session, 257, resolvePath(virtualFile.getPath()));

      new DirectoryCreatedEvent(session, requireAccount(session), virtualFile, true).fire();
    } catch (NotLoggedInException ex) {
      sendMessageById(session, 530);
    } catch (Throwable ex) {
      sendMessageById(session, 550);
    } finally {
      event.setHandled();
    }
  }

  public void visit(TextCommand event) {
    FtpSession session = event.getSession();

    // Delegates to the MakeDirectoryCommand handler.
    visit(new MakeDirectoryCommand(session, event.getText()));

    event.setHandled();
  }

  public void visit(NoArgCommand2 event) {
    FtpSession session = event.getSession();

    try {
      VirtualFile virtualFile = requireVfsRoot(session).getCurrentDirectory();

      sendMessage(session, 257, resolvePath(virtualFile.getPath()));
    } catch (NotLoggedInException ex) {
      sendMessageById(session, 530);
    } finally {
      event.setHandled();
    }
  }

  public void visit(NoParamCommandB event) {
    FtpSession session = event.getSession();

    visit(new NoArgCommand2(session));

    event.setHandled();
  }


  /**
   * Retrieves the file named by the command. If it is a directory that may
   * be deleted, it is deleted and a 250 response code is delivered, otherwise
   * a 550 response code is delivered.
   *
   * @param event the event to handle
   */
  public void visit(ArgValueCommand event) {
    FtpSession session = event.getSession();

    try {
      AccessRights accessRights = requireVfsRoot(session);
      VirtualFile virtualFile = accessRights.resolve(event.getArgument());

      if (virtualFile.isDirectory()) {
        checkDeletable(virtualFile, accessRights);

        virtualFile.delete(false);
        sendMessageById(session, 250);

        new FileDeletedEvent(session, requireAccount(session), virtualFile, true, true).fire();
      } else {
        sendMessageById(session, 550);
      }
    } catch (NotLoggedInException ex) {
      sendMessageById(session, 530);
    } catch (Throwable ex) {
      sendMessageById(session, 550);
    } finally {
      event.setHandled();
    }
  }

  public void visit(StringArgCommand2 event) {
    FtpSession session = event.getSession();

    visit(new ArgValueCommand(session, event.getValue()));

    event.setHandled();
  }

  /**
   * Deletes the named file if it is not a directory and replies with a 250
   * response code, otherwise replies with a 550 response code.
   *
   * @param event the event to handle
   */
  public void visit(StringArgumentMessage event) {
    FtpSession session = event.getSession();
    try {
      VirtualFile deletable = requireVfsRoot(session).resolve(event.getArgument());
      if (!deletable.isDirectory()) {
        deletable.delete(false);

        sendMessageById(session, 250);

        new FileDeletedEvent(session, requireAccount(session), deletable, false, true).fire();
      } else {
        sendMessageById(session, 550);
      }
    } catch (NotLoggedInException ex) {
      sendMessageById(session, 530);
    } catch (Throwable ex) {
      sendMessageById(session, 550);
    } finally {
      event.setHandled();
    }
  }


  /**
   * Stores the file to be renamed in a session attribute and sends a 350
   * response code, which represents more information is needed. If the file
   * could not be resolved then a 550 response code will be sent.
   *
   * @param event the event to handle
   */
  public void visit(ArgTextCommand event) {
    FtpSession session = event.getSession();

    try {
      VirtualFile renameable = requireVfsRoot(session).resolve(event.getArgument());
      if (renameable == null) {
        throw new Exception();
      }

      session.setAttribute(renameSourceKey, renameable);
      sendMessageById(session, 350);
    } catch (NotLoggedInException ex) {
      sendMessageById(session, 530);
    } catch (Throwable ex) {
      sendMessageById(session, 550);
    } finally {
      event.setHandled();
    }
  }

  /**
   * Renames the file stored in the session attribute to the file named by the
   * command. If the file was successfully renamed, the response code of 250 is
   * sent. If no file was stored, a 503 response code is sent; if the file could
   * not be renamed, a 553 response code is sent.
   *
   * @param event the event to handle
   */
  public void visit(FileCommand2 event) {
    FtpSession session = event.getSession();

    try {
      AccessRights accessRights = requireVfsRoot(session);

      VirtualFile renameable = (VirtualFile)session.getAttribute(renameSourceKey);
      VirtualFile renameTo = accessRights.resolve(event.getFileName());
      if (renameable != null) {
        checkRenameAllowed(session, renameable, renameTo, accessRights);

        renameable.renameTo(renameTo);

        sendMessageById(session, 250);

        new FileRenamedEvent(session, requireAccount(session), renameable, renameTo, true).fire();
      } else {
        sendMessageById(session, 503);
      }
    } catch (NotLoggedInException ex) {
      sendMessageById(session, 530);
    } catch (Throwable ex) {
      sendMessageById(session, 553);
    } finally {
      session.removeAttribute(renameSourceKey);
      event.setHandled();
    }
  }

  /**
   * Retrieves the file represented by the supplied file name. If a date is
   * supplied, the modification time of the file is set and a 200 response
   * code is delivered. Otherwise, if the file exists, a 213 response code is
   * delivered with the timestamp of the file. If the file does not exist, a
   * 550 response code is delivered.
   *
   * @param event the event to handle
   */
  public void visit(GetModificationTimeEvent event) {
    FtpSession session = event.getSession();

    try {
      VirtualFile virtualFile = requireVfsRoot(session).resolve(event.getPath());
      Date date = event.getDate();

      if (date != null) {
        virtualFile.setLastModified(date.getTime());
        sendMessageById(session, 200);
      } else if (virtualFile.exists()) {
        long timestamp = virtualFile.getLastModified();
        DateFormat format = (timestamp % 1000 == 0) ? new SimpleDateFormat(messages[3]) : new SimpleDateFormat(messages[4]);
        sendMessage(session, 213, format.format(new Date(timestamp)));
      } else {
        sendMessageById(session, 550);
      }
    } catch (NotLoggedInException ex) {
      sendMessageById(session, 530);
    } catch (Throwable ex) {
      sendMessageById(session, 550);
    } finally {
      event.setHandled();
    }
  }

  /**
   * Retrieves the file represented by the supplied file name and sets the
   * modification time of the file. If successful, a 213 response code will be
   * delivered with the date and the path of the file. If the file does not
   * exist or the time could not be set, then a 550 response code will be
   * delivered.
   *
   * @param event the event to handle
   */
  public void visit(SetModificationTimeCommand event) {
    FtpSession session = event.getSession();

    try {
      VirtualFile virtualFile = requireVfsRoot(session).resolve(event.getPath());
      Date date = event.getDate();

      if (virtualFile.exists()) {
        virtualFile.setLastModified(date.getTime());
        sendMessage(session, 213, new MessageFormat(messages[1]).format(new Object[]{event.formatDate(), virtualFile.getPath()}));
      } else {
        sendMessageById(session, 550);
      }
    } catch (NotLoggedInException ex) {
      sendMessageById(session, 530);
    } catch (Throwable ex) {
      sendMessageById(session, 550);
    } finally {
      event.setHandled();
    }
  }

  public void visit(SetModificationTimeEvent event) {
    FtpSession session = event.getSession();
    try {
      VirtualFile virtualFile = requireVfsRoot(session).resolve(event.getPath());
      Date date = event.getDate();
      if (virtualFile.exists()) {
        virtualFile.setLastModified(date.getTime());
        sendMessage(session, 213, new MessageFormat(messages[2]).format(new Object[]{event.formatDate(), virtualFile.getPath()}));
      } else {
        sendMessageById(session, 550);
      }
    } catch (NotLoggedInException ex) {
      sendMessageById(session, 530);
    } catch (Throwable ex) {
      sendMessageById(session, 550);
    } finally {
      event.setHandled();
    }
  }

  /**
   * Retrieves the file represented by the supplied file name and, if the file
   * exists, replies with a 213 response code and the size of the file in a
   * numerical format. If the file could not be retrieved then a 550 response
   * code will be sent.
   *
   * @param event the event to handle
   */
  public void visit(TextCommand2 event) {
    FtpSession session = event.getSession();

    try {
      VirtualFile virtualFile = requireVfsRoot(session).resolve(event.getText());

      if (!virtualFile.exists()) {
        throw new Exception();
      }
      sendMessage(session, 213, Long.toString(virtualFile.getSize()));
    } catch (NotLoggedInException ex) {
      sendMessageById(session, 530);
    } catch (Throwable ex) {
      sendMessageById(session, 550);
    } finally {
      event.setHandled();
    }
  }

  /**
   * Replies with a 250 response code and the hexadecimal checksum of the
   * specified file's data, read from the given offset for at most the given
   * number of bytes.
   *
   * @param event the event to handle
   */
  public void visit(ChecksumEvent event) {
    FtpSession session = event.getSession();

    try {
      VirtualFile virtualFile = requireVfsRoot(session).resolve(event.getPath());
      Long fileOffset = event.getOffset();
      Long fileCount = event.getLength();

      InputStream in = virtualFile.getInputStream(fileOffset != null ? fileOffset : 0L);
      try {
        sendMessage(session, 250, Long.toHexString(ChecksumCalculator.checksum(in, fileCount != null ? fileCount : Long.MAX_VALUE)));
      } finally {
        IOTools.close(in);
      }
    } catch (NotLoggedInException ex) {
      sendMessageById(session, 530);
    } catch (Throwable ex) {
      sendMessageById(session, 450);
    } finally {
      event.setHandled();
    }
  }

  /**
   * Replies with a 250 response code and the hex formatted digest of the
   * specified file's data within the given range of bytes.
   *
   * @param event the event to handle
   */
  public void visit(RangeArgCommand event) {
    FtpSession session = event.getSession();

    try {
      VirtualFile virtualFile = requireVfsRoot(session).resolve(event.getText());
      Long offset = event.getMinimum();
      Long entries = event.getMaximum();

      InputStream in = virtualFile.getInputStream(offset != null ? offset : 0L);
      try {
        sendMessage(session, 250, HexFormat.formatData(ChecksumCalculator.digest(in, entries != null ? entries : Long.MAX_VALUE), ""));
      } finally {
        IOTools.close(in);
      }
    } catch (NotLoggedInException ex) {
      sendMessageById(session, 530);
    } catch (Throwable ex) {
      sendMessageById(session, 450);
    } finally {
      event.setHandled();
    }
  }

  // overrideable method

  /**
   * Registers the command codecs for this handler.
   *
   * @param session the current session
   */
  protected void registerCommandCodecs(FtpSession session) {
    addBatch(session, commandCodecs);
  }

  /**
   * Binds the visitor methods of this handler to the session's commands.
   *
   * @param session the current session
   */
  protected void bindEventHandlers(FtpSession session) {
    session.bind(OffsetEvent.class, this);
    session.bind(WorkingDirectoryRequest.class, this);
    session.bind(EmptyAltCommand.class, this);
    session.bind(TextArgCommand.class, this);
    session.bind(MakeDirectoryCommand.class, this);
    session.bind(TextCommand.class, this);
    session.bind(NoArgCommand2.class, this);
    session.bind(NoParamCommandB.class, this);
    session.bind(ArgValueCommand.class, this);
    session.bind(StringArgCommand2.class, this);
    session.bind(StringArgumentMessage.class, this);
    session.bind(ArgTextCommand.class, this);
    session.bind(FileCommand2.class, this);
    session.bind(GetModificationTimeEvent.class, this);
    session.bind(SetModificationTimeCommand.class, this);
    session.bind(SetModificationTimeEvent.class, this);
    session.bind(TextCommand2.class, this);
    session.bind(ChecksumEvent.class, this);
    session.bind(RangeArgCommand.class, this);
  }

  /**
   * Custom processing prior to moving to the supplied directory.
   *
   * @param accessRights the current VFS access rights for the session
   * @param parent       the directory to change the current path to
   */
  protected void onBeforeMove(AccessRights accessRights, VirtualFile parent) throws VirtualFsException {
  }

  /**
   * Checks if the specified file is deletable, and throws an exception if it
   * is not.
   *
   * @param deletable    the file to test
   * @param accessRights current VFS access rights for the session
   */
  protected void checkDeletable(VirtualFile deletable, AccessRights accessRights) throws PermissionException, NotLoggedInException {
    if (accessRights.getCurrentDirectory().equals(deletable) || containsFile(deletable, accessRights)) {
      throw new SecurityException();
    }
  }

  /**
   * Checks if the supplied file is one of the files listed by the access rights.
   *
   * @param accessRights current VFS access rights for the session
   */
  protected boolean containsFile(VirtualFile file, AccessRights accessRights) {
    VirtualFile[] files = accessRights.getFiles();
    for (VirtualFile current : files) {
      if (current.equals(file)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks if additional requirements are satisfied for file rename to proceed.
   *
   * @param sourceFile  the file to rename
   * @param targetFile  the new file name
   * @param accessRights current VFS access rights for the session
   */
  protected void checkRenameAllowed(FtpSession session, VirtualFile sourceFile, VirtualFile targetFile, AccessRights accessRights) throws Exception {
    if (!sourceFile.getVirtualDirectory().isFileRenamingAllowed() || !targetFile.getVirtualDirectory().isFileRenamingAllowed()) {
      throw new Exception(messages[6]);
    }

    if (containsFile(sourceFile, accessRights)) {
      throw new Exception(messages[5]);
    }
  }

  /**
   * Formats the path for a 257 response; an empty path is replaced by
   * {@link VfsPaths#getRootPath()}.
   *
   * @param path the path to resolve
   */
  protected String resolvePath(String path) {
    if (path.length() == 0) {
      path = VfsPaths.getRootPath();
    }

    return "" + path + "";
  }

  private static final String[] messages;

  static {
    messages = new String[] { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };

  }
}
