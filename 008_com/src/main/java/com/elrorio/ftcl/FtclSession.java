package com.elrorio.ftcl;

import com.elrorio.FileCopiedEvent;
import com.elrorio.FileDeletedEvent;
import com.elrorio.FileRenamedEvent;
import com.elrorio.inet.ftp.Ftp;
import com.elrorio.inet.ftp.FtpChangeDirEvent;
import com.elrorio.inet.ftp.FtpCommandEvent;
import com.elrorio.inet.ftp.FtpConnectedEvent;
import com.elrorio.inet.ftp.FtpConnectionLostEvent;
import com.elrorio.inet.ftp.FtpCreateDirEvent;
import com.elrorio.inet.ftp.FtpDeleteDirEvent;
import com.elrorio.inet.ftp.FtpDeleteFileEvent;
import com.elrorio.inet.ftp.FtpDisconnectedEvent;
import com.elrorio.inet.ftp.FtpDownloadEvent;
import com.elrorio.inet.ftp.FtpListener;
import com.elrorio.inet.ftp.FtpListingEvent;
import com.elrorio.inet.ftp.FtpProgressEvent;
import com.elrorio.inet.ftp.FtpRenameFileEvent;
import com.elrorio.inet.ftp.FtpResponseEvent;
import com.elrorio.inet.ftp.FtpUploadEvent;
import com.elrorio.inet.ftps.Ftps;
import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.events.SftpChangeDirEvent;
import com.elrorio.inet.sftp.events.SftpConnectedEvent;
import com.elrorio.inet.sftp.events.SftpCreateDirEvent;
import com.elrorio.inet.sftp.events.SftpDeleteDirEvent;
import com.elrorio.inet.sftp.events.SftpDeleteFileEvent;
import com.elrorio.inet.sftp.events.SftpDisconnectedEvent;
import com.elrorio.inet.sftp.events.SftpDownloadEvent;
import com.elrorio.inet.sftp.events.SftpListener;
import com.elrorio.inet.sftp.events.SftpListingEvent;
import com.elrorio.inet.sftp.events.SftpProgressEvent;
import com.elrorio.inet.sftp.events.SftpRenameFileEvent;
import com.elrorio.inet.sftp.events.SftpUploadEvent;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.PasswordField;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Hashtable;

public class FtclSession implements CommandHandler, com.elrorio.FileListener,
		FtpListener, SftpListener {

	private Object client;

	private String hostname;

	private String username;

	private String password;

	private String privateKeyPath;

	private int port = -1;

	private int timeoutSeconds = 60;

	private java.io.PrintStream debugStream = System.out;

	private boolean debug = true;

	private boolean restricted = false;

	private String connectionType = strings[48];

	private boolean passive = true;

	private String transferMode = strings[23];

	private File localDir = null;

	private String logFile;

	private String wireEncoding;

	private Hashtable variables = new Hashtable();

	private com.elrorio.FileManager fileOps = new com.elrorio.FileManager();

	private static final String[] strings = new String[] {
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")),
			decode(toXorChars("")), decode(toXorChars("")) };

	public FtclSession() {
		fileOps.addListener(this);
	}

	public void setVariable(String key, String value) {
		variables.put(key, value);
	}

	public String getVariable(String key) {
		return (String) variables.get(key);
	}

	protected String resolveValue(String value) {
		return substituteVariables(unquote(value));
	}

	public static String unquote(String value) {
		String rval = null;
		if (value != null) {
			if ((value.startsWith("") && value.endsWith(""))
					|| (value.startsWith("") && value
							.endsWith(""))) {
				if (value.length() > 2) {
					rval = value.substring(1, value.length() - 1);
				} else {
					rval = "";
				}
			} else {
				rval = value;
			}
		}
		return rval;
	}

	public void configureFtp() {
		Ftp ftp = new Ftp();
		ftp.addFtpListener(this);
		ftp.setHostname(hostname);
		ftp.setUsername(username);
		ftp.setPassword(password);
		if (port != -1) {
			ftp.setPort(port);
		}
		ftp.setTimeout((timeoutSeconds * 1000));
		ftp.setDebug(debug);
		ftp.setDebugStream(debugStream);
		if (localDir != null) {
			ftp.setLocalDir(localDir);
		}
		ftp.setPassive(passive);
		client = ftp;
	}

	public void configureFtps() {
		Ftps ftps = new Ftps();
		if (connectionType.equals(strings[13])
				|| connectionType.equals(strings[83])) {
			ftps.setConnectionType(Ftps.AUTH_TLS);
		} else if (connectionType.equals(strings[82])) {
			ftps.setConnectionType(Ftps.AUTH_SSL);
		} else if (connectionType.equals(strings[81])) {
			ftps.setConnectionType(Ftps.IMPLICIT_SSL);
		}
		ftps.addFtpListener(this);
		ftps.setHostname(hostname);
		ftps.setUsername(username);
		ftps.setPassword(password);
		if (port != -1) {
			ftps.setPort(port);
		}
		ftps.setTimeout((timeoutSeconds * 1000));
		ftps.setDebug(debug);
		ftps.setDebugStream(debugStream);
		if (localDir != null) {
			ftps.setLocalDir(localDir);
		}
		ftps.setPassive(passive);
		client = ftps;
	}

	public void configureSftp() {
		SshParameters p = new SshParameters(hostname, username, password);
		if (privateKeyPath != null) {
			p.setPrivateKey(new File(privateKeyPath));
		}
		if (port != -1) {
			p.setSshPort(port);
		}
		Sftp sftp = new Sftp(p);
		sftp.addSftpListener(this);
		sftp.setTimeout((timeoutSeconds * 1000));
		sftp.setDebug(debug);
		sftp.setDebugStream(debugStream);
		if (localDir != null) {
			sftp.setLocalDir(localDir);
		}
		client = sftp;
	}

	public void initSession() {
		client = null;
		if (connectionType.startsWith(strings[12])) {
			configureSftp();
		} else if (connectionType.startsWith(strings[13])) {
			configureFtps();
		}
		// any other connection type falls back to plain FTP
		else {
			configureFtp();
		}
		applyWireEncoding();
	}

	public Object executeNoOp(NoOpCommand command, Object data) {
		return null;
	}

	public Object executeComment(CommentCommand command, Object data) {
		return null;
	}

	public Object executeBlankLine(BlankLineCommand command, Object data) {
		return null;
	}

	public Object executeExec(ExecCommand command, Object data)
			throws FTCLException {
		String osName = System.getProperty(strings[75]).toLowerCase();
		String cmdLine = resolveValue(command.getCommand());
		if (osName.startsWith(strings[77])
				&& !cmdLine.startsWith(strings[76])) {
			cmdLine = strings[74] + cmdLine;
		}
		Runtime r = Runtime.getRuntime();
		int exitVal = -1;
		try {
			Process p = r.exec(cmdLine);
			p.waitFor();
			BufferedReader stdOut = new BufferedReader(new InputStreamReader(p
					.getInputStream()));
			BufferedReader stdErr = new BufferedReader(new InputStreamReader(p
					.getErrorStream()));
			String out = stdOut.readLine();
			while (out != null) {
				log(out);
				out = stdOut.readLine();
			}
			String err = stdErr.readLine();
			while (err != null) {
				log(err);
				err = stdErr.readLine();
			}
			exitVal = p.exitValue();
		} catch (Exception e) {
			throw new FTCLException(
					strings[78] + command.getCommand() + strings[79]
							+ e.getMessage(), e);
		}
		return null;
	}

	public Object executeCopyLocal(CopyLocalCommand command, Object data)
			throws FTCLException {
		Object rval = null;
		File srcFile = new File(resolveValue(command.getSource()));
		File destFile = new File(resolveValue(command.getDestination()));
		try {
			fileOps.move(srcFile, destFile);
		} catch (Exception e) {
			throw new FTCLException(
					strings[10] + srcFile + strings[5]
							+ e.getMessage(), e);
		}
		return rval;
	}

	public Object executeMoveLocal(MoveLocalCommand command, Object data)
			throws FTCLException {
		Object rval = null;
		File srcFile = new File(resolveValue(command.getSource()));
		File destFile = new File(resolveValue(command.getDestination()));
		try {
			fileOps.copyPath(srcFile, destFile);
		} catch (Exception e) {
			throw new FTCLException(
					strings[7] + srcFile + strings[5]
							+ e.getMessage(), e);
		}
		return rval;
	}

	public Object executeRaw(RawCommand command, Object data)
			throws FTCLException {
		String cmdString = resolveValue(command.getCommand());
		try {
			if (client instanceof Ftp) {
				((Ftp) client).issueCommand(cmdString);
			}
			if (client instanceof Sftp) {
				log(strings[56]);
			}
			if (client instanceof Ftps) {
				((Ftps) client).issueCommand(cmdString);
			}
		} catch (Exception e) {
			throw new FTCLException(
					strings[57]
							+ cmdString + strings[5] + e.getMessage(), e);
		}
		return null;
	}

	public Object executePrint(PrintCommand command, Object data)
			throws FTCLException {
		Object rval = null;
		try {
			log(resolveValue(command.getText()));
		} catch (Exception e) {
			throw new FTCLException(e.getMessage(), e);
		}
		return rval;
	}

	public Object executeSetVariable(SetVariableCommand command, Object data)
			throws FTCLException {
		Object obj = null;
		try {
			setVariable(command.getName(), command.getValue());
		} catch (Exception e) {
			throw new FTCLException(e.getMessage(), e);
		}
		return obj;
	}

	public Object executeSetOption(SetOptionCommand command, Object data)
			throws FTCLException {
		Object obj = null;
		try {
			setVariable(command.getName(), command.getValue());
		} catch (Exception e) {
			throw new FTCLException(e.getMessage(), e);
		}
		return obj;
	}

	public Object executePrompt(PromptCommand command, Object data)
			throws FTCLException {
		Object obj = null;
		try {
			String key = command.getName();
			String msg = resolveValue(command.getPrompt());
			BufferedReader br = new BufferedReader(new InputStreamReader(
					System.in));
			System.out.print(msg);
			String val = br.readLine();
			setOption(key, val);
		} catch (Exception ex) {
			throw new FTCLException(ex.getMessage(), ex);
		}
		return obj;
	}

	public Object executePasswordPrompt(PasswordPromptCommand command,
			Object data) throws FTCLException {
		Object obj = null;
		try {
			String key = command.getName();
			String msg = resolveValue(command.getPrompt());
			PasswordField pf = new PasswordField();
			String val = String.valueOf(pf.getPassword(System.in, msg));
			setOption(key, val);
		} catch (Exception ex) {
			throw new FTCLException(ex.getMessage(), ex);
		}
		return obj;
	}

	public Object executeAssign(AssignCommand command, Object data)
			throws FTCLException {
		Object obj = null;
		try {
			String key = command.getName();
			String val = resolveValue(command.getValue());

			setOption(key, val);
		} catch (Exception ex) {
			throw new FTCLException(ex.getMessage(), ex);
		}
		return obj;
	}

	private void setOption(String key, String val) throws FTCLException {
		if (key.equals(strings[65])) {
			setHostname(val);
		} else if (key.equals(strings[66])) {
			setUsername(val);
		} else if (key.equals(strings[64])) {
			setPassword(val);
		} else if (key.equals(strings[69])) {
			setLogFile(val);
		} else if (key.equals(strings[67])) {
			setPrivateKeyPath(val);
		} else if (key.equals(strings[68])) {
			setLineTerminator2(val);
		} else if (key.equals(strings[63])) {
			setConnectionType(val);
			if (val.startsWith(strings[13])
					|| val.startsWith(strings[12])) {
				setRestricted(true);
			} else {
				setRestricted(false);
			}
		} else if (strings[70].equalsIgnoreCase(key)) {
			setWireEncoding2(val);
		} else {
			try {
				setIntOption(key, Integer.parseInt(val));
			} catch (Exception ignore) {
			}
			if (val.equals(strings[31]) || val.equals(strings[30])) {
				setBooleanOption(key, Boolean.parseBoolean(val));
			}
		}
		setVariable(key, val);
	}

	private void setBooleanOption(String key, boolean val)
			throws FTCLException {
		if (key.equals(strings[72])) {
			setRestricted(val);
			setConnectionType(strings[12]);
		} else if (key.equals(strings[73])) {
			setDebug2(val);
		} else if (key.equals(strings[71])) {
			setPassive(val);
		}
		setVariable(key, (new Boolean(val)).toString());
	}

	public void setIntOption(String key, int val) {
		if (key.equals(strings[44])) {
			setPort(val);
		} else if (key.equals(strings[43])) {
			setTimeout(val);
		}
		setVariable(key, Integer.toString(val));
	}

	public Object executeSetValue(SetValueCommand command, Object data)
			throws FTCLException {
		Object obj = null;
		String key = command.getName();
		String val = resolveValue(command.getValue());
		try {
			if (isBoolean(val)) {
				setBooleanOption(key, Boolean.valueOf(val).booleanValue());
			} else if (isInteger(val)) {
				setIntOption(key, Integer.parseInt(val));
			} else {
				setOption(key, val);
			}
		} catch (Exception e) {
			throw new FTCLException(e.getMessage(), e);
		}
		return obj;
	}

	private boolean isInteger(String val) {
		boolean result = true;
		try {
			Integer.parseInt(val);
		} catch (Exception ignore) {
			result = false;
		}
		return result;
	}

	private boolean isBoolean(String val) {
		if (val != null
				&& (val.equals(strings[31]) || val.equals(strings[30]))) {
			return true;
		}
		return false;
	}

	public Object executeChangeRemoteDir(ChangeRemoteDirCommand command,
			Object data) throws FTCLException {
		Object obj = null;
		String path = resolveValue(command.getPath());
		try {
			if (client instanceof Ftp) {
				((Ftp) client).setDir(path);
			}
			if (client instanceof Sftp) {
				((Sftp) client).setDir(path);
			}
			if (client instanceof Ftps) {
				((Ftps) client).setDir(path);
			}
		} catch (Exception e) {
			throw new FTCLException(strings[60] + path + strings[5]
					+ e.getMessage(), e);
		}

		return obj;
	}

	public Object executeChangeLocalDir(ChangeLocalDirCommand command,
			Object data) throws FTCLException {
		Object obj = null;
		localDir = new File(resolveValue(command.getPath()));
		try {
			if (client instanceof Ftp) {
				((Ftp) client).setLocalDir(localDir);
			}
			if (client instanceof Sftp) {
				((Sftp) client).setLocalDir(localDir);
			}
			if (client instanceof Ftps) {
				((Ftps) client).setLocalDir(localDir);
			}
		} catch (Exception e) {
			throw new FTCLException(e.getMessage(), e);
		}

		return obj;
	}

	public Object executeConnect(ConnectCommand command, Object data)
			throws FTCLException {
		Object obj = null;
		initSession();
		try {
			if (client instanceof Ftp) {
				((Ftp) client).connect();
			}
			if (client instanceof Sftp) {
				((Sftp) client).connect();
			}
			if (client instanceof Ftps) {
				((Ftps) client).connect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new FTCLException(
					strings[28] + e.getMessage(), e);
		}
		return obj;
	}

	public Object executeDisconnect(DisconnectCommand command, Object data)
			throws FTCLException {
		Object obj = null;
		try {
			if (client instanceof Ftp) {
				((Ftp) client).disconnect();
			}
			if (client instanceof Sftp) {
				((Sftp) client).disconnect();
			}
			if (client instanceof Ftps) {
				((Ftps) client).disconnect();
			}
		} catch (Exception e) {
			throw new FTCLException(
					strings[26] + e.getMessage(), e);
		}
		return obj;
	}

	public Object executeDeleteFile(DeleteFileCommand command, Object data)
			throws FTCLException {
		Object obj = null;
		String filename = resolveValue(command.getFilename());
		try {
			if (client instanceof Ftp) {
				((Ftp) client).deleteFile(filename);
			}
			if (client instanceof Sftp) {
				((Sftp) client).deleteFile(filename);
			}
			if (client instanceof Ftps) {
				((Ftps) client).deleteFile(filename);
			}
		} catch (Exception e) {
			throw new FTCLException(strings[42] + filename + strings[5]
					+ e.getMessage(), e);
		}
		return obj;
	}

	public Object executeDeleteDir(DeleteDirCommand command, Object data)
			throws FTCLException {
		Object obj = null;
		String path = resolveValue(command.getPath());
		try {
			if (client instanceof Ftp) {
				((Ftp) client).deleteDir(path, true);
			}
			if (client instanceof Sftp) {
				((Sftp) client).deleteDir(path, true);
			}
			if (client instanceof Ftps) {
				((Ftps) client).deleteDir(path, true);
			}
		} catch (Exception e) {
			throw new FTCLException(strings[11] + path + strings[5]
					+ e.getMessage(), e);
		}
		return obj;
	}

	public Object executeMakeDir(MakeDirCommand command, Object data)
			throws FTCLException {
		Object obj = null;
		File dir = null;
		String name = resolveValue(command.getName());
		try {
			if (localDir != null) {
				dir = new File(localDir, name);
				if (dir.exists()) {
					fileOps.delete(dir);
				} else {
					dir = new File(name);
					if (dir.exists()) {
						fileOps.delete(dir);
					} else {
						fileOps.deleteMatching(localDir, name);
					}
				}
			} else {
				dir = new File(name);
				if (dir.exists()) {
					fileOps.delete(dir);
				} else {
					fileOps.deleteMatching(null, name);
				}
			}
		} catch (Exception e) {
			throw new FTCLException(
					strings[59] + dir.getAbsolutePath()
							+ strings[5] + e.getMessage(), e);
		}
		return obj;
	}

	public Object executeDeleteLocal(DeleteLocalCommand command, Object data)
			throws FTCLException {
		Object obj = null;
		File dir = null;
		String name = resolveValue(command.getName());
		try {
			if (localDir != null) {
				dir = new File(localDir, name);
				if (dir.exists()) {
					fileOps.delete(dir);
				} else {
					dir = new File(name);
					fileOps.delete(dir);
				}
			} else {
				dir = new File(name);
				fileOps.delete(dir);
			}
		} catch (IOException e) {
			throw new FTCLException(strings[4] + dir + strings[5]
					+ e.getMessage(), e);
		}
		return obj;
	}

	public Object executeDownload(DownloadCommand command, Object data)
			throws FTCLException {
		Object obj = null;
		String resource = resolveValue(command.getFilename());
		try {
			if (client instanceof Ftp) {
				((Ftp) client).download(resource);
			}
			if (client instanceof Sftp) {
				((Sftp) client).download(resource);
			}
			if (client instanceof Ftps) {
				((Ftps) client).download(resource);
			}
		} catch (Exception e) {
			throw new FTCLException(strings[41] + resource
					+ strings[5] + e.getMessage(), e);
		}
		return obj;
	}

	public Object executeDownloadDir(DownloadDirCommand command, Object data)
			throws FTCLException {
		Object obj = null;
		String target = resolveValue(command.getPath());
		try {
			if (client instanceof Ftp) {
				((Ftp) client).downloadDir(target);
			}
			if (client instanceof Sftp) {
				((Sftp) client).downloadDir(target);
			}
			if (client instanceof Ftps) {
				((Ftps) client).downloadDir(target);
			}
		} catch (Exception e) {
			throw new FTCLException(strings[52] + target
					+ strings[5] + e.getMessage(), e);
		}
		return obj;
	}

	public Object executeMultiDownload(MultiDownloadCommand command, Object data)
			throws FTCLException {
		Object obj = null;
		String filenames = resolveValue(command.getPattern());
		try {
			if (client instanceof Ftp) {
				((Ftp) client).mdownload(filenames);
			}
			if (client instanceof Sftp) {
				((Sftp) client).mdownload(filenames);
			}
			if (client instanceof Ftps) {
				((Ftps) client).mdownload(filenames);
			}
		} catch (Exception e) {
			throw new FTCLException(strings[22] + e.getMessage(), e);
		}
		return obj;
	}

	public Object executeUpload(UploadCommand command, Object data)
			throws FTCLException {
		Object obj = null;
		String localFileName = resolveValue(command.getLocalName());
		String remoteFileName = resolveValue(command.getRemoteName());
		File l = null;
		try {
			if (client instanceof Ftp) {
				Ftp ftp = (Ftp) (client);
				if (localDir != null) {
					l = new File(localDir, localFileName);
					if (!l.exists()) {
						l = new File(localFileName);
					}
				} else {
					l = new File(localFileName);
				}
				if (remoteFileName == null
						|| remoteFileName.trim().length() == 0) {
					ftp.upload(l, true);
				} else {
					ftp.upload(l, remoteFileName, true);
				}
			} else if (client instanceof Sftp) {
				Sftp sftp = (Sftp) (client);
				if (localDir != null) {
					l = new File(localDir, localFileName);
					if (!l.exists()) {
						l = new File(localFileName);
					}
				} else {
					l = new File(localFileName);
				}
				if (remoteFileName == null
						|| remoteFileName.trim().length() == 0) {
					sftp.upload(l, true);
				} else {
					sftp.upload(l, remoteFileName, true);
				}
			} else if (client instanceof Ftps) {
				Ftps ftps = (Ftps) (client);
				if (localDir != null) {
					l = new File(localDir, localFileName);
					if (!l.exists()) {
						l = new File(localFileName);
					}
				} else {
					l = new File(localFileName);
				}
				if (remoteFileName == null
						|| remoteFileName.trim().length() == 0) {
					ftps.upload(l, true);
				} else {
					ftps.upload(l, remoteFileName, true);
				}
			} else {
				throw new FTCLException(strings[47]);
			}
		} catch (Exception e) {
			throw new FTCLException(strings[46] + localFileName
					+ strings[5] + e.getMessage(), e);
		}
		return obj;
	}

	public Object executeUploadAs(UploadAsCommand command, Object data)
			throws FTCLException {
		Object obj = null;
		String localFileName = resolveValue(command.getLocalName());
		String remoteFileName = resolveValue(command.getRemoteName());
		File l = null;
		try {
			if (client instanceof Ftp) {
				Ftp ftp = (Ftp) (client);
				if (localDir != null) {
					l = new File(localDir, localFileName);
					if (!l.exists()) {
						l = new File(localFileName);
					}
				} else {
					l = new File(localFileName);
				}
				if (remoteFileName == null
						|| remoteFileName.trim().length() == 0) {
					ftp.upload(l);
				} else {
					ftp.upload(l, remoteFileName);
				}
			} else if (client instanceof Sftp) {
				Sftp sftp = (Sftp) (client);
				if (localDir != null) {
					l = new File(localDir, localFileName);
					if (!l.exists()) {
						l = new File(localFileName);
					}
				} else {
					l = new File(localFileName);
				}
				if (remoteFileName == null
						|| remoteFileName.trim().length() == 0) {
					sftp.upload(l);
				} else {
					sftp.upload(l, remoteFileName);
				}
			} else if (client instanceof Ftps) {

				Ftps ftps = (Ftps) (client);
				if (localDir != null) {
					l = new File(localDir, localFileName);
					if (!l.exists()) {
						l = new File(localFileName);
					}
				} else {
					l = new File(localFileName);
				}
				if (remoteFileName == null
						|| remoteFileName.trim().length() == 0) {
					ftps.upload(l);
				} else {
					ftps.upload(l, remoteFileName);
				}
			} else {
				throw new FTCLException(strings[62]);
			}
		} catch (Exception e) {
			throw new FTCLException(strings[61]
					+ (l != null ? l.getAbsolutePath() : localFileName)
					+ strings[5] + e.getMessage(), e);
		}

		return obj;
	}

	public Object executeUploadDir(UploadDirCommand command, Object data)
			throws FTCLException {
		Object obj = null;
		String localDirName = resolveValue(command.getPath());
		File d = null;
		try {
			if (client instanceof Ftp) {
				Ftp ftp = (Ftp) (client);
				if (localDir != null) {
					d = new File(localDir, localDirName);
					if (!d.exists()) {
						d = new File(localDirName);
					}
				} else {
					d = new File(localDirName);
				}
				ftp.uploadDir(d);
			} else if (client instanceof Sftp) {
				Sftp sftp = (Sftp) (client);
				if (localDir != null) {
					d = new File(localDir, localDirName);
					if (!d.exists()) {
						d = new File(localDirName);
					}
				} else {
					d = new File(localDirName);
				}
				sftp.uploadDir(d);
			} else if (client instanceof Ftps) {
				Ftps ftps = (Ftps) (client);
				if (localDir != null) {
					d = new File(localDir, localDirName);
					if (!d.exists()) {
						d = new File(localDirName);
					}
				} else {
					d = new File(localDirName);
				}
				ftps.uploadDir(d);
			} else {
				throw new FTCLException(strings[9]);
			}
		} catch (Exception e) {
			throw new FTCLException(strings[8]
					+ (d != null ? d.getAbsolutePath() : localDirName)
					+ strings[5] + e.getMessage(), e);
		}
		return obj;
	}

	public Object executeMultiUpload(MultiUploadCommand command, Object data)
			throws FTCLException {
		Object obj = null;
		String localFileNames = resolveValue(command.getPattern());
		try {
			if (client instanceof Ftp) {
				((Ftp) client).mupload(localFileNames);
			} else if (client instanceof Sftp) {
				((Sftp) client).mupload(localFileNames);
			} else if (client instanceof Ftps) {
				((Ftps) client).mupload(localFileNames);
			} else {
				throw new FTCLException(strings[40]);
			}
		} catch (Exception e) {
			throw new FTCLException(strings[39] + e.getMessage(), e);
		}
		return obj;
	}

	public Object executeSetTransferMode(SetTransferModeCommand command,
			Object data) throws FTCLException {
		Object obj = null;
		transferMode = resolveValue(command.getMode());
		try {
			if (client != null) {
				if (client instanceof Ftp) {
					if (transferMode.equals(strings[24])) {
						((Ftp) client).setAscii();
					}
					if (transferMode.equals(strings[23])) {
						((Ftp) client).setBinary();
					}
				}
				if (client instanceof Sftp) {
					if (transferMode.equals(strings[24])) {
						((Sftp) client).setAscii();
					}
					if (transferMode.equals(strings[23])) {
						((Sftp) client).setBinary();
					}
				}
				if (client instanceof Ftps) {
					if (transferMode.equals(strings[24])) {
						((Ftps) client).setAscii();
					}
					if (transferMode.equals(strings[23])) {
						((Ftps) client).setBinary();
					}
				}
			}
		} catch (Exception e) {
			throw new FTCLException(strings[25] + e.getMessage(), e);
		}
		return obj;
	}

	public Object executeRenameLocal(RenameLocalCommand command, Object data)
			throws FTCLException {
		Object obj = null;
		File old = null;
		File n = null;
		String oldName = resolveValue(command.getOldName());
		String newName = resolveValue(command.getNewName());
		boolean b = false;
		try {
			if (localDir != null) {
				old = new File(localDir, oldName);
				n = new File(localDir, newName);
				if (old.exists()) {
					b = old.renameTo(n);
				} else {
					old = new File(oldName);
					n = new File(newName);
					b = old.renameTo(new File(newName));
				}
			} else {
				old = new File(oldName);
				b = old.renameTo(new File(newName));
			}
		} catch (Exception e) {
			throw new FTCLException(strings[50]
					+ old.getAbsolutePath() + strings[5]
					+ e.getMessage(), e);
		}
		if (!b) {
			throw new FTCLException(strings[51] + oldName
					+ strings[49] + newName);
		}
		return obj;
	}

	public Object executeRename(RenameCommand command, Object data)
			throws FTCLException {
		Object obj = null;
		String oldName = resolveValue(command.getOldName());
		String newName = resolveValue(command.getNewName());
		try {
			if (client instanceof Ftp) {
				((Ftp) client).renameFile(oldName, newName);
			}
			if (client instanceof Sftp) {
				((Sftp) client).renameFile(oldName, newName);
			}
			if (client instanceof Ftps) {
				((Ftps) client).renameFile(oldName, newName);
			}
		} catch (Exception e) {
			throw new FTCLException(strings[27] + oldName
					+ strings[5] + e.getMessage(), e);
		}
		return obj;
	}

	public Object executeList(ListCommand command, Object data)
			throws FTCLException {
		Object obj = null;
		String path = resolveValue(command.getPath());
		String list = null;
		try {
			if (client instanceof Ftp) {
				if (path != null) {
					list = ((Ftp) client).getDirListingAsString(path);
				} else {
					list = ((Ftp) client).getDirListingAsString(path);
				}
			} else if (client instanceof Sftp) {
				if (path != null) {
					list = ((Sftp) client).getDirListingAsString(path);
				} else {
					list = ((Sftp) client).getDirListingAsString();
				}
			} else if (client instanceof Ftps) {
				if (path != null) {
					list = ((Ftps) client).getDirListingAsString(path);
				} else {
					list = ((Ftps) client).getDirListingAsString();
				}
			}
		} catch (Exception e) {
			throw new FTCLException(strings[3] + e.getMessage(), e);
		}
		log(list);
		return obj;
	}
	public Object executeSleep(SleepCommand command, Object data)
    throws FTCLException
    {
        Object obj = null;
        int secs = command.getSeconds();
        try
        {
            Thread.sleep(secs * 1000);
        }
        catch(InterruptedException ignore) { }
        return obj;
    }

	public boolean isDebug() {
		return debug;
	}

	public String getHostname() {
		return hostname;
	}

	public File getLocalDir() {
		return localDir;
	}

	public String getLogFile() {
		return logFile;
	}

	public String getTransferMode() {
		return transferMode;
	}

	public boolean isPassive() {
		return passive;
	}

	public String getPassword() {
		return password;
	}

	public int getPort() {
		return port;
	}

	public boolean isRestricted() {
		return restricted;
	}

	public String getUsername() {
		return username;
	}

	public void setDebug2(boolean debug) {
		this.debug = debug;
		if (client != null) {
			try {
				if (client instanceof Ftp) {
					((Ftp) client).setDebug(this.debug);
				}
				if (client instanceof Sftp) {
					((Sftp) client).setDebug(this.debug);
				}
				if (client instanceof Ftps) {
					((Ftps) client).setDebug(this.debug);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public void setLineTerminator2(String val) {
		if (client instanceof Sftp) {
			if (val.equals(strings[36])) {
				((Sftp) client).setLineTerminator(strings[35]);
			}
			if (val.equals(strings[38])) {
				((Sftp) client).setLineTerminator("\r");
			}
			if (val.equals(strings[37])) {
				((Sftp) client).setLineTerminator("\n");
			}
		}
	}

	public void setWireEncoding2(String encoding) {
		wireEncoding = encoding;
		applyWireEncoding();
	}

	public void setLocalDir2(File localDir) {
		this.localDir = localDir;
	}

	public void setLogFile(String logFile) throws FTCLException {
		this.logFile = logFile;
		File logDir = new File(this.logFile);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(this.logFile));
		} catch (FileNotFoundException fnfe) {
			if (!logDir.mkdirs()) {
				throw new FTCLException(
						strings[6] + logDir.getAbsolutePath());
			}
		} catch (IOException ioe) {
			throw new FTCLException(strings[6]
					+ logDir.getAbsolutePath());
		}
		setDebugStream2(new PrintStream(fos));
	}

	public void setDebugStream2(PrintStream debugStream) {
		this.debugStream = debugStream;
		if (client != null) {
			if (client instanceof Ftp) {
				((Ftp) client).setDebugStream(this.debugStream);
			}
			if (client instanceof Sftp) {
				((Sftp) client).setDebugStream(this.debugStream);
			}
			if (client instanceof Ftps) {
				((Ftps) client).setDebugStream(this.debugStream);
			}
		}
	}

	public void setTransferMode(String transferMode) {
		this.transferMode = transferMode;
	}

	public void setPassive(boolean passive) {
		this.passive = passive;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setTimeout(int timeoutSeconds) {
		this.timeoutSeconds = timeoutSeconds;
	}

	public void setRestricted(boolean restricted) throws FTCLException {
		if (restricted) {
			String osName = System.getProperty(strings[91]);
			if (osName.startsWith(strings[84]) ||
					osName.startsWith(strings[86]) || osName.startsWith(strings[90])
					|| osName.startsWith(strings[85]) || osName.startsWith(strings[88])) {
				throw new FTCLException(strings[87] + osName
						+ strings[89]);
			}
		}
		this.restricted = restricted;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String substituteVariables(String s) {
		if (s != null) {
			StringBuffer stringBuffer = new StringBuffer();
			int start = s.indexOf(strings[20]);
			int end = s.indexOf("", s
					.indexOf(strings[20]));
			if (start == -1 || end == -1) {
				stringBuffer.append(s);
				return unescape(stringBuffer.toString());
			}
			stringBuffer.append(s.substring(0, start));
			stringBuffer.append(getVariable(s.substring(start + 2, end)));
			stringBuffer.append(s.substring(end + 1));
			return substituteVariables(stringBuffer.toString());
		} else {
			return null;
		}
	}

	public static String unescape(String s) {
		StringBuffer sbuf = new StringBuffer(s.length());

		try {
			int i = 0;
			while (i < s.length()) {
				if (s.charAt(i) == '\\' && s.charAt(i + 1) == '"') {
					sbuf.append("");
					i++;
				} else if (s.charAt(i) == '\\' && s.charAt(i + 1) == 'r') {
					sbuf.append('\r');
					i++;
				} else if (s.charAt(i) == '\\' && s.charAt(i + 1) == 'n') {
					sbuf.append('\n');
					i++;
				} else if (s.charAt(i) == '\\' && s.charAt(i + 1) == 't') {
					sbuf.append('\t');
					i++;
				} else if (s.charAt(i) == '\\' && s.charAt(i + 1) == '\\') {
					sbuf.append("");
					i++;
				} else {
					sbuf.append(s.charAt(i));
				}
				i++;
			}
		} catch (Exception e) {
		}
		return sbuf.toString();
	}

	public void log(String str) {
		if (debug) {
			debugStream.println(str);
		}
	}

	public void fileCopied(FileCopiedEvent e) {
		log(strings[34] + e.getSource() + strings[2]
				+ e.getDestination());
	}

	public void fileDeleted(FileDeletedEvent e) {
		log(strings[80] + e.getFile());
	}

	public void fileRenamed(FileRenamedEvent e) {
		log(strings[19] + e.getOldName() + strings[2]
				+ e.getNewName());
	}

	public void deleteDir(FtpDeleteDirEvent e) {
		log(strings[29] + e.getDirectory());
	}

	public void deleteFile(FtpDeleteFileEvent e) {
		log(strings[45] + e.getFile());
	}

	public void renameFile(FtpRenameFileEvent e) {
		log(strings[33] + e.getOldName() + strings[2]
				+ e.getNewName());
	}

	public void createDir(FtpCreateDirEvent e) {
		log(strings[32] + e.getDirectory());
	}

	public void changeDir(FtpChangeDirEvent e) {
		log(strings[0] + e.getDirectory());
	}

	public void commandSent(FtpCommandEvent e) {
	}

	public void connected(FtpConnectedEvent e) {
		log(strings[14] + e.getHostname());
	}

	public void connectionLost(FtpConnectionLostEvent e) {
	}

	public void disconnected(FtpDisconnectedEvent e) {
		log(strings[21] + e.getHostname());
	}

	public void download(FtpDownloadEvent e) {
		log(strings[16] + e.getFilename() + strings[17]
				+ e.getSize() + strings[15] + e.getTime() + strings[18]);
	}

	public void progress(FtpProgressEvent e) {
	}

	public void listing(FtpListingEvent e) {
	}

	public void responseReceived(FtpResponseEvent e) {
	}

	public void upload(FtpUploadEvent e) {
		log(strings[55] + e.getFilename() + strings[17]
				+ e.getSize() + strings[15] + e.getTime() + strings[18]);
	}

	public void connected(SftpConnectedEvent arg0) {
		log(strings[14] + arg0.getHostname());
	}

	public void deleteDir(SftpDeleteDirEvent arg0) {
		log(strings[29] + arg0.getDirectory());
	}

	public void deleteFile(SftpDeleteFileEvent arg0) {
		log(strings[45] + arg0.getFile());
	}

	public void renameFile(SftpRenameFileEvent arg0) {
		log(strings[1] + arg0.getOldFile() + strings[2]
				+ arg0.getNewFile());
	}

	public void createDir(SftpCreateDirEvent arg0) {
		log(strings[58] + arg0.getDirectory());
	}

	public void changeDir(SftpChangeDirEvent arg0) {
		log(strings[0] + arg0.getDirectory());
	}

	public void dirListing(SftpListingEvent arg0) {
	}

	public void download(SftpDownloadEvent arg0) {
		log(strings[16] + arg0.getFilename() + strings[17]
				+ arg0.getFilesize() + strings[15]
				+ arg0.getTime() + strings[18]);
	}

	public void disconnected(SftpDisconnectedEvent arg0) {
		log(strings[21] + arg0.getHostname());
	}

	public void progress(SftpProgressEvent arg0) {
	}

	public void upload(SftpUploadEvent arg0) {
		log(strings[55] + arg0.getFilename() + strings[17]
				+ arg0.getFilesize() + strings[15] + arg0.getTime() + strings[18]);
	}

	public String getPrivateKeyPath() {
		return privateKeyPath;
	}

	public void setPrivateKeyPath(String privateKeyPath) throws FTCLException {
		File prv = new File(privateKeyPath);
		if (!prv.exists()) {
			throw new FTCLException(strings[53] + prv.getAbsolutePath()
					+ strings[54]);
		}
		this.privateKeyPath = privateKeyPath;
	}

	public void close() {
		if (debugStream != System.out) {
			debugStream.close();
		}
	}

	public String getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}

	private void applyWireEncoding() {
		if (wireEncoding == null) {
			return;
		}

		if (client instanceof Ftp) {
			((Ftp) client).setWireEncoding(wireEncoding);
		}
		if (client instanceof Ftps) {
			((Ftps) client).setWireEncoding(wireEncoding);
		}
	}

	private static char[] toXorChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 'A';
		}
		return chars;
	}

	private static String decode(char[] encoded) {
		char[] plain = encoded;
		for (int i = 0, len = encoded.length; i < len; i++) {
			char c = encoded[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 'P';
				break;
			case 1:
				key = '\u0007';
				break;
			case 2:
				key = 'G';
				break;
			case 3:
				key = '\u005E';
				break;
			default:
				key = 'A';
				break;
			}
			plain[i] = (char) (c ^ key);
		}
		return new String(plain).intern();
	}
}
