/*
 * Models a virtual directory above every filesystem root: it has an empty path and name, lists the
 * machine's roots as its children, and turns any path given to it into a LocalFile through
 * LocalFile's factories. Its mutating, streaming and checksum methods throw IOException with a
 * message from the messages table, and supports, supportsSectional and supportsResume return
 * false. It is built with fixed directory attributes whose two numeric values are zero.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.File;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class RootDirectory extends File {

  /**
   * Eleven exception messages filled once by the static block; each throwing method uses its own
   * index, except checksum and sectionalChecksum, which share index 6.
   */
  private static final String[] messages;

  static {
    String[] strs = new String[11];
    int i = 0;

    // decodes two packed blobs of length-prefixed chunks
    String data = "";
    int dataLength = data.length();
    int chunkLength = 41;
    int key = 31;
    boolean lastBlob = false;
    int counter = -1;
    // Same scheme as LocalFile: each chunk's chars are XORed with key ^ a mask chosen by position
    // mod 7, interned in order, and followed by a second blob with its own key.
    while (true) {
      counter++;
      char[] s = data.substring(counter, counter + chunkLength).toCharArray();
      int k = 0;
      do {
        int mask;
        switch (k % 7) {
          case 0:
            mask = 26;
            break;
          case 1:
            mask = 16;
            break;
          case 2:
            mask = 46;
            break;
          case 3:
            mask = 33;
            break;
          case 4:
            mask = 84;
            break;
          case 5:
            mask = 98;
            break;
          default:
            mask = 123;
            break;
        }
        s[k] = (char) (s[k] ^ (key ^ mask));
        k++;
      } while (k < s.length);
      strs[i++] = new String(s).intern();
      counter += chunkLength;
      if (counter < dataLength) {
        chunkLength = data.charAt(counter);
        continue;
      }
      if (lastBlob) {
        break;
      }
      data = "";
      dataLength = data.length();
      chunkLength = 41;
      key = 95;
      counter = -1;
      lastBlob = true;
    }
    messages = strs;
  }

  public RootDirectory() {
    super(Attributes.attributesFor(Type.DIRECTORY, 0L, 0L));
  }

  @Override
  public void close() {

  }

  @Override
  public String path() {
    return "";
  }

  @Override
  public String relativePath() {
    return "";
  }

  @Override
  public String name() {
    return "";
  }

  @Override
  public boolean supportsResume() {
    return false;
  }

  @Override
  public File resolveDirectory(String path) throws IOException {
    // The root has no path of its own, so both directory lookups delegate to LocalFile.fromPath,
    // where toAbsolutePath resolves relative input against the working directory.
    return LocalFile.fromPath(Paths.get(path));
  }

  @Override
  public File resolveFile(String path) throws IOException {
    // Input failing this check throws with messages[9]; otherwise it is handed to
    // LocalFile.ofPath.
    if (!path.contains("") && !path.contains("")) {
      throw new IOException(messages[9]);
    }

    return LocalFile.ofPath(Paths.get(path));
  }

  @Override
  public File relativeResolveDirectory(String path) throws IOException {
    return LocalFile.fromPath(Paths.get(path));
  }

  @Override
  public File relativeResolveFile(String path) throws IOException {
    // Same guard as resolveFile but throws with messages[0].
    if (!path.contains("") && !path.contains("")) {
      throw new IOException(messages[0]);
    }

    return LocalFile.ofPath(Paths.get(path));
  }

  @Override
  public File parent() {
    // Returning null ends any parent walk at this level.
    return null;
  }

  @Override
  public void createDirectory() throws IOException {
    throw new IOException(messages[2]);
  }

  @Override
  public File rename(String newName) throws IOException {
    throw new IOException(messages[8]);
  }

  @Override
  public void delete() throws IOException {
    throw new IOException(messages[10]);
  }

  @Override
  protected DirectoryStream<File> directoryStream() throws IOException {
    // Roots from FileUtils are converted to Paths and sorted by their natural order, so the
    // listing order is stable between calls.
    List<Path> roots = Arrays.stream(com.elrorio.util.FileUtils.listRoots())
        .map(java.io.File::toPath)
        .sorted()
        .collect(Collectors.toList());
    return new ListDirectoryStream(this, roots);
  }

  @Override
  public InputStream inputStream() throws IOException {
    throw new IOException(messages[7]);
  }

  @Override
  protected InputStream sectionInputStream(long offset, long length) throws IOException {
    throw new IOException(messages[3]);
  }

  @Override
  protected OutputStream outputStream(long offset, long length, boolean append, FileTime lastModifiedTime) throws IOException {
    throw new IOException(messages[5]);
  }

  @Override
  protected void updateLastModifiedTime(FileTime lastModifiedTime) throws IOException {
    throw new IOException(messages[1]);
  }

  @Override
  protected boolean supports(Checksum algorithm) {
    return false;
  }

  @Override
  protected boolean supportsSectional(Checksum algorithm) {
    return false;
  }

  @Override
  protected byte[] checksum(Checksum algorithm) throws Exception {
    throw new IOException(messages[6]);
  }

  @Override
  protected byte[] sectionalChecksum(Checksum algorithm, long limit) throws IOException {
    throw new IOException(messages[6]);
  }

  @Override
  protected byte[] sectionChecksum(Checksum algorithm, long offset, long length) throws IOException {
    throw new IOException(messages[4]);
  }
}
