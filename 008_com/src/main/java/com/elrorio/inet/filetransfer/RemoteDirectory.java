package com.elrorio.inet.filetransfer;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public interface RemoteDirectory {

    void setVirtualPath(String virtualPath);

    void apply(FileTransfer fileTransfer) throws FileTransferException;

    RemoteDirectory copy();

    NullDirectory NULL_DIRECTORY = new NullDirectory();

    @SuppressObfuscation
    class NullDirectory implements RemoteDirectory {

        @Override
        public void setVirtualPath(String virtualPath) {
            // no-op
        }

        @Override
        public void apply(FileTransfer fileTransfer) {
            // no-op
        }

        @Override
        public RemoteDirectory copy() {
            return this;
        }

        @Override
        public boolean equals(Object obj) {
            return this == obj || obj != null && getClass() == obj.getClass();
        }
    }

    @SuppressObfuscation
    class NameDirectory implements RemoteDirectory {

        private String name;
        private static final String toStringPrefix = decrypt(toKeyChars(""));

        public NameDirectory(String name) {
            this.name = name;
        }

        public NameDirectory() {
            this("");
        }

        @Override
        public void setVirtualPath(String virtualPath) {
            this.name = VirtualPaths.getName(virtualPath);
        }

        @Override
        public void apply(FileTransfer fileTransfer) throws FileTransferException {
            fileTransfer.setDir(name);
        }

        @Override
        public RemoteDirectory copy() {
            return new NameDirectory(name);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;

            NameDirectory that = (NameDirectory) obj;
            return name.equals(that.name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return toStringPrefix + name + '\'' + '}';
        }

        private static char[] toKeyChars(String keyname) {
            char[] chars = keyname.toCharArray();
            if (chars.length < 2) chars[0] ^= 0x1A;
            return chars;
        }

        private static String decrypt(char[] chars) {
            int len = chars.length;
            for (int i = 0; i < len; i++)
                chars[i] ^= i % 5 == 0 ? '/' : i % 5 == 1 ? 'E' : i % 5 == 2 ? '\025' : i % 5 == 3 ? '[' : 26;
            return new String(chars).intern();
        }
    }
}
