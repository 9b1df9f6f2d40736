/*
 * Serves the LIST, MLSD and NLST commands by resolving a directory, checking permissions, listing
 * and sorting its entries, formatting them as text and streaming that text over the session's data
 * transfer. MLST instead reports one entry directly in the control reply. When a session is
 * created, the service binds its command assemblers and registers itself as the handler for the
 * four command classes; commands only reach it after that. The listing format for LIST comes from
 * the constructor. NLST and the MLS commands use the fixed NAME_FORMAT and MLS_FORMAT.
 */
package com.elrorio.inet.ftp.server.services;

import com.elrorio.inet.ftp.common.CommandAssembler;
import com.elrorio.inet.ftp.common.commands.ListCommand;
import com.elrorio.inet.ftp.common.commands.MlsdCommand;
import com.elrorio.inet.ftp.common.commands.MlstCommand;
import com.elrorio.inet.ftp.common.commands.NlstCommand;
import com.elrorio.inet.ftp.common.util.MLSFormat;
import com.elrorio.inet.ftp.server.common.DataTransfer;
import com.elrorio.inet.ftp.server.common.FtpService;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.vfs.PathSystem;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.requests.ListDirectoryPermissionRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFormat;
import com.elrorio.util.NameFormat;
import com.elrorio.util.StringTools;
import com.elrorio.util.UnixFormat;
import com.elrorio.util.Wildcard;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

import java.io.ByteArrayInputStream;

/**
 * <code>DirectoryListingService</code> implements all directory listing operations.
 */
public class DirectoryListingService extends FtpService
  implements SessionCreatedEvent.Handler,
             ListCommand.Handler,
             MlsdCommand.Handler,
             MlstCommand.Handler, 
             NlstCommand.Handler {
  /**
   * Shared formatter instances that are never modified after creation; DEFAULT_FORMAT is used only
   * when the no-argument constructor is called.
   */
  protected static final FileInfoFormat    DEFAULT_FORMAT = new UnixFormat();
  protected static final FileInfoFormat    NAME_FORMAT = new NameFormat();
  protected static final FileInfoFormat    MLS_FORMAT = new MLSFormat();
  
  /**
   * One assembler per handled command, bound to every new session by bindCommandAssemblers.
   */
  protected static final CommandAssembler[] ASSEMBLERS = {
    new ListCommand.Assembler(),
    new MlsdCommand.Assembler(),
    new MlstCommand.Assembler(),
    new NlstCommand.Assembler()
  };
  
  /**
   * The format given here affects only LIST output; a null format is rejected by Assert.notNull.
   */
  public DirectoryListingService(FileInfoFormat format) {
    Assert.notNull(format);

    this.format = format;
  }

  public DirectoryListingService() {
    this( DEFAULT_FORMAT );
  }
  
  /**
   * Runs once per new session and wires both parsing (assemblers) and dispatch (handlers) for that
   * session.
   */
  public void handle(SessionCreatedEvent event) {
    Session session = event.getSession();

    bindCommandAssemblers(session);
    bindSessionEvents(session);
  }

  /**
   * Any exception ends up as a reply, or is swallowed in the case of HandleException, and the
   * command is always marked handled.
   */
  public void handle(ListCommand command) {
    Session session = command.getSession();

    try {
      VirtualFileSystem vfs = getVFS(session);

      String pathname = command.getPathname();

      boolean wildcard = Wildcard.isWildcard(pathname);

      // An empty pathname and a wildcard pattern both list the current directory; a pattern is
      // then applied to entry names as a filter instead of being resolved as a path.
      VirtualFile file = (pathname.length() > 0) && !wildcard ? vfs.resolve(pathname) : vfs.getCurrentDirectory();

      checkOperationPermission(session, file);
      checkDataSecurity(session, file);

      // When the directory forbids subdirectory browsing, an empty listing is sent instead of an
      // error.
      FileInfo[] infos = file.getPermissions().isSubdirectoriesBrowsingAllowed() ? vfs.list(file) : new FileInfo[0];

      // With a wildcard, WildcardFilter runs first and passes its survivors to the FileInfoSorter;
      // otherwise the entries are only sorted, with directories first.
      FileInfoFilter fileInfoFilter = wildcard ? new WildcardFilter(new Wildcard(pathname), new FileInfoSorter()) : new FileInfoSorter();
      
      infos = fileInfoFilter.apply(infos);

      // The whole listing is built and UTF-8 encoded in memory before any byte is sent.
      ByteArrayInputStream in = new ByteArrayInputStream(StringTools.encode(toString(infos, format), "UTF-8"));

      DataTransfer dataTransfer = getDataTransfer(session);

      // The listener holds the session, account, listed directory and this transfer so it can act
      // when the upload ends.
      dataTransfer.startUpload(in, new ListUploadListener(session, getAccount(session), file, dataTransfer));

    } catch(NotLoggedException e) {
      // Thrown by getVFS, getAccount or the permission check when the session has no logged-in
      // account.
      sendReply(session, 530 /* FTPReplyCodes.NOT_LOGGED_IN */);      
    } catch(HandleException e) {
      // ignored
    } catch(Throwable e) {
      // Any other Throwable, such as a resolve failure or the SecurityException raised by a
      // listener, gets the temporary-failure reply.
      sendReply(session, 450 /*FTPReplyCodes.FILE_ACTION_NOT_TAKEN_TEMPORARY*/ );
    } finally {
      command.setHandled();
    }
  }

  /**
   * Same flow as LIST, except that entries are always formatted with MLS_FORMAT.
   */
  public void handle(final MlsdCommand command) {
    final Session session = command.getSession();

    try {
      final VirtualFileSystem vfs = getVFS(session);

      final String pathname = command.getPathname();

      final boolean wildcard = Wildcard.isWildcard(pathname);

      VirtualFile file = (pathname.length() > 0) && !wildcard ? vfs.resolve(pathname) : vfs.getCurrentDirectory();
      
      checkOperationPermission(session, file);
      checkDataSecurity(session, file);
      
      FileInfo[] infos = file.getPermissions().isSubdirectoriesBrowsingAllowed() ?  vfs.list(file) : new FileInfo[0];
      
      FileInfoFilter fileInfoFilter = wildcard ? new WildcardFilter(new Wildcard(pathname), new FileInfoSorter()) : new FileInfoSorter();
      
      infos = fileInfoFilter.apply(infos);

      final ByteArrayInputStream in = new ByteArrayInputStream(StringTools.encode(toString(infos, MLS_FORMAT), "UTF-8"));

      DataTransfer dataTransfer = getDataTransfer(session);

      dataTransfer.startUpload(in, new ListUploadListener(session, getAccount(session), file, dataTransfer));

    } catch(NotLoggedException e) {
      sendReply(session, 530 /* FTPReplyCodes.NOT_LOGGED_IN */);      
    } catch(HandleException e) {
      // ignored
    } catch(Throwable e) {
      sendReply(session, 450 /*FTPReplyCodes.FILE_ACTION_NOT_TAKEN_TEMPORARY*/ );
    } finally {
      command.setHandled();
    }
  }

  /**
   * Answers on the control connection with a single entry and uses no data transfer.
   */
  public void handle(MlstCommand command) {
    Session session = command.getSession();

    
    try {
      VirtualFileSystem vfs = getVFS(session);

      String pathname = command.getPathname();

      // Wildcards are not recognised here, so the pathname is resolved as given.
      VirtualFile file = (pathname.length() > 0) ? vfs.resolve(pathname) : vfs.getCurrentDirectory();

      checkOperationPermission(session, file);

      // The parent of the target is resolved so that its browsing permission can be checked.
      VirtualFile currentDirectory = vfs.resolve(PathSystem.getParent(file.getPath()));

      checkDirectoryBrowsingPermission(currentDirectory, file);
      
      FileInfo[] infos = vfs.list(file);

      // Only the first entry returned by list is reported.
      FileInfo info = infos[0];

      // Reply text is "Listing <name>", a CRLF, the MLS-formatted facts, a CRLF, then "End.".
      StringBuffer buffer = new StringBuffer("Listing ");

      buffer.append(info.getName());

      buffer.append("\r\n").append(MLS_FORMAT.format(info));

      buffer.append("\r\n").append("End.");

      sendReply(session, 250, buffer.toString());

    } catch(NotLoggedException e) {
      // There is no HandleException branch here, so such an exception falls through to the 450
      // reply.
      sendReply(session, 530 /* FTPReplyCodes.NOT_LOGGED_IN */);      
    } catch(Throwable e) {
      sendReply(session, 450 /*FTPReplyCodes.FILE_ACTION_NOT_TAKEN_TEMPORARY*/ );
    } finally {
      command.setHandled();
    }
  }
  
  /**
   * Same flow as LIST, with NAME_FORMAT producing a names-only listing.
   */
  public void handle(NlstCommand command) {
    Session session = command.getSession();

    try {
      VirtualFileSystem vfs = getVFS(session);

      String pathname = command.getPathname();

      boolean wildcard = Wildcard.isWildcard(pathname);

      VirtualFile file = (pathname.length() > 0) && !wildcard ? vfs.resolve(pathname) : vfs.getCurrentDirectory();

      checkOperationPermission(session, file);
      checkDataSecurity(session, file);

      FileInfo[] infos = file.getPermissions().isSubdirectoriesBrowsingAllowed() ? vfs.list(file) : new FileInfo[0];

      FileInfoFilter fileInfoFilter = wildcard ? new WildcardFilter(new Wildcard(pathname), new FileInfoSorter()) : new FileInfoSorter();
      
      infos = fileInfoFilter.apply(infos);
      
      ByteArrayInputStream in = new ByteArrayInputStream(StringTools.encode(toString(infos, NAME_FORMAT), "UTF-8"));

      DataTransfer dataTransfer = getDataTransfer(session);

      dataTransfer.startUpload(in, new ListUploadListener(session, getAccount(session), file, dataTransfer));

    } catch(NotLoggedException e) {
      sendReply(session, 530 /* FTPReplyCodes.NOT_LOGGED_IN */);      
    } catch(HandleException e) {
      // ignored
    } catch(Throwable e) {
      sendReply(session, 450 /*FTPReplyCodes.FILE_ACTION_NOT_TAKEN_TEMPORARY*/ );
    } finally {
      command.setHandled();
    }
  }

  protected void bindCommandAssemblers(Session session) {
    bindCommandAssemblers(session, ASSEMBLERS);
  }

  protected void bindSessionEvents(Session session) {
    // Each Class object is loaded by name on first use and cached in a static field, so later
    // sessions reuse it.
    session.bind(listCommandClass == null ? (listCommandClass = loadClass("com.elrorio.inet.ftp.common.commands.ListCommand")) : listCommandClass, this); 
    session.bind(mlsdCommandClass == null ? (mlsdCommandClass = loadClass("com.elrorio.inet.ftp.common.commands.MlsdCommand")) : mlsdCommandClass, this);
    session.bind(mlstCommandClass == null ? (mlstCommandClass = loadClass("com.elrorio.inet.ftp.common.commands.MlstCommand")) : mlstCommandClass, this);
    session.bind(nlstCommandClass == null ? (nlstCommandClass = loadClass("com.elrorio.inet.ftp.common.commands.NlstCommand")) : nlstCommandClass, this);
  }

  /**
   * Fires the listing permission request; a rejection or a missing login propagates as the
   * declared exceptions to the calling handler's catch blocks.
   */
  protected void checkOperationPermission(Session session, VirtualFile file)
    throws PermissionException, NotLoggedException {
    new ListDirectoryPermissionRequest(session, getAccount(session), file).fire();
  }

  /**
   * A null parent, or a parent whose path equals the file's own path, passes; otherwise the parent
   * must allow subdirectory browsing or a SecurityException is thrown.
   */
  protected void checkDirectoryBrowsingPermission(VirtualFile parent, VirtualFile file) {
    if ((parent != null))
      if (!parent.getPath().equals(file.getPath()))
        if (!parent.getPermissions().isSubdirectoriesBrowsingAllowed())
          throw new SecurityException();
  }

  private final FileInfoFormat       format;

  /**
   * Writes each entry's formatted line followed by the platform line separator, falling back to
   * CRLF if the property is unset; an empty array yields "".
   */
  private String toString(final FileInfo[] infos, final FileInfoFormat format) {
    StringBuffer buffer = new StringBuffer();

    String endl = System.getProperty("line.separator");

    if (endl == null) {
      endl = "\r\n";
    }

    for (int i = 0; i < infos.length; i++) {
      buffer.append(format.format(infos[i])).append(endl);
    }

    return buffer.toString();
  }
  
  static Class listCommandClass;
  static Class mlsdCommandClass;
  static Class mlstCommandClass;
  static Class nlstCommandClass;

  /**
   * Converts a checked ClassNotFoundException into an unchecked NoClassDefFoundError and keeps the
   * original as its cause.
   */
  static Class loadClass(final String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
  }

}
