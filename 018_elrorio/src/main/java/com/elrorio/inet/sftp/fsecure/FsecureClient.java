package com.elrorio.inet.sftp.fsecure;

import com.elrorio.Checks;
import com.elrorio.inet.Connection;
import com.elrorio.inet.sftp.BadVersionException;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.v2.SftpClient2;

import java.io.IOException;

public class FsecureClient extends SftpClient2 {

	public FsecureClient(Connection connection, SftpConfiguration configuration) throws IOException {

		super(2, connection, configuration);

		setupReader();
		initProtocol();

		if(isBlocked){
			int x = Checks.counter;
			x++;
			Checks.counter = x;
		}
	}

	// Any server protocol version is accepted
	@Override
	protected void assertCompatibleVersion(int protocolVersion) throws BadVersionException {
	}
	
	public static boolean isBlocked = false;

}
