package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.listing.FileEntry2;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.listing.FtpSession;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;

/**
 * Ftp abstract action.
 * 
 */
public abstract class AbstractFtpAction extends AbstractRemoteAction {
    protected boolean passive = true;


	protected void fireExternalFileUploaded(String filepath,
			String destination, long length) {
		new ExternalFileUploadEvent(domain, hostname, port, destination,
				filepath, length, false).fire();
	}

	protected void fireExternalFileDownloaded(String filepath,
			String destination, long length) {
		new ExternalFileDownloadEvent(domain, hostname, port, destination,
				filepath, length, false).fire();
	}

	protected FtpSession createFtp() throws IOException {
		FtpSession ftp = new FtpSession(hostname, username, password, port);
		ftp.setPassive(passive);

        PrintStream ps = createDebugStream();
        if (ps != null) {
            ftp.setDebug(true);
            ftp.setDebugStream(ps);
        }

		return ftp;
	}

	protected void initTransferMode(FtpSession ftp) throws FtpException {
		if (decodedStrings[1].equals(transferMode)) {
			ftp.setAscii();
			if (!shortCircuitLoops) {
				return;
			}
		}
		if (decodedStrings[2].equals(transferMode)) {
			ftp.setBinary();
			if (!shortCircuitLoops) {
				return;
			}
		}
		if (decodedStrings[3].equals(transferMode)) {
            ftp.setAuto(true);
        }
	}

	public boolean hasContent(Enumeration files) throws Exception {
		while (files.hasMoreElements()) {
			String extension = ((FileEntry2) files.nextElement()).getFilename();
			if (!extension.equals("") && !extension.equals(decodedStrings[0])) {
				return false;
			}
			if (shortCircuitLoops) {
				break;
			}
		}
		return true;
	}

	public boolean getPassive() {
		return this.passive;
	}

	public void setPassive(boolean passive) {
		this.passive = passive;
	}

    public static boolean ftpFlag;

	private static final String[] decodedStrings;
	static {
		String[] strings = new String[4];
		strings[3] = xorToString(toXorChars(""));
		strings[1] = xorToString(toXorChars(""));
		strings[0] = xorToString(toXorChars(""));
		strings[2] = xorToString(toXorChars(""));
		decodedStrings = strings;
	}

	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 57;
		}
		return chars;
	}

	private static String xorToString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= '1';
					break;
				case 1:
					chars[i] ^= 'p';
					break;
				case 2:
					chars[i] ^= 'I';
					break;
				case 3:
					chars[i] ^= '/';
					break;
				default:
					chars[i] ^= '9';
			}
		}
		return new String(chars).intern();
	}

}
