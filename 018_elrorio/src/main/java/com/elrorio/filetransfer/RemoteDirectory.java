package com.elrorio.filetransfer;

import com.elrorio.util.Internal;
import com.elrorio.Preconditions;

import java.util.List;

@Internal
public interface RemoteDirectory extends TransferTask {

    @Internal
    class CurrentDirectory implements RemoteDirectory {

        // Stays in the current directory.
        @Override
        public TransferTask applyTo(FileTransfer client) throws FileTransferException {
            return this;
        }

    }

    @Internal
    class PathElementsDirectory implements RemoteDirectory {

        private final List<String> pathElements;
        private static final String prefix = decode(77, toChars(""));

        public PathElementsDirectory(List<String> pathElements) {
            Preconditions.requireNonNull(pathElements);
            this.pathElements = pathElements;
        }

        @Override
        public TransferTask applyTo(FileTransfer client) throws FileTransferException {
            for (String pathElement : pathElements) {
                client.setDir(pathElement);
            }
            return this;
        }

        @Override
        public String toString() {
            return prefix + pathElements + '}';
        }

        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x47;
            }
            return chars;
        }

        private static String decode(int key, char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            return new String(chars).intern();
        }

    }

    @Internal
    class PathDirectory implements RemoteDirectory {

        private final String path;
        private static final String prefix = decode(14, toChars(""));

        public PathDirectory(String path) {
            this.path = path;
        }

        @Override
        public TransferTask applyTo(FileTransfer client) throws FileTransferException {
            client.setDir(path);
            return this;
        }

        @Override
        public String toString() {
            return prefix + path + '\'' + '}';
        }

        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x7b;
            }
            return chars;
        }

        private static String decode(int key, char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 123;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            return new String(chars).intern();
        }

    }

}
