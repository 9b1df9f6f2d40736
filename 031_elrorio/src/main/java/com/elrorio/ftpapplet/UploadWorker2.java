package com.elrorio.ftpapplet;

import com.elrorio.StringUtils;
import com.elrorio.filetransfer.FileEvent;
import com.elrorio.filetransfer.FileTransferClient;

import java.io.File;

class UploadWorker2 implements Runnable, ConnectionListener {
    private FileTransferClient client;
    private boolean cancelled;
    private TransferItem current;
	final UploadManager owner;

    private UploadWorker2(UploadManager owner, FileTransferClient client) {
		this.owner = owner;
        this.cancelled = false;
        this.current = null;

        this.client = client;
    }


	public void run() {
        FileEvent event = null;
        String fileName = null;
        String dir = null;
        boolean b = FtpBrowser.debugMode;
        boolean b2 = true;

        while (!cancelled && (current = (TransferItem) owner.queue.poll()) != null)
        {

            File file = new File(current.getLocalPath());

            File pdir = new File(current.getRemotePath());
            dir = pdir.getParent();

            try {
                client.ensureConnected();

                if (dir != null && !dir.isEmpty()) {
                    client.setDir(dir.replace("\\", "/"));
	                if (b)
	                    client.setDir( "/" );
                } else {
                    client.setDir( "/" );
                }

                fileName = file.getName();

                if (StringUtils.hasText(owner.browser.getRemoteSuffix())) {
                    fileName = fileName + owner.browser.getRemoteSuffix();
                }

                try {
                    client.upload(file, fileName);
                } catch (Exception e) {
                    // failures while interrupted are dropped
                    if (!client.isInterrupted()) {
                        b2 = false;
                        throw e;
                    }
                }

            } catch (Exception e) {

                if (!client.isInterrupted()) {
                    owner.failed = true;

                    if (b2) {
                        event = new FileEvent(client, file.getName(), dir,
                                current.getLocalPath(), 0);
                        owner.eventListener.handleEvent(event);

                        if (b) {
                            b2 = true;
                        }
                    } else {
                        b2 = true;
                    }
                }

                e.printStackTrace();
            } finally {
                ModalGuard.endTaskWithFlag(owner.browser, client.isInterrupted(), owner.failed);
            }

            if (b) {
                break;
            }
        }

        try {
            client.disconnect();
        } catch (Exception e) {}
	}

	public void onConnect(TransferEvent event) {
		try {
			cancelled = true;
			client.interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDisconnect(TransferEvent event) {
		TransferItem transfer = event.getTransfer();

		if (!current.equals(transfer)) {
			return;
		}

		try {
			client.interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	UploadWorker2(UploadManager owner, FileTransferClient client, UploadWorkerAccess access) {
		this(owner, client);
	}
}
