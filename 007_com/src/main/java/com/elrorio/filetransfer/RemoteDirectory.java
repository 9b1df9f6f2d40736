package com.elrorio.filetransfer;

import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

import java.util.List;

/**
 * Operation that ensure configured {@code FileTransfer} is in correct remote/target directory
 *
 * @see PathDirectory
 * @see PathElementsDirectory
 * @see CurrentDirectory
 */
@ClassMarker
public interface RemoteDirectory extends FileTransferOperation {

    @ClassMarker 
    class PathDirectory implements RemoteDirectory {

        private final String path;

        /**
         * Instantiates {@code PathDirectory} with configured {@code path}.
         *
         * @param path target directory
         */
        public PathDirectory(String path) {
            super();
            this.path = path;
        }

        /**
         * {@inheritDoc}
         *
         * @throws FileTransferException in case of FTP failure
         */
        @Override
        public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
            transfer.setDir(path);
            return this;
        }

        @Override
        public String toString() {
            return label + path + '\'' + '}';
        }

        private static final String label = "".intern();
    }

    @ClassMarker 
    class PathElementsDirectory implements RemoteDirectory {

        private final List<String> pathElements;

        /**
         * Instantiates {@code PathElementsDirectory} with configured path elements.
         *
         * @param pathElements elements of directory
         */
        public PathElementsDirectory(List<String> pathElements) {
            super();

            Parameters.assertNotNull(pathElements);

            this.pathElements = pathElements;
        }

        /**
         * {@inheritDoc}
         *
         * @throws FileTransferException in case of FTP failure
         */
        @Override
        public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
            for (String element : pathElements) {
                transfer.setDir(element);
            }
            return this;
        }

        @Override
        public String toString() {
            return label + pathElements + '}';
        }

        private static final String label = "".intern();
    }

    @ClassMarker 
    class CurrentDirectory implements RemoteDirectory {
        /**
         * {@inheritDoc}
         *
         * @throws FileTransferException in case of FTP failure
         */
        @Override
        public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
            return this;
        }
    }

}
