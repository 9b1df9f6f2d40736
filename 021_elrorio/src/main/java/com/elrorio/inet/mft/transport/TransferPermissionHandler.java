package com.elrorio.inet.mft.transport;

import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.vfs.DeleteRequestEvent;
import com.elrorio.inet.vfs.DeleteRequestHandler;
import com.elrorio.inet.vfs.DownloadNotAllowedException;
import com.elrorio.inet.vfs.FileTimeoutEvent;
import com.elrorio.inet.vfs.FileTimeoutEventHandler;
import com.elrorio.inet.vfs.MakeDirRequestEvent;
import com.elrorio.inet.vfs.MakeDirRequestHandler;
import com.elrorio.inet.vfs.UploadNotAllowedException;
import com.elrorio.inet.vfs.UploadRequestEvent;
import com.elrorio.inet.vfs.UploadRequestHandler;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.Counter;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

public class TransferPermissionHandler
    implements MessageHandler, FileTimeoutEventHandler,
    DeleteRequestHandler, UploadRequestHandler, MakeDirRequestHandler {

	protected static final String downloadCounterKey = decodeString(
	    decodeChars("")
	);

	protected static final String uploadCounterKey = decodeString(
	    (decodeChars(""))
	);

	protected final Domain server;

	public TransferPermissionHandler(Domain server) {
		Assert.notNull(server);
		this.server = server;
	}

	public void handle(RequestEvent requestEvent) {
		Session session = requestEvent.getRequest();
		session.bind(FileTimeoutEvent.class, this);
		session.bind(DeleteRequestEvent.class, this);
		session.bind(UploadRequestEvent.class, this);
		session.bind(MakeDirRequestEvent.class, this);
	}

	public void handle(
	    FileTimeoutEvent fileDownloadRequestEvent) {

		VirtualFile fileObject = fileDownloadRequestEvent.getFile();
		if (!fileObject
		    .getPermissions()
		    .isFileDownloadingAllowed()) {
			fileDownloadRequestEvent
			    .setDenied(new DownloadNotAllowedException());
			return;
		}

		EventContext eventContext = fileDownloadRequestEvent
		    .getContext();
		Counter counter = (Counter) eventContext
		    .getOption(downloadCounterKey);
		long downloadCount = counter != null
		    ? counter.getValue() : 0x00000000L;

		FileTimeoutEvent dre = new FileTimeoutEvent(
		    this.server,
		    fileDownloadRequestEvent.getUser(), fileObject,
		    downloadCount);
		try {
			dre.authorize();
			incrementCounter(eventContext, downloadCounterKey);
		} catch (PermissionException denied) {
			fileDownloadRequestEvent.setDenied(denied);
		}
	}

	public void onDeleteRequest(
	    DeleteRequestEvent fileDeleteRequestEvent) {
		DeleteRequestEvent deleteEvt = new DeleteRequestEvent(this.server,
		    fileDeleteRequestEvent.getUser(),
		    fileDeleteRequestEvent.getFile(),
		    fileDeleteRequestEvent.getOptions());
		try {
			deleteEvt.authorize();
		} catch (PermissionException denied) {
			fileDeleteRequestEvent.setDenied(denied);
		}
	}

	public void onUploadRequest(UploadRequestEvent fileUploadRequestEvent) {
		VirtualFile fileObject2 = fileUploadRequestEvent
		    .getFile();
		if (!fileObject2
		    .getPermissions()
		    .isFileUploadingAllowed()) {
			fileUploadRequestEvent.setDenied(
			    new UploadNotAllowedException());
			return;
		}
		EventContext eventContext = fileUploadRequestEvent
		    .getContext();
		Counter counter = (Counter) eventContext
		    .getOption(uploadCounterKey);
		long uploadCount = counter != null
		    ? counter.getValue() : 0x00000000L;

		UploadRequestEvent ure = new UploadRequestEvent(this.server,
		    fileUploadRequestEvent.getUser(),
		    fileObject2, uploadCount);
		try {
			ure.authorize();
			incrementCounter(eventContext, uploadCounterKey);
		} catch (PermissionException denied) {
			fileUploadRequestEvent.setDenied(denied);
		}
	}

	public void onMakeDirRequest(MakeDirRequestEvent makeDirRequestEvent) {
		MakeDirRequestEvent evtCopy = new MakeDirRequestEvent(this.server,
		    makeDirRequestEvent.getUser(),
		    makeDirRequestEvent.getFile(),
		    makeDirRequestEvent.getOptions());
		try {
			evtCopy.authorize();
		} catch (PermissionException denied) {
			makeDirRequestEvent.setDenied(denied);
		}
	}

	private void incrementCounter(EventContext eventContext,
	    String str) {

		Counter counter = (Counter) eventContext
		    .getOption(str);
		if (counter == null) {
			counter = new Counter(0x00000000L,
			    2147483647L, false);
			eventContext.setOption(str, counter);
		}

		counter.increment();
	}

	private static char[] decodeChars(String string) {
		char chars[] = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 122;
		}

		return chars;
	}

	// reverses the rotating XOR applied to the stored string
	private static String decodeString(char chars[]) {
		int i = chars.length, j = 0x00;
		for (char source[] = chars; i > j; j++) {
			char target[] = source;
			int index = j, value = source[j];
			char key;
			switch (j % 5) {
				case 0:
					key = '$';
					break;

				case 1:
					key = '6';
					break;

				case 2:
					key = '\026';
					break;

				case 3:
					key = '\016';
					break;

				default:
					key = 'z';
					break;
			}
			target[index] = (char) (value ^ key);
		}

		return new String(chars).intern();
	}
}
