package com.elrorio.inet.filetransfer;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.SuppressObfuscation;

/**
 * Represents a remote directory selected on a server.
 */
@SuppressObfuscation
public interface RemoteDirectory {

    /**
     * Special implementation which does nothing
     */
    NullDirectory NULL_DIRECTORY = new NullDirectory();

    /**
     * Sets virtual path of selected directory
     *
     * @param path virtual path of selected directory
     */
    void setVirtualPath(String path);

    /**
     * Changes settings in provided transfer to make it transfer to this directory.
     *
     * @param transfer transfer to change settings in
     */
    void apply(FileTransfer transfer) throws FileTransferException;

    /**
     * Copies this remote directory
     *
     * @return instance of remote directory
     */
    RemoteDirectory copy();

    /**
     * Represents a {@link RemoteDirectory} using its name
     */
    @SuppressObfuscation
    class NameDirectory implements RemoteDirectory {

        private String name;
        private static final String prefix = xorDecode(toXorChars(""));
        
        public NameDirectory(String name) {
            this.name = name;
        }
        
        public NameDirectory() {
            this("");
        }
        
        public void setVirtualPath(String path) {
            this.name = PathUtils.getFileName(path);
        }

        public void apply(FileTransfer transfer) throws FileTransferException {
            transfer.setDir(name);
        }

        public RemoteDirectory copy() {
            return new NameDirectory(name);
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (other == null || getClass() != other.getClass()) {
                return false;
            } else {
                NameDirectory that = (NameDirectory) other;
                return name.equals(that.name);
            }
        }

        public int hashCode() {
            return name.hashCode();
        }

        public String toString() {
            return prefix +
                    name + '\'' +
                    '}';
        }

        // Single-character strings get an extra XOR before decoding.
        private static char[] toXorChars(String encoded) {
            char[] chars = encoded.toCharArray();
            if(chars.length < 2) chars[0] ^= 0x61;
            return chars;
        }

        // XORs each character with a five-value rotating key.
        private static String xorDecode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                switch (i % 5) {
                    case 0:
                        chars[i] ^= 0x5e;
                        break;
                    case 1:
                        chars[i] ^= 0x2b;
                        break;
                    case 2:
                        chars[i] ^= 0x56;
                        break;
                    case 3:
                        chars[i] ^= 0x77;
                        break;
                    default:
                        chars[i] ^= 0x61;
                        break;
                }
            }
            return new String(chars).intern();
        }
    }

    /**
     * Remote directory that leaves transfers unchanged
     */
    @SuppressObfuscation
    class NullDirectory implements RemoteDirectory {
        
        public void setVirtualPath(String path) {
            
        }

        public void apply(FileTransfer transfer) {
            
        }

        public RemoteDirectory copy() {
            return this;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (other == null || getClass() != other.getClass()) {
                return false;
            } else {
                return true;
            }
        }
    }
}
