package com.elrorio.inet.mftserver.operation;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.filetransfer.FtpPassiveModeOperation;
import com.elrorio.inet.filetransfer.SiteSession;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemoteListingSource implements ConnectionOpener {

	private final String siteName;
	private final String remoteDirectory;
	private final EventBus connectionFactory;

	public RemoteListingSource(String siteName, String remoteDirectory, EventBus connectionFactory) {
		Parameters.assertNotNull(siteName);
		this.siteName = siteName;
		Parameters.assertNotNull(remoteDirectory);
		this.remoteDirectory = remoteDirectory;
		Parameters.assertNotNull(connectionFactory);
		this.connectionFactory = connectionFactory;
	}

	@Override
	public FileListing open(boolean recursive) throws Exception {
		SiteSession siteSession = connectionFactory.dispatch(new SiteSession(siteName));

		FileTransferOperation op = new FileTransferOperation.ComponentOperation(siteSession.operation, new FtpPassiveModeOperation(true));

		List<FileEntry> fileEntries = new ArrayList<FileEntry>();
		try (FileTransfer ftc = siteSession.connector.connect()) {
			op.applyTo(ftc);

			ftc.setDir(remoteDirectory);

			for (FileTransferRemoteFile remoteFile : listRemote(ftc, recursive)) {
				FileEntry fileEntry = FileEntry.fromRemoteFile(remoteDirectory, remoteFile);
				fileEntries.add(fileEntry);
			}
		}

		return new FileListing(fileEntries);
	}

	private Iterable<FileTransferRemoteFile> listRemote(FileTransfer ftc, boolean recursive) throws Exception {
		return recursive ? ftc.getRemoteFileList(remoteDirectory) : Collections.list(ftc.getDirListing());
	}

}
