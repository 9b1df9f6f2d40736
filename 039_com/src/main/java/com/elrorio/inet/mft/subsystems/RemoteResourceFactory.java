package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageService;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.resources.ManagedResource;
import com.elrorio.util.resources.ResourceAcquireException;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.resources.ResourceProvider;

public class RemoteResourceFactory implements ResourceProvider {

	private final EventContext eventContext;
	private final String name;
	private final AS2MessageService as2Service;
	private final OftpTransferService oftpService;

	public RemoteResourceFactory(EventContext eventContext, String name, AS2MessageService as2Service, OftpTransferService oftpService) {

		Parameters.assertNotNull(eventContext);
		this.eventContext = eventContext;

		Parameters.assertNotNull(name);
		this.name = name;

		Parameters.assertNotNull(as2Service);
		this.as2Service = as2Service;

		Parameters.assertNotNull(oftpService);
		this.oftpService = oftpService;
	}

	@Override
	public ManagedResource acquire(ResourceDescriptor descriptor) throws ResourceAcquireException {
		FileTransfer fileTransfer = null;

		try {
			FileTransferBuilder fileTransferBuilder = new FileTransferBuilder(eventContext, name, as2Service, oftpService);
			fileTransfer = fileTransferBuilder.process(descriptor).getFileTransfer();
			fileTransfer.connect();
			((RemoteResourceDescriptor) descriptor).getRemoteDirectory().applyTo(fileTransfer);

			return newResource(descriptor, fileTransfer);
		} catch (Exception e) {
			closeDebugStream(fileTransfer);
			throw new ResourceAcquireException(e);
		}
	}

	private FileTransferConnection newResource(ResourceDescriptor descriptor, FileTransfer fileTransfer) {
		return new FileTransferConnection(descriptor, fileTransfer);
	}

	private void closeDebugStream(FileTransfer fileTransfer) {
		if (fileTransfer != null) {
			StreamUtils.closeQuietly(fileTransfer.getDebugStream());
		}
	}
}
