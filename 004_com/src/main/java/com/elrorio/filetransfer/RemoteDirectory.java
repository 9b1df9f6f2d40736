package com.elrorio.filetransfer;

import com.elrorio.util.Internal;
import com.elrorio.Internal;
import com.elrorio.Preconditions2;

import java.util.List;

@Internal
public interface RemoteDirectory extends FileTransferOperation {

    @Internal
    static class PathDirectory implements RemoteDirectory {

        private static final String prefix = decodeString(xorChars(""));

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
            return new StringBuilder().append(prefix).append(path).append('\'').append('}').toString();
        }

        private static char[] xorChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                int r = 0x48;
                chars[0] = (char) (chars[0] ^ r);
            }
            return chars;
        }

        private static String decodeString(char[] chars) {
            int i = 0;
            for (int len = chars.length; i < len; ++i) {
                int keyNum = i % 5;
                char[] cArr = chars;
                int n = i;
                cArr[n] = (char) (cArr[n] ^ (keyNum == 0 ? 107 : keyNum == 1 ? 57 : keyNum == 2 ? 8 : keyNum == 3 ? 99 : 72));
            }
            return new String(chars).intern();
        }
    }


    @Internal
    static class PathElementsDirectory implements RemoteDirectory {

        private static final String prefix = decodeString(xorChars(""));

        private final List<String> pathElements;

        public PathElementsDirectory(List<String> pathElements) {
            Preconditions2.checkNotNull(pathElements);
            this.pathElements = pathElements;
        }

        @Override
        public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
            for (String pathElement : pathElements) {
                transfer.setDir(pathElement);
                if (FileTransferEvent.stopAfterFirst) {
                    break;
                }
            }
            return this;
        }

        @Override
        public String toString() {
            return prefix + pathElements + '}';
        }

        private static char[] xorChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                int r = 'g';
                chars[0] = (char) (chars[0] ^ r);
            }
            return chars;
        }

        private static String decodeString(char[] chars) {
            int i = 0;
            for (int len = chars.length; i < len; ++i) {
                int keyNum = (71 * i) % 5;
                char[] cArr = chars;
                int n = i;
                cArr[n] = (char) (cArr[n] ^ (keyNum == 0 ? 71 : keyNum == 1 ? 18 : keyNum == 2 ? 70 : keyNum == 3 ? 19 : 103));
            }
            return new String(chars).intern();
        }
    }


    @Internal
    static class CurrentDirectory implements RemoteDirectory {

        @Override
        public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
            return this;
        }
    }
}
