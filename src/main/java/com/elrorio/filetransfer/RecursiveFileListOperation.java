package com.elrorio.filetransfer;

import com.elrorio.util.Guard;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

/**
 * Provides full recursive list of files found in a directory tree.
 */
public class RecursiveFileListOperation implements FileTransferOperation {

    private final String startDirectory;
    private final String separator;

    private FileTransfer transfer;
    private List<FileTransferRemoteFile> files;

    private static final String[] STRINGS;

    // decodes the obfuscated string table
    static {
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        outer:
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            while (true) {
                if (chars.length <= i) {
                    decoded[index++] = new String(chars).intern();
                    if ((position += chunkLength) < length) {
                        chunkLength = encoded.charAt(position);
                        break;
                    }
                    STRINGS = decoded;
                    break outer;
                }
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (40 ^ mask));
                i++;
            }
        }
    }

    /**
     * Creates the operation that will recursively get list of files starting from the specified directory.<br>
     * <br>
     * The <b>file name</b> of each listed {@link FileTransferRemoteFile} is formatted together with the name of
     * the directory it was listed in and the specified separator.
     *
     * @param startDirectory directory to start recursive processing from; not {@code null}
     * @param separator separator between the name of the directory being processed and its contents;
     *                  not {@code null}
     */
    public RecursiveFileListOperation(String startDirectory, String separator) {
        Guard.notNull((Object) startDirectory);
        this.startDirectory = startDirectory;
        Guard.notNull((Object) separator);
        this.separator = separator;
    }

    /**
     * Given {@link FileTransfer} is:
     * <ul>
     * <li>required to be not null;</li>
     * <li>connected before listing starts.</li>
     * </ul>
     *
     * @param fileTransfer transfers used to apply this operation
     * @return same instance
     * @throws FileTransferException
     */
    @Override
    public RecursiveFileListOperation applyTo(FileTransfer fileTransfer) throws FileTransferException {
        Guard.notNull(fileTransfer);
        transfer = fileTransfer;
        ensureConnected();
        files = new LinkedList<FileTransferRemoteFile>();
        listRecursively(startDirectory);
        return this;
    }

    /**
     * Provides list of files.
     *
     * @return list of files
     */
    public List<FileTransferRemoteFile> files() {
        return files;
    }

    private void ensureConnected() throws FileTransferException {
        if (!transfer.isConnected()) {
            transfer.connect();
        }
    }

    private void listRecursively(String dirName) throws FileTransferException {
        String originalDirName = transfer.getDir();
        transfer.setDir(dirName);
        Enumeration l = transfer.getDirListing();
        while (l.hasMoreElements()) {
            FileTransferRemoteFile ftrf = (FileTransferRemoteFile) l.nextElement();
            String fileName = ftrf.getFilename();
            // skip special directory entries
            if (ftrf.isDirectory() && (STRINGS[1].equals(fileName) || "".equals(fileName))) {
                continue;
            }
            if (ftrf.isDirectory()) {
                listRecursively(fileName);
            } else {
                ftrf.setFilename(String.format(STRINGS[0], dirName, separator, ftrf.getFilename()));
                files.add(ftrf);
            }
        }
        transfer.setDir(originalDirName);
    }
}
