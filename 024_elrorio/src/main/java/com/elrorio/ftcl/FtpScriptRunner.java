package com.elrorio.ftcl;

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
import com.elrorio.LocalFileOps;
import com.elrorio.NoticeEvent;
import com.elrorio.MessageEvent;
import com.elrorio.ErrorEvent;
import com.elrorio.util.PasswordField;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Runs an FTP script.
 * 
 */
public class FtpScriptRunner implements CommandHandler, com.elrorio.ConnectionHandler,
	FtpListener, SftpListener
{
	/**
	 * The {@link Ftp}, {@link Ftps} or {@link Sftp} object used for the
	 * connection.
	 */
	private Object connection;
	private String hostname;
	private String username;
	private String password;
	private String privateKeyPath;
	
	private int port = -1;
	private int timeoutSeconds = 60;
	private PrintStream debugStream = System.out;
	private boolean debugEnabled = true;
	private boolean localAccessAllowed = false;
	private String connectionType = strings[86];
		
	private boolean passiveMode = true;
	private String transferMode = strings[12];
	private File localDirectory = null;
	private String logFile;
	
	private Hashtable variables = new Hashtable();
	private LocalFileOps fileOps = new LocalFileOps();
	
	private static final String[] strings = {
		decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
		decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
		decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
		decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
		decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
		decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
		decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
		decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
		decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
		decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
		decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
		decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
		decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars(""))
	};
	
	/**
	 * Creates a new instance of FtpScriptRunner
	 */
	public FtpScriptRunner()
	{
		this.fileOps.addHandler(this);
	}
	
	public void setVariable(String name, String value)
	{
		this.variables.put(name, value);
	}
	
	public String getVariable(String name)
	{
		return (String) this.variables.get(name);
	}
	
	protected String evaluate(String value)
	{
		return expandVariables(unquote(value));
	}
	
	public static String unquote(String str)
	{
		String result = null;
		
		if(str != null)
		{
			if((str.startsWith("") && str.endsWith(""))
					|| (str.startsWith("") && str.endsWith("")))
			{
				if(str.length() > 2)
				{
					result = str.substring(1, str.length() -1);
				}
				else
				{
					result = "";
				}
			}
			else
			{
				result = str;
			}
		}
				
		return result;
	}
	
	/**
	 * Helper method to create the FTP object used in the script.
	 */
	public void createFtp()
	{
		Ftp ftp;
		
		ftp = new Ftp();
		ftp.addFtpListener(this);
		ftp.setHostname(this.hostname);
		ftp.setUsername(this.username);
		ftp.setPassword(this.password);
		
		if(this.port != -1)
		{
			ftp.setPort(this.port);
		}
		
		ftp.setTimeout(this.timeoutSeconds * 1000);
		ftp.setDebug(this.debugEnabled);
		ftp.setDebugStream(this.debugStream);
		
		if(this.localDirectory != null)
		{
			ftp.setLocalDir(this.localDirectory);
		}
		
		ftp.setPassive(this.passiveMode);
		this.connection = ftp;
	}
	
	/**
	 * Helper method to create the FTPS object used in the script.
	 */
	public void createFtps()
	{
		Ftps ftps;
		
		ftps = new com.elrorio.inet.ftps.Ftps();
		if(this.connectionType.equals(strings[27])
			|| this.connectionType.equals(strings[24]))
		{
			ftps.setConnectionType(Ftps.AUTH_TLS);
		}
		else if(this.connectionType.equals(strings[25]))
		{
			ftps.setConnectionType(Ftps.AUTH_SSL);
		}
		else if(this.connectionType.equals(strings[26]))
		{
			ftps.setConnectionType(Ftps.IMPLICIT_SSL);
		}
		
		ftps.addFtpListener(this);
		ftps.setHostname(this.hostname);
		ftps.setUsername(this.username);
		ftps.setPassword(this.password);
		
		if(this.port != -1)
		{
			ftps.setPort(this.port);
		}
		
		ftps.setTimeout(this.timeoutSeconds * 1000);
		ftps.setDebug(this.debugEnabled);
		ftps.setDebugStream(this.debugStream);
		
		if(this.localDirectory != null)
		{
			ftps.setLocalDir(this.localDirectory);
		}
		
		ftps.setPassive(this.passiveMode);
		this.connection = ftps;
	}
	
	/**
	 * Helper method to create the SFTP object used in the script.
	 */
	public void createSftp()
	{
		Sftp sftp;
		SshParameters sshParams;
		
		sshParams = new SshParameters(this.hostname, this.username, this.password);
		
		if(this.privateKeyPath != null)
		{
			sshParams.setPrivateKey(new File(this.privateKeyPath));
		}
		
		if(this.port != -1)
		{
			sshParams.setSshPort(this.port);
		}
		
		sftp = new Sftp(sshParams);
		sftp.addSftpListener(this);
		sftp.setTimeout(this.timeoutSeconds * 1000);
		sftp.setDebug(this.debugEnabled);
		sftp.setDebugStream(this.debugStream);
		
		if(this.localDirectory != null)
		{
			sftp.setLocalDir(this.localDirectory);
		}
		
		this.connection = sftp;
	}
	
	public void resetClient()
	{
		this.connection = null;
		if(this.connectionType.startsWith(strings[20]))
		{
			createSftp();
		}
		else if(this.connectionType.startsWith(strings[27]))
		{
			createFtps();
		}
		else
		{
			createFtp();
		}
	}
	
	public Object executeComment(CommandBase command, Object context) 
	{
		return null;
	}
	
	public Object executeBlank(BlankCommand command, Object context) 
	{
		return null;
	}
	
	public Object executeNoOp(NoOpCommand command, Object context) 
	{
		return null;
	}
	
	public Object runLocalCommand(ExecCommand command, Object context) throws FTCLException 
	{
	    int exitCode;
	    String line;
	    String commandString;
	    String os = System.getProperty(strings[67]).toLowerCase();
	    Runtime runtime = Runtime.getRuntime();
	    BufferedReader reader;
	    BufferedReader errReader;
	    Process process;
	    
	    commandString = evaluate(command.getCommand());
	    
	    if(os.startsWith(strings[71])
	    		&& !commandString.startsWith(strings[68]))
	    {
	    	commandString = strings[72] + commandString;
	    }
	    
		exitCode = -1;
		
		try 
		{
		    process = runtime.exec(commandString);
		    exitCode = process.waitFor();
		    reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		    errReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
		    
		    line = reader.readLine();
		    while(line != null)
		    {
		    	printLine(line);
		    	line = reader.readLine();
		    }
		    
		    line = errReader.readLine();
		    while(line != null)
		    {
		    	printLine(line);
		    	line = errReader.readLine();
		    }
		    
		    exitCode = process.exitValue();
		} 
		catch(Exception e)
		{
		    throw new FTCLException(strings[70] + command.getCommand() + strings[69] + e.getMessage(), e);
		}
		return null;
	}
	
	public Object copyLocalFile(CopyFileCommand command, Object context) throws FTCLException
	{
		File fromFile;
		File toFile;
		
		fromFile = new File(evaluate(command.getSource()));
		toFile = new File(evaluate(command.getTarget()));
		
		try
		{
			fileOps.copy(fromFile, toFile);
		}
		catch(Exception e)
		{
			throw new FTCLException(strings[17] + fromFile + strings[4] + e.getMessage(), e);
		}
		
		return null;
	}
	
	public Object moveLocalFile(MoveFileCommand command, Object context) throws FTCLException
	{
		File fromFile;
		File toFile;
		
		fromFile = new File(evaluate(command.getSource()));
		toFile = new File(evaluate(command.getTarget()));
		
		try
		{
			fileOps.move(fromFile, toFile);
		}
		catch(Exception e)
		{
			throw new FTCLException(strings[35] + fromFile + strings[4] + e.getMessage(), e);
		}
		
		return null;
	}
	
	public Object sendRawCommand(RawCommand command, Object context) throws FTCLException
	{
	    String raw;
	    
	    raw = evaluate(command.getCommand());
	    
	    try
	    {
		    if(this.connection instanceof Ftp)
		    {
		    	((Ftp) this.connection).issueCommand(raw);
		    }
		    
		    if(this.connection instanceof Sftp)
		    {
		    	printLine(strings[14]);
		    }
		    
		    if(this.connection instanceof Ftps)
		    {
		    	((Ftps) this.connection).issueCommand(raw);
		    }
	    }
	    catch(Exception e)
	    {
	    	throw new FTCLException(strings[15] + raw + strings[4] + e.getMessage(), e);
	    }

		return null;
	}
	
	public Object printMessage(EchoCommand command, Object context) throws FTCLException
	{
		try
		{
			printLine(evaluate(command.getMessage()));
		}
		catch(Exception e)
		{
			throw new FTCLException(e.getMessage(), e);
		}
		return null;
	}
	
	public Object defineVariable(SetVariableCommand command, Object context) throws FTCLException 
	{
	    try
	    {
	    	setVariable(command.getName(), command.getValue());
	    }
	    catch(Exception e)
	    {
	    	throw new FTCLException(e.getMessage(), e);
	    }
		return null;
	}
	
	public Object assignVariable(AssignVariableCommand command, Object context) throws FTCLException 
	{
	    try
	    {
	    	setVariable(command.getName(), command.getValue());
	    }
	    catch(Exception e)
	    {
	    	throw new FTCLException(e.getMessage(), e);
	    }
		return null;
	}
	
	public Object promptInput(PromptCommand command, Object context) throws FTCLException
	{
		try
		{
			BufferedReader reader;
			String var;
			String msg;
			String input;
			
			var = command.getVariableName();
			msg = evaluate(command.getPrompt());
			reader = new BufferedReader(new InputStreamReader(System.in));
			
			System.out.print(msg);
			input = reader.readLine();
			applyOption(var, input);
		}
		catch(Exception e)
		{
			throw new FTCLException(e.getMessage(), e);
		}
		return null;
	}
	
	public Object promptPassword(PasswordPromptCommand command, Object context) throws FTCLException
	{
		try
		{
			String var;
			String msg;
			char[] passwordChars;
			String password;
			PasswordField pf;
			
			var = command.getVariableName();
			msg = evaluate(command.getPrompt());
			pf = new PasswordField();
			passwordChars = pf.getPassword(System.in, msg);
			password = String.valueOf(passwordChars);
			
			applyOption(var, password);
		}
		catch(Exception e)
		{
			throw new FTCLException(e.getMessage(), e);
		}
		return null;
	}
	
	public Object applySetting(SetOptionCommand command, Object context) throws FTCLException 
	{
		try
		{
			applyOption(command.getName(), evaluate(command.getValue()));
		}
		catch(Exception e)
		{
			throw new FTCLException(e.getMessage(), e);
		}
		return null;
	}
	
	private void applyOption(String name, String value) throws FTCLException
	{
		if(name.equals(strings[53]))
		{
			setHostname(value);
		}
		else if(name.equals(strings[54]))
		{
			setUsername(value);
		}
		else if(name.equals(strings[47]))
		{
			setPassword(value);
		}
		else if(name.equals(strings[50]))
		{
			setLogFile(value);
		}
		else if(name.equals(strings[48]))
		{
			setPrivateKeyPath(value);
		}
		else if(name.equals(strings[51]))
		{
			setLineTerminator(value);
		}
		else if(name.equals(strings[46]))
		{
			setConnectionType(value);
			
			if(value.startsWith(strings[27])
				|| value.startsWith(strings[20]))
			{
				setLocalAccessAllowed(true);
			}
			else
			{
				setLocalAccessAllowed(false);
			}
		}
		else
		{
			try
			{
				int i = Integer.parseInt(value);
				applyIntOption(name, i);
			}
			catch(Exception e)
			{
				/* not a number, so we don't need to set the value to any of the 
				 * Integer fields.
				 */
			}
			
			if(value.equals(strings[49]) || value.equals(strings[52]))
			{
				applyBooleanOption(name, (new Boolean(value)).booleanValue());
			}
		}

		setVariable(name, value);
		
	}
	
	private void applyBooleanOption(String name, boolean value) throws FTCLException
	{
		if(name.equals(strings[21]))
		{
			setLocalAccessAllowed(value);
			setConnectionType(strings[20]);
		}

		if(name.equals(strings[19]))
		{
			setDebugEnabled(value);
		}
		
		if(name.equals(strings[18]))
		{
			setPassiveMode(value);
		}
		
		setVariable(name, new Boolean(value).toString());
	}
	
	public void applyIntOption(String name, int value)
	{
		if(name.equals(strings[31]))
		{
			setPort(value);
		}
		
		if(name.equals(strings[30]))
		{
			setTimeout(value);
		}
		
		setVariable(name, Integer.toString(value));
	}
	
	public Object applyTypedSetting(SetTypedOptionCommand command, Object context) throws FTCLException
	{
		String key;
		String value;
		
		key = command.getName();
		value = evaluate(command.getValue());
		
		try
		{
			if(isBooleanText(value))
			{
				applyBooleanOption(key, (new Boolean(value)).booleanValue());
				return null;
			}
			
			if(isIntegerText(value))
			{
				applyIntOption(key, Integer.parseInt(value));
				return null;
			}
			
			applyOption(key, value);
		}
		catch(Exception e)
		{
			throw new FTCLException(e.getMessage(), e);
		}
		
		return null;
	}
	
	private boolean isIntegerText(String value)
	{
		boolean result = true;
		
		try
		{
			Integer.parseInt(value);
		}
		catch(Exception e)
		{
			result = false;
		}
		return result;
	}
	
	private boolean isBooleanText(String value)
	{
		if(value != null &&
				(value.equals(strings[49]) || value.equals(strings[52])))
		{
			return true;
		}
		
		return false;
	}
	
	public Object changeDirectory(ChangeDirCommand command, Object context) throws FTCLException
	{
		String path;
		
		path = evaluate(command.getDirectory());
		
		try
		{
		    if(this.connection instanceof Ftp)
		    {
		    	((Ftp) this.connection).setDir(path);
		    }
		    
		    if(this.connection instanceof Sftp)
		    {
		    	((Sftp) this.connection).setDir(path);
		    }
		    
		    if(this.connection instanceof Ftps)
		    {
		    	((Ftps) this.connection).setDir(path);
		    }
		}
		catch(Exception e)
		{
			throw new FTCLException(strings[43] + path + strings[4] + e.getMessage(), e);
		}
		
		return null;
	}
	
	public Object setLocalDirectory(SetLocalDirCommand command, Object context) throws FTCLException
	{
		this.localDirectory = new File(evaluate(command.getDirectory()));
		
		try
		{
		    if(this.connection instanceof Ftp)
		    {
		    	((Ftp) this.connection).setLocalDir(this.localDirectory);
		    }
		    
		    if(this.connection instanceof Sftp)
		    {
		    	((Sftp) this.connection).setLocalDir(this.localDirectory);
		    }
		    
		    if(this.connection instanceof Ftps)
		    {
		    	((Ftps) this.connection).setLocalDir(this.localDirectory);
		    }
		}
		catch(Exception e)
		{
			throw new FTCLException(e.getMessage(), e);
		}
		return null;
	}
	
	public Object connect(ConnectCommand command, Object context) throws FTCLException
	{
		resetClient();
		
		try
		{
		    if(this.connection instanceof Ftp)
		    {
		    	((Ftp) this.connection).connect();
		    }
		    
		    if(this.connection instanceof Sftp)
		    {
		    	((Sftp) this.connection).connect();
		    }
		    
		    if(this.connection instanceof Ftps)
		    {
		    	((Ftps) this.connection).connect();
		    }
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new FTCLException(strings[22] + e.getMessage(), e);
		}
		
		return null;
	}
	
	public Object disconnect(DisconnectCommand command, Object context) throws FTCLException
	{
		try
		{
			if(this.connection instanceof Ftp)
			{
				((Ftp) this.connection).disconnect();
			}
			
		    if(this.connection instanceof Sftp)
		    {
		    	((Sftp) this.connection).disconnect();
		    }
		    
		    if(this.connection instanceof Ftps)
		    {
		    	((Ftps) this.connection).disconnect();
		    }
		}
		catch(Exception e)
		{
			throw new FTCLException(strings[10] + e.getMessage(), e);
		}
		
		return null;
	}
	
	public Object deleteRemoteFile(DeleteFileCommand command, Object context) throws FTCLException
	{
		String remote;
		
		remote = evaluate(command.getFile());
		
		try
		{
		    if(this.connection instanceof Ftp)
		    {
		    	((Ftp) this.connection).deleteFile(remote);
		    }
		    
		    if(this.connection instanceof Sftp)
		    {
		    	((Sftp) this.connection).deleteFile(remote);
		    }
		    
		    if(this.connection instanceof Ftps)
		    {
		    	((Ftps) this.connection).deleteFile(remote);
		    }
		}
		catch(Exception e)
		{
			throw new FTCLException(strings[41] + remote + strings[4] + e.getMessage(), e);
		}
		
		return null;
	}
	
	public Object deleteRemoteDir(DeleteDirCommand command, Object context) throws FTCLException
	{
		String dir;
		
		dir = evaluate(command.getDirectory());
		
		try
		{
	    	if(this.connection instanceof Ftp)
	    	{
	    		((Ftp) this.connection).deleteDir(dir, true);
	    	}
	    
	    	if(this.connection instanceof Sftp)
	    	{
	    		((Sftp) this.connection).deleteDir(dir, true);
	    	}
	    
	    	if(this.connection instanceof Ftps)
	    	{
	    		((Ftps) this.connection).deleteDir(dir, true);
	    	}
		}
		catch(Exception e)
		{
			throw new FTCLException(strings[66] + dir + strings[4] + e.getMessage(), e);
		}
		
		return null;
	}
	
	public Object deleteLocalEntry(DeleteLocalEntryCommand command, Object context) throws FTCLException
	{
		String name;
		File file = null;
		
		name = evaluate(command.getName());
		
		try
		{
			if(this.localDirectory != null)
			{
				file = new File(this.localDirectory, name);
				
				if(file.exists())
				{
					fileOps.delete(file);
				}
				else
				{
					file = new File(name);
					
					if(file.exists())
					{
						fileOps.delete(file);
					}
					else
					{
						fileOps.deleteMatching(this.localDirectory, name);
					}
				}
			}
			else
			{
				file = new File(name);
				
				if(file.exists())
				{
					fileOps.delete(file);
				}
				else
				{
					fileOps.deleteMatching(null, name);
				}
			}
		}
		catch(Exception e)
		{
			throw new FTCLException(strings[84] + file.getAbsolutePath() + strings[4] + e.getMessage(), e);
		}
		
		return null;
	}
	
	public Object deleteLocalFileStrict(DeleteLocalFileCommand command, Object context) throws FTCLException
	{
		String local;
		File file = null;
		
		local = evaluate(command.getFile());
		
		try
		{
			if(localDirectory != null)
			{
				file = new File(localDirectory, local);
				if(file.exists())
				{
					fileOps.delete(file);
				}
				else
				{
					file = new File(local);
					fileOps.delete(file);
				}
			}
			else
			{
				file = new File(local);
				fileOps.delete(file);
			}
		}
		catch(IOException e)
		{
			throw new FTCLException(strings[65] + file + strings[4] + e.getMessage(), e);
		}
		
		return null;
	}
	
	public Object downloadFile(DownloadCommand command, Object context) throws FTCLException
	{
		String remote;
		
		remote = evaluate(command.getRemoteFile());
		
		try
		{
		    if(this.connection instanceof Ftp)
		    {
		    	((Ftp) this.connection).download(remote);
		    }
		    
		    if(this.connection instanceof Sftp)
		    {
		    	((Sftp) this.connection).download(remote);
		    }
		    
		    if(this.connection instanceof Ftps)
		    {
		    	((Ftps) this.connection).download(remote);
		    }
		}
		catch(Exception e)
		{
			throw new FTCLException(strings[23] + remote + strings[4] + e.getMessage(), e);
		}
		
		return null;
	}
	
	public Object downloadDirectory(DownloadDirCommand command, Object context) throws FTCLException
	{
		String remote;
		
		remote = evaluate(command.getRemoteDirectory());
		
		try
		{
		    if(this.connection instanceof Ftp)
		    {
		    	((Ftp) this.connection).downloadDir(remote);
		    }
		    
		    if(this.connection instanceof Sftp)
		    {
		    	((Sftp) this.connection).downloadDir(remote);
		    }
		    
		    if(this.connection instanceof Ftps)
		    {
		    	((Ftps) this.connection).downloadDir(remote);
		    }
		}
		catch(Exception e)
		{
			throw new FTCLException(strings[64] + remote + strings[4] + e.getMessage(), e);
		}
		
		return null;
	}
	
	public Object multiDownload(MultiDownloadCommand command, Object context) throws FTCLException
	{
		String expression;
		
		expression = evaluate(command.getExpression());
		
		try
		{
		    if(this.connection instanceof Ftp)
		    {
		    	((Ftp) this.connection).mdownload(expression);
		    }
		    
		    if(this.connection instanceof Sftp)
		    {
		    	((Sftp) this.connection).mdownload(expression);
		    }
		    
		    if(this.connection instanceof Ftps)
		    {
		    	((Ftps) this.connection).mdownload(expression);
		    }
		}
		catch(Exception e)
		{
			throw new FTCLException(strings[63] + e.getMessage(), e);
		}
		
		return null;
	}
	
	public Object uploadFile(UploadCommand command, Object context) throws FTCLException
	{
		String local;
		String remote;
		File localFile = null;
		
		local = evaluate(command.getLocalFile());
		remote = evaluate(command.getRemoteFile());
		
		try
		{
		    if(this.connection instanceof Ftp)
		    {
		    	Ftp ftp;
		    	
		    	ftp = (Ftp) this.connection;
		    	
		    	if(this.localDirectory != null)
		    	{
		    		localFile = new File(this.localDirectory, local);
		    		if(!localFile.exists())
		    		{
		    			localFile = new File(local);
		    		}
		    	}
		    	else
		    	{
		    		localFile = new File(local);
		    	}
		    	
		    	if(remote == null
		    			|| remote.trim().length() == 0)
		    	{
		    		ftp.upload(localFile, true);
		    	}
		    	else
		    	{
		    		ftp.upload(localFile, remote, true);
		    	}
		    }
		    else if(this.connection instanceof Sftp)
		    {
		    	Sftp sftp;
		    	
		    	sftp = (Sftp) this.connection;
		    	
		    	if(this.localDirectory != null)
		    	{
		    		localFile = new File(this.localDirectory, local);
		    		if(!localFile.exists())
		    		{
		    			localFile = new File(local);
		    		}
		    	}
		    	else
		    	{
		    		localFile = new File(local);
		    	}
		    	
		    	if(remote == null
		    			|| remote.trim().length() == 0)
		    	{
		    		sftp.upload(localFile, true);
		    	}
		    	else
		    	{
		    		sftp.upload(localFile, remote, true);
		    	}
		    }
		    else if(this.connection instanceof Ftps)
		    {
		    	Ftps ftps;
		    	
		    	ftps = (Ftps) this.connection;
		    	
		    	if(this.localDirectory != null)
		    	{
		    		localFile = new File(this.localDirectory, local);
		    		if(!localFile.exists())
		    		{
		    			localFile = new File(local);
		    		}
		    	}
		    	else
		    	{
		    		localFile = new File(local);
		    	}
		    	
		    	if(remote == null
		    			|| remote.trim().length() == 0)
		    	{
		    		ftps.upload(localFile, true);
		    	}
		    	else
		    	{
		    		ftps.upload(localFile, remote, true);
		    	}
		    }
		    else
		    {
		    	throw new FTCLException(strings[29]);
		    }
		    
		    return null;
		}
		catch(Exception e)
		{
			throw new FTCLException(strings[28] + local + strings[4] + e.getMessage(), e);
		}
		
	}
	
	public Object uploadFileTo(UploadToCommand command, Object context) throws FTCLException
	{
		String local;
		String remote;
		File localFile = null;
		
		local = evaluate(command.getLocalFile());
		remote = evaluate(command.getRemoteFile());
		
		try
		{
		    if(this.connection instanceof Ftp)
		    {
		    	Ftp ftp;
		    	
		    	ftp = (Ftp) this.connection;
		    	
		    	if(this.localDirectory != null)
		    	{
		    		localFile = new File(this.localDirectory, local);
		    		if(!localFile.exists())
		    		{
		    			localFile = new File(local);
		    		}
		    	}
		    	else
		    	{
		    		localFile = new File(local);
		    	}
		    	
		    	if(remote == null
		    			|| remote.trim().length() == 0)
		    	{
		    		ftp.upload(localFile);
		    	}
		    	else
		    	{
		    		ftp.upload(localFile, remote);
		    	}
		    }
		    else if(this.connection instanceof Sftp)
		    {
		    	Sftp sftp;
		    	
		    	sftp = (Sftp) this.connection;
		    	
		    	if(this.localDirectory != null)
		    	{
		    		localFile = new File(this.localDirectory, local);
		    		if(!localFile.exists())
		    		{
		    			localFile = new File(local);
		    		}
		    	}
		    	else
		    	{
		    		localFile = new File(local);
		    	}
		    	
		    	if(remote == null
		    			|| remote.trim().length() == 0)
		    	{
		    		sftp.upload(localFile);
		    	}
		    	else
		    	{
		    		sftp.upload(localFile, remote);
		    	}
		    }
		    else if(this.connection instanceof Ftps)
		    {
		    	Ftps ftps;
		    	
		    	ftps = (Ftps) this.connection;
		    	
		    	if(this.localDirectory != null)
		    	{
		    		localFile = new File(this.localDirectory, local);
		    		if(!localFile.exists())
		    		{
		    			localFile = new File(local);
		    		}
		    	}
		    	else
		    	{
		    		localFile = new File(local);
		    	}
		    	
		    	if(remote == null
		    			|| remote.trim().length() == 0)
		    	{
		    		ftps.upload(localFile);
		    	}
		    	else
		    	{
		    		ftps.upload(localFile, remote);
		    	}
		    }
		    else
		    {
		    	throw new FTCLException(strings[82]);
		    }
		    
		    return null;
		}
		catch(Exception e)
		{
			throw new FTCLException(strings[83] + (localFile != null ? localFile.getAbsolutePath() : local) + strings[4] + e.getMessage(), e);
		}
		
	}
	
	public Object uploadDirectory(UploadDirCommand command, Object context) throws FTCLException
	{
		String local;
		File localFile = null;
		
		local = evaluate(command.getLocalDirectory());
		
		try
		{
		    if(this.connection instanceof Ftp)
		    {
		    	Ftp ftp;
		    	
		    	ftp = (Ftp) this.connection;
		    	
		    	if(this.localDirectory != null)
		    	{
		    		localFile = new File(this.localDirectory, local);
		    		if(!localFile.exists())
		    		{
		    			localFile = new File(local);
		    		}
		    	}
		    	else
		    	{
		    		localFile = new File(local);
		    	}
		    	
		    	ftp.uploadDir(localFile);
		    	
		    }
		    else if(this.connection instanceof Sftp)
		    {
		    	Sftp sftp;
		    	
		    	sftp = (Sftp) this.connection;
		    	
		    	if(this.localDirectory != null)
		    	{
		    		localFile = new File(this.localDirectory, local);
		    		if(!localFile.exists())
		    		{
		    			localFile = new File(local);
		    		}
		    	}
		    	else
		    	{
		    		localFile = new File(local);
		    	}
		    	
		    	sftp.uploadDir(localFile);
		    	
		    }
		    else if(this.connection instanceof Ftps)
		    {
		    	Ftps ftps;
		    	
		    	ftps = (Ftps) this.connection;
		    	
		    	if(this.localDirectory != null)
		    	{
		    		localFile = new File(this.localDirectory, local);
		    		if(!localFile.exists())
		    		{
		    			localFile = new File(local);
		    		}
		    	}
		    	else
		    	{
		    		localFile = new File(local);
		    	}
		    	
		    	ftps.uploadDir(localFile);
		    }
		    else
		    {
		    	throw new FTCLException(strings[79]);
		    }
		    
		    return null;
		}
		catch(Exception e)
		{
			throw new FTCLException(strings[80] + (localFile != null ? localFile.getAbsolutePath() : local) + strings[4] + e.getMessage(), e);
		}
		
	}
	
	public Object multiUpload(MultiUploadCommand command, Object context) throws FTCLException
	{
		String expression;
		
		expression = evaluate(command.getExpression());
		
		try
		{
		    if(this.connection instanceof Ftp)
		    {
		    	((Ftp) this.connection).mupload(expression);
		    }
		    else if(this.connection instanceof Sftp)
		    {
		    	((Sftp) this.connection).mupload(expression);
		    }
		    else if(this.connection instanceof Ftps)
		    {
		    	((Ftps) this.connection).mupload(expression);
		    }
		    else
		    {
		    	throw new FTCLException(strings[89]);
		    }
		    
		    return null;
		}
		catch(Exception e)
		{
			throw new FTCLException(strings[90] + e.getMessage(), e);
		}
		
	}
	
	public Object setTransferType(TransferTypeCommand command, Object context) throws FTCLException
	{
		transferMode = evaluate(command.getTransferType());
		
		try
		{
			if(this.connection == null)
			{
				return null;
			}
			
		    if(this.connection instanceof Ftp)
		    {
		    	if(this.transferMode.equals(strings[13]))
		    	{
		    		((Ftp) this.connection).setAscii();
		    	}
		    	else if (this.transferMode.equals(strings[12]))
		    	{
		    		((Ftp) this.connection).setBinary();
		    	}
		    	else
		    	{
		    		return null;
		    	}
		    }
		    
		    if(this.connection instanceof Sftp)
		    {
		    	if(this.transferMode.equals(strings[13]))
		    	{
		    		((Sftp) this.connection).setAscii();
		    	}
		    	else if (this.transferMode.equals(strings[12]))
		    	{
		    		((Sftp) this.connection).setBinary();
		    	}
		    	else
		    	{
		    		return null;
		    	}
		    }
		    
		    if(this.connection instanceof Ftps)
		    {
		    	if(this.transferMode.equals(strings[13]))
		    	{
		    		((Ftps) this.connection).setAscii();
		    	}
		    	else if (this.transferMode.equals(strings[12]))
		    	{
		    		((Ftps) this.connection).setBinary();
		    	}
		    	else
		    	{
		    		return null;
		    	}
		    }
		}
		catch(Exception e)
		{
			throw new FTCLException(strings[11] + e.getMessage(), e);
		}
		
		return null;
	}
	
	public Object renameLocalFile(RenameLocalCommand command, Object context) throws FTCLException
	{
		File newFile = null;
		File oldFile = null;
		String old;
		String renamed;
		boolean didRename = false;
		
		old = evaluate(command.getOldName());
		renamed = evaluate(command.getNewName());
		
		try
		{
			if(localDirectory != null)
			{
				oldFile = new File(localDirectory, old);
				newFile = new File(localDirectory, renamed);
				
				if(oldFile.exists())
				{
					didRename = oldFile.renameTo(newFile);
				}
				else
				{
					oldFile = new File(old);
					newFile = new File(renamed);
					didRename = oldFile.renameTo(new File(renamed));
				}
			}
			else
			{
				oldFile = new File(old);
				didRename = oldFile.renameTo(new File(renamed));
			}
		}
		catch(Exception e)
		{
			throw new FTCLException(strings[39] + oldFile.getAbsolutePath() + strings[4] + e.getMessage(), e);
		}
		
		if(!didRename)
		{
			throw new FTCLException(strings[38] + old + strings[37] + renamed);
		}
		
		return null;
	}
	
	public Object renameRemoteFile(RenameCommand command, Object context) throws FTCLException
	{
		String from;
		String to;
		
		from = evaluate(command.getOldName());
		to = evaluate(command.getNewName());
		
		try
		{
		    if(this.connection instanceof Ftp)
		    {
		    	((Ftp) this.connection).renameFile(from, to);
		    }
		    
		    if(this.connection instanceof Sftp)
		    {
		    	((Sftp) this.connection).renameFile(from, to);
		    }
		    
		    if(this.connection instanceof Ftps)
		    {
		    	((Ftps) this.connection).renameFile(from, to);
		    }
		}
		catch(Exception e)
		{
			throw new FTCLException(strings[5] + from + strings[4] + e.getMessage(), e);
		}
		
		return null;
	}
	
	public Object listDirectory(ListCommand command, Object context) throws FTCLException
	{
		String expression;
		String result = null;

		expression = evaluate(command.getExpression());
		
		try
		{
		    if(this.connection instanceof Ftp)
		    {
		    	if(expression != null)
		    	{
		    		result = ((Ftp) this.connection).getDirListingAsString(expression);
		    	}
		    	else
		    	{
		    		result = ((Ftp) this.connection).getDirListingAsString(expression);
		    	}
		    }
		    else if(this.connection instanceof Sftp)
		    {
		    	if(expression != null)
		    	{
		    		result = ((Sftp) this.connection).getDirListingAsString(expression);
		    	}
		    	else
		    	{
		    		result = ((Sftp) this.connection).getDirListingAsString();
		    	}
		    }
		    
		    else if(this.connection instanceof Ftps)
		    {
		    	if(expression != null)
		    	{
		    		result = ((Ftps) this.connection).getDirListingAsString(expression);
		    	}
		    	else
		    	{
		    		result = ((Ftps) this.connection).getDirListingAsString();
		    	}
		    }
		}
		catch(Exception e)
		{
			throw new FTCLException(strings[32] + e.getMessage(), e);
		}
		
		printLine(result);

		return null;
	}

	public Object sleep(SleepCommand command, Object context) throws FTCLException 
	{
		int i = command.getSeconds();
		
		try
		{
			Thread.sleep(i * 1000);
		}
		catch(InterruptedException e)
		{
			
		}
		return null;
	}
	
	public boolean isDebugEnabled()
	{
		return this.debugEnabled;
	}
	
	public String getHostname() 
	{
		return this.hostname;
	}
	
	public File getLocalDirectory()
	{
		return this.localDirectory;
	}
	
	public String getLogFile()
	{
		return this.logFile;
	}
	
	public String getTransferMode()
	{
		return this.transferMode;
	}
	
	public boolean isPassiveMode()
	{
		return this.passiveMode;
	}
	
	public String getPassword()
	{
		return this.password;
	}
	
	public int getPort()
	{
		return this.port;
	}
	
	public boolean isLocalAccessAllowed()
	{
		return this.localAccessAllowed;
	}
	
	public String getUsername()
	{
		return this.username;
	}
	
	public void setDebugEnabled(boolean flag)
	{
		this.debugEnabled = flag;
		
		if(this.connection != null)
		{
			try
			{
			    if(this.connection instanceof Ftp)
			    {
			    	((Ftp) this.connection).setDebug(this.debugEnabled);
			    }
			    
			    if(this.connection instanceof Sftp)
			    {
			    	((Sftp) this.connection).setDebug(this.debugEnabled);
			    }
			    
			    if(this.connection instanceof Ftps)
			    {
			    	((Ftps) this.connection).setDebug(this.debugEnabled);
			    }
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void setHostname(String hostname)
	{
		this.hostname = hostname;
	}
	
	public void setLineTerminator(String lineTerminator)
	{
		if(this.connection instanceof Sftp)
		{
			if(lineTerminator.equals(strings[77]))
			{
				((Sftp) this.connection).setLineTerminator(strings[76]);
			}
			
			if(lineTerminator.equals(strings[75]))
			{
				((Sftp) this.connection).setLineTerminator("\r");
			}
			
			if(lineTerminator.equals(strings[74]))
			{
				((Sftp) this.connection).setLineTerminator("\n");
			}
		}
	}
	
	public void setLocalDirectory(File localDirectory)
	{
		this.localDirectory = localDirectory;
	}
	
	public void setLogFile(String filePath) throws FTCLException
	{
		this.logFile = filePath;
		File file;
		FileOutputStream fos = null;
		
		file = new File(logFile);
		
		try
		{
			fos = new FileOutputStream(new File(logFile));
		}
		catch(FileNotFoundException e)
		{
			if(!file.mkdirs())
			{
				throw new FTCLException(strings[40] + file.getAbsolutePath());
			}
		}
		catch(IOException e)
		{
			throw new FTCLException(strings[40] + file.getAbsolutePath());
		}
		
		setDebugStream(new PrintStream(fos));
	}
	
	public void setDebugStream(PrintStream stream)
	{
		this.debugStream = stream;
		
		if(this.connection != null)
		{
			if(this.connection instanceof Ftp)
			{
				((Ftp) this.connection).setDebugStream(this.debugStream);
			}
		    
		    if(this.connection instanceof Sftp)
		    {
		    	((Sftp) this.connection).setDebugStream(this.debugStream);
		    }
		    
		    if(this.connection instanceof Ftps)
		    {
		    	((Ftps) this.connection).setDebugStream(this.debugStream);
		    }
		}
	}
	
	public void setTransferMode(String transferMode)
	{
		this.transferMode = transferMode;
	}
	
	public void setPassiveMode(boolean passiveMode)
	{
		this.passiveMode = passiveMode;
	}
	
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	public void setPort(int port)
	{
		this.port = port;
	}
	
	public void setTimeout(int seconds)
	{
		this.timeoutSeconds = seconds;
	}
	
	/**
	 * Refuses to enable local access on some operating systems.
	 */
	public void setLocalAccessAllowed(boolean localAccessAllowed) throws FTCLException
	{
		if(localAccessAllowed)
		{
			String os;
			
			os = (String) System.getProperty(strings[59]);
			
			if(os.startsWith(strings[57])
					|| os.startsWith(strings[62])
					|| os.startsWith(strings[61])
					|| os.startsWith(strings[56])
					|| os.startsWith(strings[55]))
			{
				throw new FTCLException(strings[60] + os + strings[58]);
			}

		}
		
		this.localAccessAllowed = localAccessAllowed;
	}
	
	public void setUsername(String username)
	{
		this.username = username;
	}
	
	/**
	 * Replaces variable references with their values and unescapes the result.
	 */
	public String expandVariables(String line)
	{
		StringBuffer tempBuf;
		int start;
		int end;
		String var;
		
		if(line != null)
		{
			tempBuf = new StringBuffer();
			start = line.indexOf(strings[34]);
			end = line.indexOf("", line.indexOf(strings[34]));
			
			if(start != -1
					&& end != -1)
			{	
				tempBuf.append(line.substring(0, start));
				var = getVariable(line.substring((start +2), end));
				tempBuf.append(var);
				tempBuf.append(line.substring(end +1));
				return expandVariables(tempBuf.toString());
			}
			else
			{
				tempBuf.append(line);
				
				return unescape(tempBuf.toString());
			}
		}
		
		return null;
	}
	
	public static String unescape(String line)
	{
	    StringBuffer buf = new StringBuffer(line.length());
	    
	    try
	    {
		    for(int i = 0; i < line.length(); i++)
		    {
		    	line.charAt(i);
		    	if(line.charAt(i) == '\\' && line.charAt(i + 1) == '"')
		    	{
		    		buf.append("");
		    		i++;
		    	}
		    	else if(line.charAt(i) == '\\' && line.charAt(i + 1) == 'r')
		    	{
		    		buf.append("\r");
		    		i++;
		    	}
		    	else if(line.charAt(i) == '\\' && line.charAt(i + 1) == 'n')
		    	{
		    		buf.append("\n");
		    		i++;
		    	}
		    	else if(line.charAt(i) == '\\' && line.charAt(i + 1) == 't')
		    	{
		    		buf.append("\t");
		    		i++;
		    	}
		    	else if(line.charAt(i) == '\\'
		    			&& line.charAt(i + 1) == '\\')
		    	{
		    		buf.append("");
		    		i++;
		    	}
		    	else
		    	{
		    		buf.append(line.charAt(i));
		    	}
		    }
	    }
	    catch(Exception e)
	    {
	    	
	    }
	    
	    return buf.toString();
	}
	
	
	
	public void printLine(String line)
	{
		if(this.debugEnabled)
		{
			this.debugStream.println(line);
		}
	}
	
	public void onNotice(NoticeEvent evt)
	{
		printLine(strings[45] + evt.getSubject() + strings[3] + evt.getDetail());
	}
	
	public void onMessage(MessageEvent evt)
	{
		printLine(strings[85] + evt.getMessage());
	}
	
	public void onError(ErrorEvent evt)
	{
		printLine(strings[42] + evt.getSubject() + strings[3] + evt.getDetail());
	}
	
	public void deleteDir(FtpDeleteDirEvent evt)
	{
		printLine(strings[36] + evt.getDirectory());
	}
	
	public void deleteFile(FtpDeleteFileEvent evt)
	{
		printLine(strings[1] + evt.getFile());
	}
	
	public void renameFile(FtpRenameFileEvent evt)
	{
		printLine(strings[2] + evt.getOldName() + strings[3] + evt.getNewName());
	}
	
	public void createDir(FtpCreateDirEvent evt)
	{
		printLine(strings[78] + evt.getDirectory());
	}
	
	public void changeDir(FtpChangeDirEvent evt)
	{
		printLine(strings[16] + evt.getDirectory());
	}
	
	public void commandSent(FtpCommandEvent evt)
	{
		/* do nothing */
	}
	
	public void connected(FtpConnectedEvent evt)
	{
		printLine(strings[44] + evt.getHostname());
	}
	
	public void connectionLost(FtpConnectionLostEvent evt)
	{
		/* do nothing */
	}
	
	public void disconnected(FtpDisconnectedEvent evt)
	{
		printLine(strings[0] + evt.getHostname());
	}
	
	public void download(FtpDownloadEvent evt)
	{
		printLine(strings[73] + evt.getFilename() + strings[8] + evt.getSize() + strings[7] + evt.getTime() + strings[9]);
	}
	
	public void progress(FtpProgressEvent evt)
	{
		/* do nothing */
	}
	
	public void listing(FtpListingEvent evt)
	{
		/* do nothing */
	}
	
	public void responseReceived(FtpResponseEvent evt)
	{
		/* do nothing */
	}
	
	public void upload(FtpUploadEvent evt)
	{
		printLine(strings[6] + evt.getFilename() + strings[8] + evt.getSize() + strings[7] + evt.getTime() + strings[9]);
	}
	
	public void connected(SftpConnectedEvent evt)
	{
		printLine(strings[44] + evt.getHostname());
	}
	
	public void deleteDir(SftpDeleteDirEvent evt)
	{
		printLine(strings[36] + evt.getDirectory());
	}
	
	public void deleteFile(SftpDeleteFileEvent evt)
	{
		printLine(strings[1] + evt.getFile());
	}
	
	public void renameFile(SftpRenameFileEvent evt)
	{
		printLine(strings[33] + evt.getOldFile() + strings[3] + evt.getNewFile());
	}
	
	public void createDir(SftpCreateDirEvent evt)
	{
		printLine(strings[81] + evt.getDirectory());
	}
	
	public void changeDir(SftpChangeDirEvent evt)
	{
		printLine(strings[16] + evt.getDirectory());
	}
	
	public void dirListing(SftpListingEvent evt)
	{
		/* do nothing */
	}
	
	public void download(SftpDownloadEvent evt)
	{
		printLine(strings[73] + evt.getFilename() + strings[8] + evt.getFilesize() + strings[7] + evt.getTime() + strings[9]);
	}
	
	public void disconnected(SftpDisconnectedEvent evt)
	{
		printLine(strings[0] + evt.getHostname());
	}
	
	public void progress(SftpProgressEvent evt)
	{
		/* do nothing */
	}
	
	public void upload(SftpUploadEvent evt)
	{
		printLine(strings[6] + evt.getFilename() + strings[8] + evt.getFilesize() + strings[7] + evt.getTime() + strings[9]);
	}

	public String getPrivateKeyPath()
	{
		return this.privateKeyPath;
	}
	
	public void setPrivateKeyPath(String privateKeyPath) throws FTCLException
	{
		File privateKey = new File(privateKeyPath);
		if(!privateKey.exists())
		{
			throw new FTCLException(strings[88] + privateKey.getAbsolutePath() + strings[87]);
		}
		
		this.privateKeyPath = privateKeyPath;
	}
	
	public void close()
	{
		if(this.debugStream != System.out)
		{
			this.debugStream.close();
		}
	}
	
	public String getConnectionType()
	{
		return this.connectionType;
	}
	
	public void setConnectionType(String connectionType)
	{
		this.connectionType = connectionType;
	}

	private static char[] stringToChars(String x){
	      char[] c = x.toCharArray();
	      if( c.length < 2 ){
	         c[0] = (char)(c[0]^6);
	      }
	      return c;            
	}
	
	/**
	 * XOR-decodes an entry of the string table.
	 */
	private static String decodeString(char[] enc)
	{
        for (int i = 0, to = enc.length; i < to; i++){
            enc[i] = (char)(enc[i]^((i%5 == 0)?70:((i%5 == 1)?36:((i%5 == 2)?8:((i%5 == 3)?57:6)))));
         }
        return new String(enc).intern();
	}
}
