/*
 * Collects every non-directory entry under a root remote path into a list by walking the directory
 * tree through a FileTransfer. applyTo stores the transfer, connects it if needed, replaces the
 * result list and starts the walk at rootPath; files() then returns whatever the last walk
 * gathered. The walk moves the transfer's working directory with setDir and, on normal completion
 * of each level, moves it back, so that directory is shared state for the whole walk.
 */
package com.elrorio.filetransfer;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.Checks;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

public class RecursiveFileListOperation implements FileTransferOperation {

  private final String rootPath;
  private final String separator;

  private FileTransfer transfer;
  /**
   * Null until applyTo runs; each applyTo call swaps in a fresh list, so a list obtained earlier
   * from files() is not refilled.
   */
  private List<FileTransferRemoteFile> files;

  private static final String[] strings;

  // decodes the string table
  static {
    String[] decoded = new String[2];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    int chunkLength = 2;
    int offset = -1;
    while (true) {
      char[] chars = encoded.substring(++offset, offset + chunkLength).toCharArray();
      for (int k = 0; k < chars.length; k++) {
        int mask;
        switch (k % 7) {
          case 0:
            mask = 15;
            break;
          case 1:
            mask = 93;
            break;
          case 2:
            mask = 33;
            break;
          case 3:
            mask = 30;
            break;
          case 4:
            mask = 58;
            break;
          case 5:
            mask = 56;
            break;
          default:
            mask = 39;
            break;
        }
        chars[k] = (char) (chars[k] ^ (49 ^ mask));
      }
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) >= encodedLength) {
        break;
      }
      chunkLength = encoded.charAt(offset);
    }
    strings = decoded;
  }

  public RecursiveFileListOperation(String rootPath, String separator) {
    Checks.checkNotNull((Object) rootPath);
    this.rootPath = rootPath;

    Checks.checkNotNull((Object) separator);
    this.separator = separator;
  }

  @Override
  public RecursiveFileListOperation applyTo(FileTransfer transfer) throws FileTransferException {
    Checks.checkNotNull(transfer);
    this.transfer = transfer;

    ensureConnected();

    files = new LinkedList<FileTransferRemoteFile>();

    listRecursively(rootPath);

    return this;
  }

  public List<FileTransferRemoteFile> files() {
    return files;
  }

  private void ensureConnected() throws FileTransferException {
    // Connects only when getFlowMessages returns null and the transfer reports it is not
    // connected; otherwise the transfer is used as it stands.
    Message[] flow = FileTransferEvent.getFlowMessages();
    if (flow != null) {
      return;
    }
    if (!transfer.isConnected()) {
      transfer.connect();
    }
  }

  private void listRecursively(String path) throws FileTransferException {
    // The caller's directory is saved so the final setDir can return there, letting the parent
    // level keep walking its own listing relative to its directory.
    String currentDir = transfer.getDir();
    transfer.setDir(path);

    Message[] flow = FileTransferEvent.getFlowMessages();
    Enumeration dirListing = transfer.getDirListing();
    while (dirListing.hasMoreElements()) {
      FileTransferRemoteFile file = (FileTransferRemoteFile) dirListing.nextElement();
      String filename = file.getFilename();

      // A non-null flow array ends this level at its first entry, before anything is added and
      // without restoring the saved directory.
      if (flow != null) {
        return;
      }

      // some directory entries are skipped
      if (file.isDirectory() && (strings[0].equals(filename) || "".equals(filename))) {
        continue;
      }

      boolean directory = file.isDirectory();
      if (directory) {
        // The bare entry name is passed, so the nested setDir moves relative to the directory this
        // level just entered.
        listRecursively(filename);
      }
      else {
        // The stored name is rebuilt from this level's path argument, the separator and the listed
        // name using the format from the table, so callers see the combined name instead of the
        // bare one.
        file.setFilename(String.format(strings[1], path, separator, file.getFilename()));
        files.add(file);
      }
    }

    transfer.setDir(currentDir);
  }
}
