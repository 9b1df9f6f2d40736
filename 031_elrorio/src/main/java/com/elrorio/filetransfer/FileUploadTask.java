package com.elrorio.filetransfer;

import com.elrorio.ArgumentChecks;
import com.elrorio.Clock;
import com.elrorio.StringUtils;
import com.elrorio.util.Time;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

/**
 * File upload task.
 *
 * <p>Uploads single file, waits, repeats if upload fails.</p>
 */
public class FileUploadTask implements Transfer {

	private final Transfer                   setup;
	final File                     file;
	private final RemoteDirectory            targetDirectory;
	final String                   remoteFile;
	private final TransferCallback           callback;
	private final boolean rename;
	private final boolean verifyChecksum;
	private final boolean preserveTimestamp;
	private final int                   maxAttempts;
	private final Time              retryDelay;
	private final boolean deleteSource;
	private final TaskCompletionListener     listener;
	RemoteSession        client;
	private boolean           connected;
	private String                       initialDir;
	int               attempts;
	private boolean              completed;
	private boolean              checksumUnconfirmed;
	private Exception                    failure;
    private volatile boolean             cancelled;

	public FileUploadTask(Transfer setup, File file, RemoteDirectory targetDirectory, String renameTo,
			TransferCallback callback, boolean verifyChecksum, boolean preserveTimestamp, int maxAttempts,
			Time retryDelay, boolean deleteSource, TaskCompletionListener listener) {
        ArgumentChecks.requireNonNull(setup);
		this.setup = setup;

        ArgumentChecks.requireNonNull(targetDirectory);
		this.targetDirectory = targetDirectory;

        ArgumentChecks.checkArgument(file.isFile(), encodedStrings[1]);
		this.file = file;

		String suffix =
                StringUtils.isNotBlank(renameTo) ? renameTo.startsWith("") ? renameTo : "" + renameTo : "";
		this.remoteFile = file.getName() + suffix;

        ArgumentChecks.requireNonNull(callback);
		this.callback = callback;

		this.rename = suffix.length() > 0;

		this.verifyChecksum = verifyChecksum;

		this.preserveTimestamp = preserveTimestamp;

        ArgumentChecks.checkGreater(maxAttempts, 0L, encodedStrings[0]);
		this.maxAttempts = maxAttempts;

        ArgumentChecks.requireNonNull(retryDelay);
		this.retryDelay = retryDelay;

		this.deleteSource = deleteSource;

        ArgumentChecks.requireNonNull(listener);
		this.listener = listener;
	}

	@Override
	public FileUploadTask applyTo(RemoteSession client) throws TransferException {
        ArgumentChecks.requireNonNull(client);
		this.client = client;

		try {
			while (canAttempt()) {
				attemptTransfer();
			}
            checkCancelled();
			throwLastError();

			return this;
		} catch (Exception e) {
			throw TransferException.wrap(e);
		} finally {
			disconnectIfConnected();
			listener.onTaskFinished(this);
		}
	}

    public void cancel() {
        cancelled = true;
        RemoteSession currentSession = this.client;
        if (currentSession != null) {
            currentSession.interrupt();
        }
    }

	@Override
    public String toString() {
        return encodedStrings[9] + setup + encodedStrings[6] + file + encodedStrings[11] + targetDirectory
            + encodedStrings[7] + remoteFile + '\'' + encodedStrings[13] + callback + encodedStrings[16] + rename
            + encodedStrings[5] + verifyChecksum + encodedStrings[10] + preserveTimestamp + encodedStrings[8]
            + maxAttempts + encodedStrings[2] + retryDelay + encodedStrings[14] + deleteSource + encodedStrings[15]
            + attempts + encodedStrings[4] + completed + encodedStrings[3] + failure + encodedStrings[12] + cancelled
            + '}';
    }

    private boolean canAttempt() {
		return !completed && attempts < maxAttempts && !cancelled;
	}

    private void attemptTransfer() {
		resetState();
		waitBeforeRetry();
		try {
			connectAndPrepare();
			runCallback();
			checkChecksum();
			renameRemote();
			setRemoteTimestamp();
			deleteLocalFile();
			restoreDir();
			markDone();
		} catch (Exception e) {
			recordFailure(e);
			disconnectQuietly();
        }
    }

    private void checkCancelled() throws CancelledException {
        if (cancelled) {
            throw new CancelledException();
        }
    }

    private void throwLastError() throws Exception {
        if (failure != null) {
            throw failure;
		}
	}

	private void resetState() {
		completed = false;
        checksumUnconfirmed = false;
        failure = null;
	}

	private void waitBeforeRetry() {
        if (attempts > 0) {
            Clock.sleep(retryDelay.toMillis());
        }
    }

	private void connectAndPrepare() throws Exception {
		if (!client.isConnected()) {
            connected = true;
            client.connect();
            setup.applyTo(client);
        }
		initialDir = client.getDir();
        targetDirectory.applyTo(client);
    }

	private void runCallback() throws Exception {
		callback.execute(this);
    }

    private void checkChecksum() throws Exception {
        if (!verifyChecksum) {
            return;
        }
        try {
            if (!client.sameChecksum(file, remoteFile)) {
                throw new Exception(String.format(encodedStrings[17], file, remoteFile));
            }
        } catch (TransferException e) {
            // a failed checksum query is not treated as a mismatch,
            // but the upload remains unconfirmed and the local file is kept
            checksumUnconfirmed = true;
        }
    }

	private void renameRemote() throws Exception {
		if (rename) {
            client.renameFile(remoteFile, file.getName());
        }
	}

	private void setRemoteTimestamp() {
		if (!preserveTimestamp) {
            return;
        }
		try {
            client.setFileTimestamp(remoteFile, new Date(file.lastModified()));
        } catch (Exception ignored) {
            // failure to set the remote timestamp is ignored
		}
	}

	private void deleteLocalFile() {
		if (!deleteSource || checksumUnconfirmed) {
            return;
        }
		try {
            Files.delete(file.toPath());
        } catch (Exception ignored) {
            // failure to delete the local file is ignored
		}
	}

	private void restoreDir() {
		try {
            client.setDir(initialDir);
        } catch (Exception ignored) {
            // failure to restore the directory is ignored
		}
	}

	private void markDone() {
        completed = true;
	}

	private void recordFailure(Exception e) {
        failure = e;
        attempts++;
    }

	private void disconnectIfConnected() {
        if (connected) {
            disconnectQuietly();
        }
    }

	private void disconnectQuietly() {
		try {
            client.disconnect();
        } catch (Exception ignored) {
			// disconnect errors are ignored
		}
	}

    private static final String[] encodedStrings = {
            // 0
            decodeString(
                    decodeChars("")),
            // 1
            decodeString(
                    decodeChars("")),
            // 2
            decodeString(
                    decodeChars("")),
            // 3
            decodeString(
                    decodeChars("")),
            // 4
            decodeString(
                    decodeChars("")),
            // 5
            decodeString(
                    decodeChars("")),
            // 6
            decodeString(
                    decodeChars("")),
            // 7
            decodeString(
                    decodeChars("")),
            // 8
            decodeString(
                    decodeChars("")),
            // 9
            decodeString(
                    decodeChars("")),
            // 10
            decodeString(
                    decodeChars("")),
            // 11
            decodeString(
                    decodeChars("")),
            // 12
            decodeString(
                    decodeChars("")),
            // 13
            decodeString(
                    decodeChars("")),
            // 14
            decodeString(
                    decodeChars("")),
            // 15
            decodeString(
                    decodeChars("")),
            // 16
            decodeString(
                    decodeChars("")),
            // 17
            decodeString(
                    decodeChars("")),
    };

    private static char[] decodeChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) charArray[0] ^= 100;
        return charArray;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0; i < cs.length; i++) cs[i] ^= switch (i % 5) {
            case 0 -> 35;
            case 1 -> 45;
            case 2 -> 106;
            case 3 -> 108;
            default -> 100;
        };
        return new String(cs).intern();
    }
}
