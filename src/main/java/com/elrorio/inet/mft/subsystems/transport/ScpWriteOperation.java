/*
 * Runs the inherited SCP file write and then closes the source stream, whether the write returns
 * or throws. Callers outside the class build it through the package-visible constructor, which
 * passes every argument except the marker on to the private one.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.scp.OperationListener;
import com.elrorio.inet.scp.OperationPermissionProvider;
import com.elrorio.inet.scp.ScpConnection;
import com.elrorio.inet.scp.WriteFileOperation;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;

class ScpWriteOperation
extends WriteFileOperation {
    private ScpWriteOperation(InputStream aInputStream, String aFileName, String aPath, long aSize, Long aLastModificationDate, OperationPermissionProvider aPermissionProvider, OperationListener aListener, int aBufferSize) {
        super(aInputStream, aFileName, aPath, aSize, aLastModificationDate, aPermissionProvider, aListener, aBufferSize);
    }

    @Override
    public void execute(ScpConnection connection) throws IOException {
        try {
            super.execute(connection);
        }
        finally {
            // Because this is in finally, the source stream is released even when the transfer
            // fails.
            IOTools.close(this.source);
        }
    }

    /**
     * The trailing marker parameter is never read. It only gives this constructor a signature
     * distinct from the private one.
     */
    ScpWriteOperation(InputStream inputStream, String string, String string2, long l, Long l2, OperationPermissionProvider operationPermissionProvider, OperationListener operationListener, int n, EmptyTransportMarker emptyTransportMarker) {
        this(inputStream, string, string2, l, l2, operationPermissionProvider, operationListener, n);
    }
}
