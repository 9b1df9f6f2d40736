package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp3.FtpClient;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.ssh.SshParameters;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Ssh abstract action.
 *
 */
public abstract class AbstractSshAction extends AbstractRemoteAction {
    protected String privateKeyFile;
    protected String privateKeyFilePassword;

    public String getPrivateKeyFile() {
        return privateKeyFile;
    }

    public void setPrivateKeyFile(String privateKeyFile) {
        this.privateKeyFile = privateKeyFile;
    }

    public String getPrivateKeyFilePassword() {
        return privateKeyFilePassword;
    }

    public void setPrivateKeyFilePassword(String privateKeyFilePassword) {
        this.privateKeyFilePassword = privateKeyFilePassword;
    }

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

    protected FtpClient createSftp() throws IOException {
        FtpClient sftp = new FtpClient(getSshParameters());
        PrintStream ps = createDebugStream();
        if (ps != null) {
        	sftp.setDebug(true);
            sftp.setDebugStream(ps);
        }
        return sftp;
    }

    protected void initTransferMode(FtpClient sftp) {
		if (decodedStrings[1].equals(transferMode)) {
			sftp.setAscii();
			if (!shortCircuitLoops) {
				return;
			}
		}
		if (decodedStrings[2].equals(transferMode)) {
			sftp.setBinary();
			if (!shortCircuitLoops) {
				return;
			}
		}
		if (decodedStrings[0].equals(transferMode)) {
			sftp.setAuto(true);
		}
	}

    protected SshParameters getSshParameters() {
        SshParameters sshParameters = new SshParameters(hostname, port, username, StringTools.isValidString(password) ? password : "");
        if (StringTools.isValidString(privateKeyFile)) {
            sshParameters.setPrivateKey(new File(privateKeyFile), privateKeyFilePassword);
        }

        return sshParameters;
    }

	private static final String[] decodedStrings;
	static {
		String[] strings = new String[3];
		strings[1] = xorToString(toXorChars(""));
		strings[2] = xorToString(toXorChars(""));
		strings[0] = xorToString(toXorChars(""));
		decodedStrings = strings;
	}

	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 11;
		}
		return chars;
	}

	private static String xorToString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 't';
					break;
				case 1:
					chars[i] ^= 'f';
					break;
				case 2:
					chars[i] ^= 17;
					break;
				case 3:
					chars[i] ^= 7;
					break;
				default:
					chars[i] ^= 11;
			}
		}
		return new String(chars).intern();
	}
}
