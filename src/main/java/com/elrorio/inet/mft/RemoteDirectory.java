package com.elrorio.inet.mft;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.TextUtil;

import java.util.Objects;

@ApplicationMarker
public interface RemoteDirectory extends FileTransferOperation {

    RemoteDirectory copy();

    RemoteDirectory createIn(FileTransfer transfer) throws FileTransferException;

    @ApplicationMarker
    class FixedPathDirectory implements RemoteDirectory {

        private static final String CURRENT_PATH = "";

        private String path;

        public FixedPathDirectory(String path) {
            Parameters.assertNotNull(path);
            this.path = path;
        }

        public FixedPathDirectory() {
            this(CURRENT_PATH);
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            Parameters.assertNotNull(this.path);
            this.path = path;
        }

        @Override
        public FixedPathDirectory applyTo(FileTransfer ft) throws FileTransferException {
            if (path.isEmpty()) return this;
            if (CURRENT_PATH.equals(path)) return this;
            ft.setDir(path);
            return this;
        }

        @Override
        public FixedPathDirectory createIn(FileTransfer ft) throws FileTransferException {
            if (path.isEmpty()) return this;
            if (CURRENT_PATH.equals(path)) return this;
            if (!ft.exists(path))
                ft.makeDir(path);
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
            return path.equals(that.path);
        }

        @Override
        public int hashCode() {
            return path.hashCode();
        }

        @Override
        public String toString() {
            return toStringPrefix + path + '\'' + '}';
        }

        private static final String toStringPrefix;

        // Decodes the prefix used by toString()
        static {
            char[] chars = "".toCharArray();
            int index = 0;
            do {
                switch (index % 7) {
                    case 0: chars[index] ^= 44 ^ 0x53; break;
                    case 1: chars[index] ^= 44 ^ 0x5A; break;
                    case 2: chars[index] ^= 44 ^ 0x2B; break;
                    case 3: chars[index] ^= 44 ^ 0xD; break;
                    case 4: chars[index] ^= 44 ^ 0x1B; break;
                    case 5: chars[index] ^= 44 ^ 0x42; break;
                    default: chars[index] ^= 44 ^ 0x2E;
                }
                index++;
            } while (index < chars.length);
            toStringPrefix = new String(chars).intern();
        }
    }

    @ApplicationMarker
    class NullDirectory implements RemoteDirectory {

        @Override
        public NullDirectory applyTo(FileTransfer ft) throws FileTransferException {
            return this;
        }

        @Override
        public NullDirectory createIn(FileTransfer ft) {
            return this;
        }

        @Override
        public RemoteDirectory copy() {
            return this;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            return true;
        }

        @Override
        public int hashCode() {
            return 0;
        }
    }

    @ApplicationMarker
    class NameDirectory implements RemoteDirectory {

        private static final String CURRENT_PATH = "";

        private String path;

        public void setPath(String path) {
            this.path = path;
        }

        @Override
        public NameDirectory applyTo(FileTransfer ft) throws FileTransferException {
            if (!TextUtil.isNotBlank(path)) return this;
            if (CURRENT_PATH.equals(path)) return this;
            ft.setDir(path);
            return this;
        }

        @Override
        public NameDirectory createIn(FileTransfer ft) throws FileTransferException {
            if (!TextUtil.isNotBlank(path)) return this;
            if (CURRENT_PATH.equals(path)) return this;
            if (!ft.exists(path))
                ft.makeDir(path);
            return this;
        }

        @Override
        public RemoteDirectory copy() {
            NameDirectory copy = new NameDirectory();
            copy.path = path;
            return copy;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            NameDirectory that = (NameDirectory) o;
            return Objects.equals(path, that.path);
        }

        @Override
        public int hashCode() {
            return path != null ? path.hashCode() : 0;
        }

        @Override
        public String toString() {
            return toStringPrefix + path + '\'' + '}';
        }

        private static final String toStringPrefix;

        // Decodes the prefix used by toString()
        static {
            char[] chars = "".toCharArray();
            int index = 0;
            do {
                switch (index % 7) {
                    case 0: chars[index] ^= 27 ^ 0x57; break;
                    case 1: chars[index] ^= 27 ^ 0x7B; break;
                    case 2: chars[index] ^= 27 ^ 0x6C; break;
                    case 3: chars[index] ^= 27 ^ 0xE; break;
                    case 4: chars[index] ^= 27 ^ 0x2D; break;
                    case 5: chars[index] ^= 27 ^ 0x43; break;
                    default: chars[index] ^= 27 ^ 0x40;
                }
                index++;
            } while (index < chars.length);
            toStringPrefix = new String(chars).intern();
        }
    }

    NullDirectory NULL = new NullDirectory();
}
