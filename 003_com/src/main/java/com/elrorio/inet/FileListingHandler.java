package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.vfs.BeforeListEvent;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFormat;
import com.elrorio.util.NameFormat;
import com.elrorio.util.UnixFormat;
import com.elrorio.util.Wildcard;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.io.LineInputStream;

/**
 * FileListingHandler is responsible for processing directory listing requests.
 *
 */
public class FileListingHandler 
  extends AbstractCommandHandler 
  implements MessageHandler, CommandVisitor, MlsdRequestListener, StatRequestListener, NlstRequestListener
{
  protected static final FileInfoFormat UNIX_LIST_FORMAT = new UnixFormat();
  protected static final FileInfoFormat NAME_LIST_FORMAT = new NameFormat();
  protected static final FileInfoFormat MLSD_FORMAT = new MachineListFormat();

  protected static final CommandCodec[] EVENT_HANDLERS = {new ListRequestCodec(), new MlsdRequestCodec(), new StatRequestCodec(), new NlstRequestCodec()};

  private final FileInfoFormat format;

  /**
   * Creates a FileListingHandler with the given format for list responses.
   * @param format the file info format to use for responses.
   */
  public FileListingHandler(FileInfoFormat format) {
    Assert.notNull(format);
    this.format = format;
  }

  /**
   * Creates a FileListingHandler using the Unix list format.
   */
  public FileListingHandler() {
    this(UNIX_LIST_FORMAT);
  }

  @Override
  public void handle(SessionEvent event) {
    Connection2 conn = event.getConnection();

    bindHandlers(conn);
    bindEvents(conn);
  }

  @Override
  public void visit(SetValueCommand event) {
    Connection2 conn = event.getConnection();

    try {
      VirtualFileSystem vfs = getFileSystem((EventContext)conn);
      String path = event.getPath();
      boolean usesWildcard = Wildcard.isWildcard(path);
      VirtualFile vf = (path.length() > 0 && !usesWildcard) ? 
              vfs.resolve(path) : vfs.getCurrentDirectory();

      checkAccess(conn, vf);
      checkPath(conn, vf);

      FileInfo[] fileList = listFiles(vfs, vf);
      FileInfo[] filteredFileList = (usesWildcard ? new WildcardFileFilter(new Wildcard(path), new DefaultFileFilter()) : new DefaultFileFilter()).filter(fileList);

      LineInputStream responseStream = new LineInputStream(new FileInfoSource(filteredFileList, format),
          strings[0], 
          System.getProperty(strings[1]));

      TransferTask transferTask = getTransferTask(conn);
      transferTask.startDownload(responseStream, new ListTransferListener(conn, getUser((EventContext)conn), vf, transferTask));

    } catch (FileUnavailableException fae) {
      sendError(conn, 530);

    } catch (HandleException pe) {

    } catch (Throwable t) {
      sendError(conn, 450);

    } finally {
      event.setHandled();
    }
  }

  @Override
  public void handleMlsdRequest(StringValueEventA event) {
    Connection2 conn = event.getConnection();

    try {
      VirtualFileSystem vfs = getFileSystem((EventContext)conn);
      String path = event.getPath();
      boolean usesWildcard = Wildcard.isWildcard(path);
      VirtualFile vf = ((path.length() > 0) && (!usesWildcard)) ? vfs.resolve(path) : vfs.getCurrentDirectory();

      checkAccess(conn, vf);
      checkPath(conn, vf);

      FileInfo[] fileList = listFiles(vfs, vf);
      FileInfo[] filteredFileList = (usesWildcard ? new WildcardFileFilter(new Wildcard(path), new DefaultFileFilter()) : new DefaultFileFilter()).filter(fileList);

      LineInputStream responseStream = new LineInputStream(
          new FileInfoSource(filteredFileList, MLSD_FORMAT),
          strings[0],
          System.getProperty(strings[1]));

      TransferTask transferTask = getTransferTask(conn);
      transferTask.startDownload(responseStream, new ListTransferListener(conn, getUser((EventContext)conn), vf, transferTask));

    } catch (FileUnavailableException fae) {
      sendError(conn, 530);

    } catch (HandleException pe) {

    } catch (Throwable t) {
      sendError(conn, 450);

    } finally {
      event.setHandled();
    }
  }


  @Override
  public void handleStatRequest(StatRequestEvent event) {
    Connection2 conn = event.getConnection();

    try {
      VirtualFileSystem vfs = getFileSystem((EventContext)conn);
      String path = event.getPath();
      VirtualFile vf = (path.length() > 0) ? vfs.resolve(path) : vfs.getCurrentDirectory();

      checkAccess(conn, vf);
      checkSubdirectoryBrowsing(vfs.resolve(VfsPaths.parent(vf.getPath())), vf);

      FileInfo[] fileList = vfs.list(vf.getPath());

      FileInfo fileInfo = fileList[0];
      StringBuffer response = new StringBuffer(strings[2]);
      response.append(fileInfo.getName());
      response.append(strings[4]).append(MLSD_FORMAT.format(fileInfo));
      response.append(strings[4]).append(strings[3]);
    
      sendReply(conn, 250, response.toString());

    } catch (FileUnavailableException fae) {
      sendError(conn, 530);

    } catch (Throwable t) {
      sendError(conn, 450);

    } finally {
      event.setHandled();
    }
  }

  @Override
  public void handleNlstRequest(NlstRequestEvent event) {
    Connection2 conn = event.getConnection();

    try {
      VirtualFileSystem vfs = getFileSystem((EventContext)conn);
      String path = event.getPath();
      boolean usesWildcard = Wildcard.isWildcard(path);
      VirtualFile vf = (path.length() > 0 && !usesWildcard) ? 
          vfs.resolve(path) : vfs.getCurrentDirectory();

      checkAccess(conn, vf);
      checkPath(conn, vf);

      FileInfo[] fileList = listFiles(vfs, vf);
      FileInfo[] filteredFileList = (usesWildcard ? new WildcardFileFilter(new Wildcard(path), new DefaultFileFilter()) : new DefaultFileFilter()).filter(fileList);

      LineInputStream responseStream = new LineInputStream(
          new FileInfoSource(filteredFileList, NAME_LIST_FORMAT),
          strings[0],
          System.getProperty(strings[1]));

      TransferTask transferTask = getTransferTask(conn);
      transferTask.startDownload(responseStream, new ListTransferListener(conn, getUser((EventContext)conn), vf, transferTask));

    } catch (FileUnavailableException fae) {
      sendError(conn, 530);
      
    } catch (HandleException pe) {

    } catch (Throwable t) {
      sendError(conn, 450);
      
    } finally {
      event.setHandled();
    }
  }

  protected void bindHandlers(Connection2 conn) {
    registerCodecs(conn, EVENT_HANDLERS);
  }

  protected void bindEvents(Connection2 conn) {
    conn.bind(SetValueCommand.class, this);
    conn.bind(StringValueEventA.class, this);
    conn.bind(StatRequestEvent.class, this);
    conn.bind(NlstRequestEvent.class, this);
  }

  protected void checkAccess(Connection2 conn, VirtualFile vf) 
      throws PermissionException, FileUnavailableException {
    new BeforeListEvent(conn, getUser((EventContext)conn), vf).fire();
  }

  protected void checkSubdirectoryBrowsing(VirtualFile parentVf, VirtualFile vf) {
    if ((parentVf != null) &&
        (!parentVf.getPath().equals(vf.getPath())) &&
        (!parentVf.getPermissions().isSubdirectoriesBrowsingAllowed())) {
      throw new SecurityException();
    }
  }

  // returns an empty listing when the parent does not allow browsing its subdirectories
  protected FileInfo[] listFiles(VirtualFileSystem vfs, VirtualFile vf) throws Exception {
    VirtualFile parentVf = vfs.resolve(VfsPaths.parent(vf.getPath()));
    return (parentVf == null || parentVf.getPath().equals(vf.getPath()) || parentVf.getPermissions().isSubdirectoriesBrowsingAllowed())
        ?
        vfs.list(vf.getPath())
        :
        new FileInfo[0];
  }
  private static final String[] strings;

  static
  {
    String[] values = new String[5];

    String encoded = "";
    int i = -1;

    char[] chars = toObfuscatedChars(encoded);
    values[(++i)] = decryptString(chars);

    encoded = "";
    chars = toObfuscatedChars(encoded);
    values[(++i)] = decryptString(chars);

    encoded = "";
    chars = toObfuscatedChars(encoded);
    values[(++i)] = decryptString(chars);

    encoded = "";
    chars = toObfuscatedChars(encoded);
    values[(++i)] = decryptString(chars);

    encoded = "";
    chars = toObfuscatedChars(encoded);
    values[(++i)] = decryptString(chars);

    strings = values;
  }

  private static String decryptString(char[] input) {
    char[] chars = input;
    int i = 0;
    int len = chars.length;
    for (; len > i; i++) {
      char c = chars[i];
      switch (i % 5) {
        case 0:
          chars[i] = (char)(c ^ 6);
          break;

        case 1:
          chars[i] = (char)(c ^ 96);
          break;

        case 2:
          chars[i] = (char)(c ^ 84);
          break;

        case 3:
          chars[i] = (char)(c ^ 11);
          break;

        default:
          chars[i] = (char)(c ^ 95);
      }
    }
    return new String(chars).intern();
  }

  private static char[] toObfuscatedChars(String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      int len = 0;
      chars[len] = (char)(chars[len] ^ 0x5F);
    }
    return chars;
  }
}
