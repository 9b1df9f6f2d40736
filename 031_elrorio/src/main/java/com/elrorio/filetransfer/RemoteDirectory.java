package com.elrorio.filetransfer;

import com.elrorio.Preconditions;
import com.elrorio.Generated;

import java.util.List;

@Generated
public interface RemoteDirectory extends DirectoryTransferMode {

    @Generated
    public static class CurrentDirectory implements RemoteDirectory {

        @Override
        public DirectoryTransferMode applyTo(FileTransferClient client) throws TransferException {
            return this;
        }
    }

    @Generated
    public static class PathDirectory implements RemoteDirectory {
        private final String path;
        private static final String prefix = decodeString(toXorChars(""));

        public PathDirectory(String path) {
            this.path = path;
        }

        @Override
        public DirectoryTransferMode applyTo(FileTransferClient client) throws TransferException {
            client.setDir(path);
            return this;
        }

        @Override
        @SuppressWarnings("StringBufferReplaceableByString")
        public String toString() {
            return new StringBuilder().append(prefix).append(path).append('\'').append('}').toString();
        }

        // <generated>
        private static char[] toXorChars(String str) {
            char[] chars = str.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x5c;
            }
            return chars;
        }

        private static String decodeString(char[] str) {
            char[] chars = str;
            for (int i = 0, is = str.length; i < is; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 109;
                        break;
                    case 1:
                        key = 112;
                        break;
                    case 2:
                        key = 49;
                        break;
                    case 3:
                        key = 18;
                        break;
                    default:
                        key = 92;
                        break;
                }
                chars[i] = (char) (str[i] ^ key);
            }
            return new String(chars).intern();
        }

        // </generated>
    }

    @Generated
    public static class PathElementsDirectory implements RemoteDirectory {
        private final List<String> pathElements;
        private static final String prefix = decodeString(toXorChars(""));

        public PathElementsDirectory(List<String> pathElements) {
            Preconditions.checkNotNull(pathElements);
            this.pathElements = pathElements;
        }

        @Override
        public DirectoryTransferMode applyTo(FileTransferClient client) throws TransferException {
            int flag = FileTransferEvent.controlFlag;
            for (String pathElement : pathElements) {
                client.setDir(pathElement);
                if (flag != 0) {
                    break;
                }
            }
            return this;
        }

        @Override
        public String toString() {
            return prefix + pathElements + '}';
        }

        // <generated>
        private static char[] toXorChars(String str) {
            char[] chars = str.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x46;
            }
            return chars;
        }

        private static String decodeString(char[] str) {
            char[] chars = str;
            for (int i = 0, is = str.length; i < is; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 45;
                        break;
                    case 1:
                        key = 11;
                        break;
                    case 2:
                        key = 49;
                        break;
                    case 3:
                        key = 8;
                        break;
                    default:
                        key = 70;
                        break;
                }
                chars[i] = (char) (str[i] ^ key);
            }
            return new String(chars).intern();
        }

        // </generated>
    }
}
