package com.elrorio.inet.sftp;

import com.elrorio.util.Immutable;

@Immutable
public class Sftp$RemoteDirectory$CurrentDirectory implements Sftp$RemoteDirectory {
	@Override
	public Sftp$RemoteDirectory applyTo(Sftp connection) throws SftpException {
		return this;
	}
}
