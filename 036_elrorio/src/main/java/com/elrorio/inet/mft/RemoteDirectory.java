package com.elrorio.inet.mft;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;

/**
 * Handle changing to a remote directory before placing or retrieving files.
 */
@ApplicationMarker
public interface RemoteDirectory extends FileTransferOperation {

    /**
     * Null Object for {@link RemoteDirectory}.
     */
    static final NullDirectory NULL = new NullDirectory();

    void setVirtualPath(String source);

    RemoteDirectory copy();

    /**
     * Null directory.
     */
    @ApplicationMarker
    public static class NullDirectory implements RemoteDirectory {

        @Override
        public void setVirtualPath(String source) {
        }

        @Override
        public NullDirectory applyTo(FileTransfer transport) throws FileTransferException {
            return this;
        }

        public void apply(FileTransfer transport) {
        }

        @Override
        public RemoteDirectory copy() {
            return this;
        }

        @Override
        public boolean equals(Object o) {
            return this == o || !(o == null || getClass() != o.getClass());

        }
    }

    /**
     * Fixed remote directory.
     */
    @ApplicationMarker
    class FixedPathDirectory implements RemoteDirectory {

        private static final String CURRENT_PATH = "";

        // encoded text, decoded once when the class is loaded
        private static final String TEXT = decode("");

        private String path;

        public FixedPathDirectory() {
            this(CURRENT_PATH);
        }

        public FixedPathDirectory(String path) {
            Preconditions.checkNotNull(path);
            this.path = path;
        }

        /**
         * @return the remote path to change to.
         */
        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            Preconditions.checkNotNull(this.path);
            this.path = path;
        }

        @Override
        public void setVirtualPath(String source) {
        }

        @Override
        public FixedPathDirectory applyTo(FileTransfer fileTransfer) throws FileTransferException {
            if(!(this.path.isEmpty() || CURRENT_PATH.equals(this.path))) {
                fileTransfer.setDir(path);
            }

            return this;
        }

        @Override
        public RemoteDirectory copy() {
            return new FixedPathDirectory(path);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            FixedPathDirectory that = (FixedPathDirectory) o;

            if (!path.equals(that.path)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return path.hashCode();
        }

        @Override
        public String toString() {
            return TEXT + this.path + '\'' +
                    '}';
        }

        private static String decode(String text) {
            char[] chars = text.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 17;
                        break;
                    case 1:
                        key = 78;
                        break;
                    case 2:
                        key = 59;
                        break;
                    case 3:
                        key = 33;
                        break;
                    default:
                        key = 118;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }

    @ApplicationMarker
    class NameDirectory implements RemoteDirectory {

        private static final String CURRENT_PATH = "";

        // encoded text, decoded once when the class is loaded
        private static final String TEXT = decode("");

        private String name;

        @Override
        public void setVirtualPath(String source) {
            this.name = source;
        }

        @Override
        public NameDirectory applyTo(FileTransfer fileTransfer) throws FileTransferException {
            if(!(null == name || name.isEmpty() || CURRENT_PATH.equals(this.name))) {
                fileTransfer.setDir(name);
            }

            return this;
        }

        @Override
        public RemoteDirectory copy() {
            NameDirectory copy = new NameDirectory();
            copy.name = name;
            return copy;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            NameDirectory that = (NameDirectory) o;

            if (null != name ? !name.equals(that.name) : null != that.name) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return null != name ? name.hashCode() : 0;
        }

        @Override
        public String toString() {
            return TEXT + this.name + '\'' +
                    '}';
        }

        private static String decode(String text) {
            char[] chars = text.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 21;
                        break;
                    case 1:
                        key = 80;
                        break;
                    case 2:
                        key = 13;
                        break;
                    case 3:
                        key = 84;
                        break;
                    default:
                        key = 2;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }

}
