/*
 * Offers interchangeable ways to pick the remote working directory, each as a
 * FileTransferOperation whose applyTo acts on a FileTransfer and returns the same object.
 * CurrentDirectory leaves the directory as it is, PathDirectory sets one path with a single setDir
 * call, and PathElementsDirectory calls setDir once per list element in order, so later elements
 * are taken relative to earlier ones. The toString methods render a label built in each class's
 * static block followed by the stored path data.
 */
package com.elrorio.filetransfer;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.Checks;
import com.elrorio.util.Experimental;

import java.util.List;

@Experimental
public interface RemoteDirectory extends FileTransferOperation {

  @Experimental
  class CurrentDirectory implements RemoteDirectory {

    @Override
    public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
      return this;
    }
  }

  @Experimental
  class PathDirectory implements RemoteDirectory {

    private final String path;
    private static final String label;

    // decodes the label text
    static {
      char[] chars = "".toCharArray();
      for (int k = 0; k < chars.length; k++) {
        int mask;
        switch (k % 7) {
          case 0:
            mask = 96;
            break;
          case 1:
            mask = 1;
            break;
          case 2:
            mask = 125;
            break;
          case 3:
            mask = 28;
            break;
          case 4:
            mask = 85;
            break;
          case 5:
            mask = 57;
            break;
          default:
            mask = 37;
            break;
        }
        // Each character is XORed with a fixed constant combined with a mask that repeats every
        // seven positions, so the label is built once when the class loads.
        chars[k] = (char) (chars[k] ^ (100 ^ mask));
      }
      label = new String(chars).intern();
    }

    public PathDirectory(String path) {
      this.path = path;
    }

    @Override
    public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
      // The path goes to setDir as given; any failure reaches the caller as the declared
      // FileTransferException.
      transfer.setDir(path);
      return this;
    }

    @Override
    public String toString() {
      // The path is followed by a quote and a closing brace, so a path of docs renders as the
      // label, then docs'}.
      return new StringBuilder().append(label).append(path).append('\'').append('}').toString();
    }
  }

  @Experimental
  class PathElementsDirectory implements RemoteDirectory {

    private final List<String> pathElements;
    private static final String label;

    // decodes the label text
    static {
      char[] chars = "".toCharArray();
      for (int k = 0; k < chars.length; k++) {
        int mask;
        switch (k % 7) {
          case 0:
            mask = 80;
            break;
          case 1:
            mask = 37;
            break;
          case 2:
            mask = 80;
            break;
          case 3:
            mask = 20;
            break;
          case 4:
            mask = 32;
            break;
          case 5:
            mask = 69;
            break;
          default:
            mask = 17;
            break;
        }
        chars[k] = (char) (chars[k] ^ (78 ^ mask));
      }
      label = new String(chars).intern();
    }

    public PathElementsDirectory(List<String> pathElements) {
      Checks.checkNotNull(pathElements);

      // The list is kept by reference, so later changes the caller makes to it change which
      // directories applyTo visits.
      this.pathElements = pathElements;
    }

    @Override
    public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
      Message[] flow = FileTransferEvent.getFlowMessages();
      // An empty list leaves the directory unchanged; a non-null flow array stops the loop once
      // the first element has been applied.
      for (String element : pathElements){
        transfer.setDir(element);
        if (flow != null) {
          break;
        }
      }
      return this;
    }

    @Override
    public String toString() {
      // Relies on the list's own toString for the elements, then closes with a brace.
      return label + pathElements + '}';
    }
  }

}
