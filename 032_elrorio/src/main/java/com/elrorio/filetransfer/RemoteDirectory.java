package com.elrorio.filetransfer;

import com.elrorio.util.Immutable;
import com.elrorio.util.Preconditions;

import java.util.List;

@Immutable
public interface RemoteDirectory extends FileTransferOperation {

    @Immutable
    class PathElementsDirectory implements RemoteDirectory {

        private static final String TO_STRING_PREFIX = decode("".toCharArray());

        private final List<String> pathElements;

        public PathElementsDirectory(List<String> pathElements) {
            Preconditions.checkNotNull(pathElements);
            this.pathElements = pathElements;
        }

        public void applyTo(FileTransfer fileTransfer) throws FileTransferException {
            for (String pathElement : pathElements) {
                fileTransfer.setDir(pathElement);
            }
        }

        public String toString() {
            return TO_STRING_PREFIX + pathElements + '}';
        }

        // Reverses the XOR masking applied to stored string constants.
        private static String decode(char[] chars) {
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 6;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 122;
                        break;
                    case 3:
                        key = 90;
                        break;
                    default:
                        key = 69;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            return new String(chars).intern();
        }
    }

    @Immutable
    class PathDirectory implements RemoteDirectory {

        private static final String TO_STRING_PREFIX = decode("".toCharArray());

        private final String path;

        public PathDirectory(String path) {
            this.path = path;
        }

        public void applyTo(FileTransfer fileTransfer) throws FileTransferException {
            fileTransfer.setDir(path);
        }

        public String toString() {
            return TO_STRING_PREFIX + path + '\'' + '}';
        }

        // Reverses the XOR masking applied to stored string constants.
        private static String decode(char[] chars) {
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 53;
                        break;
                    case 1:
                        key = 31;
                        break;
                    case 2:
                        key = 70;
                        break;
                    case 3:
                        key = 18;
                        break;
                    default:
                        key = 34;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            return new String(chars).intern();
        }
    }

    @Immutable
    class CurrentDirectory implements RemoteDirectory {
        public void applyTo(FileTransfer fileTransfer) throws FileTransferException {
        }
    }

}
