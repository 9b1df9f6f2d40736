package com.elrorio.inet;

import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.SyncRawConnection;

import java.io.IOException;

public interface ConnectionFactory {

  public abstract SyncRawConnection create(ConnectionDescriptor descriptor)
		  throws IOException;

}
