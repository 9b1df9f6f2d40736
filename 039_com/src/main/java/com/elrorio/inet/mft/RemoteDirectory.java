package com.elrorio.inet.mft;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

@SourceMarker
public interface RemoteDirectory extends FileTransferOperation {
	RemoteDirectory copy();
	
    NullDirectory NULL = new NullDirectory();
	
	@SourceMarker
	class NameDirectory implements RemoteDirectory {
		private static final String CURRENT_PATH = "";

		private static final String TO_STRING_PREFIX = decode("");

		private String path;

		public void setPath(String path) {
			this.path = path;
		}

		@Override
		public NameDirectory applyTo(FileTransfer fileTransfer) throws FileTransferException {
			if (path == null) return this;
			if (path.isEmpty()) return this;
			if (CURRENT_PATH.equals(path)) return this;
			
			fileTransfer.setDir(path);
			
			return this;
		}

		@Override
		public RemoteDirectory copy() {
			NameDirectory copy = new NameDirectory();
			copy.path = this.path;
			
			return copy;
		}
		
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			
			final NameDirectory that = (NameDirectory) o;
			
			return path != null ? path.equals(that.path) : that.path == null;
		}

		@Override
		public int hashCode() {
			return path != null ? path.hashCode() : 0;
		}
		
		@Override
		public String toString() {
			return TO_STRING_PREFIX + path + '\'' +
					'}';
		}

		// Decodes the encoded toString text.
		private static String decode(String text) {
			char[] chars = text.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 119;
						break;
					case 1:
						mask = 5;
						break;
					case 2:
						mask = 17;
						break;
					case 3:
						mask = 109;
						break;
					case 4:
						mask = 35;
						break;
					case 5:
						mask = 100;
						break;
					default:
						mask = 25;
						break;
				}
				chars[index] = (char) (chars[index] ^ (33 ^ mask));
				index++;
			} while (index < chars.length);
			return new String(chars).intern();
		}
	}

	@SourceMarker
    class FixedPathDirectory implements RemoteDirectory {
        private static final String CURRENT_PATH = "";

        private static final String TO_STRING_PREFIX = decode("");
        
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
        public FixedPathDirectory applyTo(FileTransfer fileTransfer) throws FileTransferException {
            if ( path.isEmpty() ) return this;
            if ( CURRENT_PATH.equals(path) ) return this;

            fileTransfer.setDir(path);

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
            return TO_STRING_PREFIX + path + '\'' +
                    '}';
        }

        // Decodes the encoded toString text.
        private static String decode(String text) {
            char[] chars = text.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 114;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (35 ^ mask));
                index++;
            } while (index < chars.length);
            return new String(chars).intern();
        }
    }
	
	@SourceMarker
    class NullDirectory implements RemoteDirectory {
        
        @Override
        public NullDirectory applyTo(FileTransfer fileTransfer) throws FileTransferException {
            return this;
        }

        
        public void apply(FileTransfer fileTransfer) {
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
}
