package com.elrorio.filetransfer;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.List;

@ApplicationMarker
public interface RemoteDirectory extends FileTransferOperation {

    @ApplicationMarker
    class CurrentDirectory implements RemoteDirectory {

        @Override
        public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
            return this;
        }
    }

    @ApplicationMarker
    class PathDirectory implements RemoteDirectory {

        private final String path;

        public PathDirectory(String path) {
            this.path = path;
        }

        @Override
        public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
            transfer.setDir(path);
            return this;
        }

        @Override
        public String toString() {
            return prefix + path + '\'' + '}';
        }

        private static final String prefix;
        static {
            char[] chars = "".toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 61;
                        break;
                    case 1:
                        key = 42;
                        break;
                    case 2:
                        key = 38;
                        break;
                    case 3:
                        key = 100;
                        break;
                    case 4:
                        key = 68;
                        break;
                    case 5:
                        key = 118;
                        break;
                    default:
                        key = 109;
                        break;
                }
                chars[i] ^= 17 ^ key;
                i++;
            } while (i < chars.length);
            prefix = new String(chars).intern();
        }
    }

    @ApplicationMarker
    class PathElementsDirectory implements RemoteDirectory {

        private final List<String> pathElements;

        public PathElementsDirectory(List<String> pathElements) {
            Parameters.assertNotNull(pathElements);

            this.pathElements = pathElements;
        }

        @Override
        public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
            for (String pathElement : pathElements) {
                transfer.setDir(pathElement);
            }
            return this;
        }

        @Override
        public String toString() {
            return prefix + pathElements + '}';
        }

        private static final String prefix;
        static {
            char[] chars = "".toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 110;
                        break;
                    case 1:
                        key = 39;
                        break;
                    case 2:
                        key = 74;
                        break;
                    case 3:
                        key = 47;
                        break;
                    case 4:
                        key = 115;
                        break;
                    case 5:
                        key = 121;
                        break;
                    default:
                        key = 55;
                        break;
                }
                chars[i] ^= 92 ^ key;
                i++;
            } while (i < chars.length);
            prefix = new String(chars).intern();
        }
    }
}
