package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.scp.OperationListener;
import com.elrorio.inet.scp.OperationPermissionProvider;
import com.elrorio.inet.scp.ReadFileOperation;
import com.elrorio.inet.scp.ScpConnection;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.OutputStream;

class ClosingReadFileOperation extends ReadFileOperation {
  
  private ClosingReadFileOperation(
    String fileName,
    OutputStream destination,
    boolean preserveAttributes,
    OperationPermissionProvider permissionProvider,
    OperationListener progressListener,
    int checksumAlgorithm) {
    super(fileName, destination, preserveAttributes, permissionProvider, progressListener, checksumAlgorithm);
  }
  
  @Override
  public void execute(ScpConnection connection) throws IOException {
    try {
      super.execute(connection);
    } finally {
      IOTools.close(destination);
    }
  }
  
}
