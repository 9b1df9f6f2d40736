/*
 * Receives a remote file tree over SCP into a local directory. execute(ClientConnector) opens a
 * connection with a read and recursive command line, adding the preserve option when asked.
 * execute(ScpConnection) then runs the receive loop, where readEntry handles one file or directory
 * message and recurses through readEntries until an end-directory message. Steps are acknowledged
 * with OK statuses. A failure in that loop sends a fatal error to the peer and is rethrown as an
 * IOException.
 */
package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.DirectoryMessage;
import com.elrorio.inet.scp.messages.EndDirectoryMessage;
import com.elrorio.inet.scp.messages.FatalErrorMessage;
import com.elrorio.inet.scp.messages.FileMessage;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.WarningMessage;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ReadDirectoryOperation extends AbstractOperation {

  public ReadDirectoryOperation(
      String sourcePath,
      File destinationDirectory,
      boolean preserveFileAttributes,
      OperationListener listener,
      int bufferSize) {
    super(listener, bufferSize);

    Assert.notNull(sourcePath);
    this.sourcePath = sourcePath;

    Assert.notNull(destinationDirectory);
    this.destinationDirectory = destinationDirectory;

    this.preserveFileAttributes = preserveFileAttributes;
  }

  public void execute(ScpConnection connection) throws IOException {
    // This first OK tells the sender to start. Only one top-level entry is read, and that entry
    // may be a whole directory tree.
    writeStatus(connection);
    try {
      readEntry(connection, destinationDirectory);
    } catch (Exception e) {
      writeError(connection, e);
      throw IOTools.ioException(e);
    }
  }

  /**
   * The connection is closed in every case, including when opening it fails and the connection is
   * still null.
   */
  public void execute(ClientConnector connector) throws IOException {
    ScpConnection connection = null;
    try {
      connection = openConnection(connector);
      execute(connection);
    } catch (Exception e) {
      throw IOTools.ioException(e);
    } finally {
      close(connection);
    }
  }

  public String toString() {
    return "ReadDirectoryOperation {" +
        "sourceDirectory='" + sourcePath + '\'' +
        ", destinationDirectory=" + destinationDirectory +
        ", preserveFileAttributes=" + preserveFileAttributes +
        "} " + super.toString();
  }

  private ScpConnection openConnection(ClientConnector connector) throws Exception {
    CommandLine commandLine = getCommandLine();
    return connector.connect(commandLine);
  }

  /**
   * CommandOption.list drops the null, so without preservation the options are only READ and
   * RECURSIVE.
   */
  private CommandLine getCommandLine() {
    return new CommandLine(sourcePath, CommandOption.list(
        CommandOption.READ,
        CommandOption.RECURSIVE,
        preserveFileAttributes ? CommandOption.PRESERVE_FILE_ATTRIBUTES : null
    ));
  }

  private Long getFileModificationDate(ScpConnection connection) throws IOException {
    return preserveFileAttributes ? getModificationDate(connection) : null;
  }

  /**
   * When attributes are preserved, a time message comes before each entry and is read and
   * acknowledged first. An end-directory message returns null, and readEntries takes that as the
   * end of the current directory. The timestamp is set only after the entry is fully written, so
   * writing the contents does not replace it.
   */
  private File readEntry(ScpConnection connection, File parent) throws Exception {
    Long modificationDate = getFileModificationDate(connection);
    Message message = connection.read();
    assertNoErrors(message);

    if (directoryClosed(message)) {
      return null;
    }
    File entry = isFileEntry(message) ?
        readFile(connection, (FileMessage) message, parent) :
        readDirectory(connection, (DirectoryMessage) message, parent);
    if (modificationDate != null) {
      entry.setLastModified(modificationDate);
    }
    return entry;
  }

  /**
   * The local file is opened before the OK is sent, so if it cannot be created the operation fails
   * before the sender starts. After message.length bytes, closeFile reads the sender's status and
   * acknowledges it.
   */
  private File readFile(ScpConnection connection, FileMessage message, File parent) throws Exception {
    File file = entryFile(parent, message.name);
    OutputStream out = new FileOutputStream(file);
    writeStatus(connection);
    try {
      transfer(connection.getInputStream(), out, message.length, file);
      closeFile(connection);
      return file;
    } finally {
      IOTools.close(out);
    }
  }

  private void assertNoErrors(Message message) throws IOException {
    if (!(message instanceof WarningMessage) &&
        !(message instanceof FatalErrorMessage)) {
      return;
    }
    throw new IOException("Error: " + message);
  }

  private boolean directoryClosed(Message message) {
    return message instanceof EndDirectoryMessage;
  }

  private boolean isFileEntry(Message message) {
    return message instanceof FileMessage;
  }

  /**
   * The result of mkdirs is not checked, so an existing directory is reused. Child entries are
   * read recursively, and the end of the directory is then acknowledged.
   */
  private File readDirectory(ScpConnection connection, DirectoryMessage message, File parent) throws Exception {
    File directory = entryFile(parent, message.name);
    directory.mkdirs();
    listener.onDirectoryCreated(directory);
    writeStatus(connection);
    readEntries(connection, directory);
    closeDirectory(connection);
    return directory;
  }

  /**
   * Rejects empty names, "." and "..", and names containing a separator, so each entry is created
   * directly inside parent. For example, "a/b" or ".." throws an IOException.
   */
  private File entryFile(File parent, String name) throws IOException {
    if (name == null || name.length() == 0 || ".".equals(name) || "..".equals(name) ||
        name.indexOf('/') >= 0 || name.indexOf(File.separatorChar) >= 0) {
      throw new IOException("Invalid entry name: " + name);
    }
    return new File(parent, name);
  }

  private void readEntries(ScpConnection connection, File directory) throws Exception {
    File entry;
    do {
      entry = readEntry(connection, directory);
    } while (entry != null);
  }

  private void closeDirectory(ScpConnection connection) throws IOException {
    writeStatus(connection);
  }

  /**
   * A file ends with the sender's status, which is checked for errors and then answered with an
   * OK.
   */
  private void closeFile(ScpConnection connection) throws IOException {
    readStatus(connection);
    writeStatus(connection);
  }

  private String sourcePath;
  private File destinationDirectory;
  private boolean preserveFileAttributes;
}
