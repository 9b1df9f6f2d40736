package com.elrorio.inet;

import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.SyncRawConnection;

import java.io.IOException;

public interface ConnectionFactory 
{
	
	SyncRawConnection open(ConnectionDescriptor descriptor) throws IOException;

}
