package com.elrorio.ftcl;

import com.elrorio.FileCopiedEvent;
import com.elrorio.FileDeletedEvent;
import com.elrorio.FileEventListener;
import com.elrorio.FileOperations;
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

/**
 * Processes commands in an FTP script.
 * 
 */
public class FtpCommandProcessor implements Visitor, FileEventListener, FtpListener, SftpListener {
  private Object client;

  private String hostname, username, password, keyFile;
  private int port = -1, timeoutSeconds = 60;
  private PrintStream debugStream = System.out;
  private boolean debug = true, secureMode = false;
  private String connectionType = strings[8], transferMode = strings[7];
  private boolean passive = true;

  private File localDir = null;
  private String logFile;
  private Hashtable variables = new Hashtable();

  private FileOperations fileOps = new FileOperations();

  private static final String[] strings = {
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars(""))
      };

  /**
   * Constructs a default <code>FtpCommandProcessor</code>.
   * 
   */
  public FtpCommandProcessor() {
    fileOps.addFileEventListener(this);
  } // method

    /**
     * Sets a variable.
     * 
     * @param name  the variable name.
     * @param value  the variable value.
     */
  public void setVariable(String name, String value) {
    variables.put(name, value);
  } // method

    /**
     * Retrieves a variable.
     * 
     * @param name  the variable name.
     * 
     * @return the variable value
     */
  public String getVariable(String name) {
    return (String) variables.get(name);
  } // method

  protected String resolve(String filename) {
    return expandVariables( stripEnclosing(filename) );
  } // method

  /**
   * Strips the enclosing characters from an input string.
   * 
   * @param input  The filename or string to strip the enclosing characters from.
   * 
   * @return the string without the enclosing characters.
   */
  public static String stripEnclosing(String input) {
    String results = null;

    if(input != null) {
      if((input.startsWith("") && input.endsWith("")) || (input.startsWith("") && input.endsWith(""))) {
        if(input.length() > 2) results = input.substring(1, input.length() - 1);
        else
         results = ""; // Empty String.
      } else results = input;
    } // if

    return results;
  } // method

  /**
   * Configures a new basic FTP client.
   * 
   */
  public void configureFtp() {
    Ftp client = new Ftp();
    client.addFtpListener(this);

    client.setHostname(this.hostname);
    client.setUsername(this.username);
    client.setPassword(this.password);
    if(this.port != -1)
      client.setPort(this.port);
    client.setTimeout(this.timeoutSeconds * 1000);
    client.setDebug(this.debug);
    client.setDebugStream(this.debugStream);
    if(this.localDir != null)
      client.setLocalDir(this.localDir);
    client.setPassive(this.passive);

    this.client = client;
  } // method

  /**
   * Configures a new FTPS client.
   * 
   */
  public void configureFtps() {
    Ftps client = new Ftps();
    if(connectionType.equals(strings[16]) || connectionType.equals(strings[15])) client.setConnectionType(Ftps.AUTH_TLS);
    else if(connectionType.equals(strings[14])) client.setConnectionType(Ftps.AUTH_SSL);
    else if(connectionType.equals(strings[17])) client.setConnectionType(Ftps.IMPLICIT_SSL);
    client.addFtpListener(this);

    client.setHostname(this.hostname);
    client.setUsername(this.username);
    client.setPassword(this.password);
    if(this.port != -1)
      client.setPort(this.port);
    client.setTimeout(this.timeoutSeconds * 1000);
    client.setDebug(this.debug);
    client.setDebugStream(this.debugStream);
    if(this.localDir != null)
      client.setLocalDir(this.localDir);
    client.setPassive(this.passive);

    this.client = client;
  } // method

  /**
   * Configures a new SFTP client.
   * 
   */
  public void configureSftp() {
    SshParameters sshParams = new SshParameters(this.hostname, this.username, this.password);
    if(keyFile != null) sshParams.setPrivateKey(new File(keyFile));

    if(this.port != -1)
      sshParams.setSshPort(this.port);

    Sftp client = new Sftp(sshParams);
    client.addSftpListener(this);

    client.setTimeout(this.timeoutSeconds * 1000);
    client.setDebug(this.debug);
    client.setDebugStream(this.debugStream);
    if(this.localDir != null)
      client.setLocalDir(this.localDir);

    this.client = client;
  } // method

  /**
   * Configures a new client based on the connection type and its related commands.
   * 
   */
  public void configureClient() {
    this.client = null;

    if(connectionType.startsWith(strings[39])) configureSftp();
    else if(connectionType.startsWith(strings[16])) configureFtps();
    else configureFtp(); // the default.
  } // method

  /**
   * Sits idle.
   *
   */
  public Object executeNoop(Node2 c, Object arg) {
    return null;
  } // method

  /**
   * Sits idle.
   *
   */
  public Object visitNoop(NoopNode l, Object arg) {
    return null;
  } // method

  /**
   * Sits idle.
   *
   */
  public Object visitNoopCommand(NoopCommandNode c, Object arg) {
    return null;
  } // method


  /**
   * Runs a system command and prints the results.
   * 
   * @param c  the <code>CmdNode</code> that specifies the command to be executed.
   * 
   * @return null.
   * @throws FTCLException when an error executing the command occurs.
   */
  public Object runSystemCommand(CmdNode c, Object arg) throws FTCLException {
    String property = System.getProperty(strings[31]).toLowerCase();
    String cmd = resolve(c.getCommand());

    if(property.startsWith(strings[35]) && !cmd.startsWith(strings[33]))
      cmd = strings[34] + cmd;

    Runtime r = Runtime.getRuntime();

    int retValue = -1;
    try {
      Process p = r.exec(cmd);
      p.waitFor();

      BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
      BufferedReader err = new BufferedReader(new InputStreamReader(p.getErrorStream()));

      String line = reader.readLine();
      while(line != null) {
        print(line);
        line = reader.readLine();
      }

      line = err.readLine();
      while(line != null) {
        print(line);
        line = err.readLine();
      }

      retValue = p.exitValue();
    } catch (Exception e) {
      throw new FTCLException(strings[32] + c.getCommand() + strings[30] + e.getMessage(), e);
    } // catch

    return null;
  } // method

  /**
   * Copies a file.
   * 
   * @param c  the <code>CopyFileNode</code> that specifies the filenames involved in the operation.
   * 
   * @return null.
   * @throws FTCLException when an error copying the file occurs.
   */
  public Object copyFile(CopyFileNode c, Object arg) throws FTCLException {
    File src = new File(resolve(c.getSource())),
         dest = new File(resolve(c.getDestination()));

    try {
      this.fileOps.copy(src, dest);
    } catch(Exception e) {
      throw new FTCLException(strings[13] + src + strings[1] + e.getMessage(), e);  
    } // catch

    return null;
  } // method

  /**
   * Moves (i.e., renames) a file.
   * 
   * @param c  the <code>MoveFileNode</code> that specifies the filenames involved in the operation.
   * 
   * @return null.
   * @throws FTCLException when an error moving the file occurs.
   */
  public Object moveFile(MoveFileNode c, Object arg) throws FTCLException {
    File src = new File(resolve(c.getSource())),
         dest = new File(resolve(c.getDestination()));

    try {
      this.fileOps.move(src, dest);
    } catch(Exception e) {
      throw new FTCLException(strings[37] + src + strings[1] + e.getMessage(), e);  
    } // catch

    return null;
  } // method

  /**
   * Issues a command to the FTP server.
   * 
   * @param c  the <code>IssueNode</code> that specifies the command to 
   *           be issued to the server.
   * 
   * @return null.
   * @throws FTCLException when an error issuing the command occurs.
   */
  public Object issueCommand2(IssueNode c, Object arg) throws FTCLException {
    String command = c.getCommand();
    command = resolve(command);

    try {
      if(client instanceof Ftp)
        ((Ftp) client).issueCommand(command);
      else if(client instanceof Sftp)
        print(strings[55]);
      else if(client instanceof Ftps)
        ((Ftps) client).issueCommand(command);
    } catch(Exception e) {
       throw new FTCLException(strings[56] + command + strings[1] + e.getMessage(), e);
    } // catch

    return null;
  } // method

  /**
   * Echoes a message resolving any variables that might be specified in the message itself.
   * 
   * @param c    the <code>EchoNode</code> that specifies the message to be echoed.
   * 
   * @return null.
   * @throws FTCLException when an error echoing the message occurs.
   */
  public Object echo(EchoNode c, Object arg) throws FTCLException {
    try {
      String s = c.getMessage();
      s = resolve(s);
      print(s);
    } catch(Exception e) {
      throw new FTCLException(e.getMessage(), e);
    } // catch

    return null;
  } // method

  /**
   * Sets a variable to the unresolved value of the node.
   * 
   * @param c    the <code>DefineVariableNode</code> that specifies the variable to be set.
   * 
   * @return null.
   * @throws FTCLException when an error setting the variable occurs.
   */
  public Object setVariableNode(DefineVariableNode c, Object arg) throws FTCLException {
    try {
      this.setVariable(c.getName(), c.getValue());
    } catch(Exception e) {
      throw new FTCLException(e.getMessage(), e);
    } // catch

    return null;
  } // method

  /**
   * Sets a variable to the unresolved value of the node.
   * 
   * @param c    the <code>RawVariableNode</code> that specifies the variable to be set.
   * 
   * @return null.
   * @throws FTCLException when an error setting the variable occurs.
   */
  public Object setVariableRaw(RawVariableNode c, Object arg) throws FTCLException {
    try {
      this.setVariable(c.getName(), c.getValue());
    } catch(Exception e) {
      throw new FTCLException(e.getMessage(), e);
    } // catch

    return null;
  } // method

  /**
   * Prompts the end user for some input and stores the resulting variable.
   * 
   * @param c    the <code>PromptInputNode</code> that specifies the variable to be set and the prompt message.
   *
   * @return null.
   * @throws FTCLException when an error prompting for the input occurs.
   */
  public Object promptInput(PromptInputNode c, Object arg) throws FTCLException {
    try {
      String variableName = c.getName(),
             msg = c.getPrompt();

      msg = resolve(msg);

      BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
      System.out.print(msg);
      String val = br.readLine();
      applyVariable(variableName, val);
    } catch(Exception e) {
      throw new FTCLException(e.getMessage(), e);
    } // catch

    return null;
  } // method

  /**
   * Prompts the end user for a password and stores the resulting variable.
   * 
   * @param c  the <code>PromptPasswordNode</code> that specifies the variable to be set and the prompt message.
   *
   * @return null.
   * @throws FTCLException when an error prompting for the password occurs.
   */
  public Object promptPassword(PromptPasswordNode c, Object arg) throws FTCLException {
    try {
      String variableName = c.getName(),
             msg = c.getPrompt();

      msg = resolve(msg);

      PasswordField f = new PasswordField();
      char[] pwd = f.getPassword(System.in, msg);
      applyVariable(variableName, String.valueOf(pwd));
    } catch(Exception e) {
      throw new FTCLException(e.getMessage(), e);
    } // catch

    return null;
  } // method

  /**
   * Assigns a resolved value to a client variable.
   * 
   * @param c    the <code>SetVariableNode</code> that specifies the variable to be set.
   *
   * @return null.
   * @throws FTCLException when an error setting the variable occurs.
   */
  public Object setVariableResolved(SetVariableNode c, Object arg) throws FTCLException {
    try {
      applyVariable(c.getName(), resolve(c.getValue()));
    } catch(Exception e) {
      throw new FTCLException(e.getMessage(), e);
    } // catch

    return null;
  } // method

  private void applyVariable(String key, String val) throws FTCLException {
    // List the String variables.
    if(key.equals(strings[38]))
      setHostname(val);
    else if(key.equals(strings[41]))
      setUsername(val);
    else if(key.equals(strings[45]))
      setPassword(val);
    else if(key.equals(strings[43]))
      setLogFile(val);
    else if(key.equals(strings[44]))
      setKeyFile(val);
    else if(key.equals(strings[42])) 
      setLineTerminator2(val);
    else if(key.equals(strings[40])) {
      setConnectionTypeName(val);

      if(val.startsWith(strings[16]) || val.startsWith(strings[39]))
        setSecureMode(true);
      else
        setSecureMode(false);
    } else {
      // List the int variables.
      try {
        applyIntVariable(key, Integer.parseInt(val));
      } catch(Exception e) {
        // Not an issue.
      } // catch

      // List the boolean variables.
      if((val.equals(strings[12]) || val.equals(strings[11]))) {
        applyBooleanVariable(key, Boolean.parseBoolean(val));
      } // if
    } // else

    setVariable(key, val);
  } // method

  private void applyBooleanVariable(String key, boolean val) throws FTCLException {
    if(key.equals(strings[75])) {
      setSecureMode(val);
      setConnectionTypeName(strings[39]);
    } else if(key.equals(strings[77]))
      setDebug2(val);
    else if(key.equals(strings[76]))
      setPassive(val);

    setVariable(key, new Boolean(val).toString());
  } // method

  public void applyIntVariable(String key, int val) {
    if(key.equals(strings[28]))
      setPort(val);
    else if(key.equals(strings[29]))
      setTimeout(val);

    setVariable(key, Integer.toString(val));
  } // method

  /**
   * Assigns a value to a client variable, as a boolean or an integer where possible.
   *
   * @param c    the <code>SetValueNode</code> that specifies the variable 
   *             to be set.
   *
   * @return null.
   * @throws FTCLException when an error setting the variable occurs.
   */
  public Object setVariableAuto(SetValueNode c, Object arg) throws FTCLException {
    String key = c.getName();
    String val = resolve(c.getValue());

    try {
      if(this.isBoolean(val))
        applyBooleanVariable(key, (new Boolean(val)).booleanValue());
      else if(this.isInteger(val))
        applyIntVariable(key, Integer.parseInt(val));
      else
        applyVariable(key, val);
    } catch(Exception e) {
      throw new FTCLException(e.getMessage(), e);
    } // catch

    return null;
  } // method

  private boolean isInteger(String str) {
    boolean isInt = true;

    try {
      Integer.parseInt(str);
    } catch(Exception e) {
      isInt = false;
    } // catch

    return isInt;
  } // method

  private boolean isBoolean(String str) {
    if((str != null) && (str.equals(strings[12]) || str.equals(strings[11])))
      return true;

    return false;
  } // method

  /**
   * Changes the current remote directory.
   *
   * @param c  the <code>ChangeDirNode</code> that specifies the target directory.
   *
   * @return null.
   * @throws FTCLException when an error changing the directory occurs.
   */
  public Object changeDir2(ChangeDirNode c, Object arg) throws FTCLException {
    String dir = c.getDirectory();
    dir = resolve(dir);

    try {
      if(client instanceof Ftp)
        ((Ftp) client).setDir(dir);
      else if(client instanceof Sftp)
        ((Sftp) client).setDir(dir);
      else if(client instanceof Ftps)
        ((Ftps) client).setDir(dir);
    } catch(Exception e) {
      throw new FTCLException(strings[51] + dir + strings[1] + e.getMessage(), e);
    } // catch

    return null;
  } // method
  
  /**
   * Changes the current local directory.
   *
   * @param c  the <code>SetLocalDirNode</code> that specifies the target directory.
   *
   * @return null.
   * @throws FTCLException when an error changing the directory occurs.
   */
  public Object setLocalDirCommand(SetLocalDirNode c, Object arg) throws FTCLException {
    this.localDir = new File(resolve(c.getDirectory()));

    try {
      if(client instanceof Ftp)
        ((Ftp) client).setLocalDir(this.localDir);
      else if(client instanceof Sftp)
        ((Sftp) client).setLocalDir(this.localDir);
      else if(client instanceof Ftps)
        ((Ftps) client).setLocalDir(this.localDir);
    } catch(Exception e) {
      throw new FTCLException(e.getMessage(), e);
    } // catch

    return null;
  } // method
  
  /**
   * Connects the client.
   * 
   * @param c  the <code>ConnectNode</code>.
   * 
   * @return null
   * @throws FTCLException when an error connecting occurs.
   */
  public Object connect2(ConnectNode c, Object arg) throws FTCLException {
    configureClient();

    try {
      if(client instanceof Ftp)
        ((Ftp) client).connect();
      else if(client instanceof Sftp)
        ((Sftp) client).connect();
      else if(client instanceof Ftps)
        ((Ftps) client).connect();
    } catch(Exception e) {
      e.printStackTrace();
      throw new FTCLException(strings[78] + e.getMessage(), e);
    } // catch

    return null;
  } // method

  /**
   * Disconnects the client.
   * 
   * @return null.
   * @throws FTCLException if an error occurs disconnecting.
   */
  public Object disconnect2(DisconnectNode c, Object arg) throws FTCLException {
    try {
      if(client instanceof Ftp)
        ((Ftp) client).disconnect();
      else if(client instanceof Sftp)
        ((Sftp) client).disconnect();
      else if(client instanceof Ftps)
        ((Ftps) client).disconnect();
    } catch(Exception e) {
       throw new FTCLException(strings[85] + e.getMessage(), e);
    } // catch

    return null;
  } // method

  /**
   * Deletes a file with the specified filename.
   * 
   * @param c  the <code>DeleteFileNode</code> that specifies the file to be deleted.
   * 
   * @return null.
   * 
   * @throws FTCLException if an error occurs deleting the file.
   */
  public Object deleteFile2(DeleteFileNode c, Object arg) throws FTCLException {
    String filename = c.getFilename();
    filename = resolve(filename);

    try {
      if(client instanceof Ftp)
        ((Ftp) client).deleteFile(filename);
      else if(client instanceof Sftp)
        ((Sftp) client).deleteFile(filename);
      else if(client instanceof Ftps)
        ((Ftps) client).deleteFile(filename);
    } catch(Exception e) {
      throw new FTCLException(strings[88] + filename + strings[1] + e.getMessage(), e);
    } // catch

    return null;
  } // method

  /**
   * Deletes a directory with the specified name.
   * 
   * @param c  the <code>DeleteDirNode</code> that specifies the directory to be deleted.
   * 
   * @return null.
   * @throws FTCLException if an error occurs deleting the directory.
   */
  public Object deleteDir2(DeleteDirNode c, Object arg) throws FTCLException {
    String dirname = c.getDirectory();
    dirname = resolve(dirname);

    try {
      if(client instanceof Ftp)
        ((Ftp) client).deleteDir(dirname, true);
      else if(client instanceof Sftp)
        ((Sftp) client).deleteDir(dirname, true);
      else if(client instanceof Ftps)
        ((Ftps) client).deleteDir(dirname, true);
    } catch(Exception e) {
       throw new FTCLException(strings[27] + dirname + strings[1] + e.getMessage(), e);
    } // catch

    return null;
  } // method

  /**
   * Deletes a local file (i.e., a file that is on the <b>local</b> filesystem).
   * 
   * @param c  the <code>DeleteLocalFileNode</code> object.
   * 
   * @return null.
   * @throws FTCLException if an error occurs deleting the file.
   */
  public Object deleteLocalFile(DeleteLocalFileNode c, Object arg) throws FTCLException {
    String filename = c.getFilename();
    filename = resolve(filename);

    File f = null;

    try {
      if(this.localDir != null) {
        f = new File(this.localDir, filename);
        if(f.exists()) {
          this.fileOps.delete(f);
          return null;
        } // if

        f = new File(filename);
        if(f.exists()) {
          this.fileOps.delete(f);
          return null;
        } // if

        this.fileOps.deleteFiles(this.localDir, filename);
      } else {
        f = new File(filename);
        if(f.exists()) {
          this.fileOps.delete(f);
          return null;
        } // if

        this.fileOps.deleteFiles(null, filename);
      } // else
    } catch(Exception e) {
      throw new FTCLException(strings[2] + f.getAbsolutePath() + strings[1] + e.getMessage(), e);
    } // catch

    return null;
  } // method
  
  /**
   * Deletes a local file (i.e., a file that is on the <b>local</b> filesystem), looking first in the local working directory.
   * 
   * @param c  the <code>RemoveLocalFileNode</code> object.
   * 
   * @return null.
   * @throws FTCLException if an error occurs deleting the file.
   */
  public Object deleteLocalFileIfPresent(RemoveLocalFileNode c, Object arg) throws FTCLException {
    String filename = c.getFilename();
    filename = resolve(filename);

    File f = null;

    try {
      if(this.localDir != null) {
        f = new File(this.localDir, filename);
        if(f.exists()) {
          this.fileOps.delete(f);
          return null;
        } // if

        f = new File(filename);
        this.fileOps.delete(f);
      } else {
        f = new File(filename);
        this.fileOps.delete(f);
      } // else
    } catch(IOException e) {
      throw new FTCLException(strings[53] + f + strings[1] + e.getMessage(), e); 
    } // catch

    return null;
  } // method
  
  /**
   * Downloads a file.
   *
   * @param c  the <code>DownloadNode</code> that specifies the file to be downloaded.
   *
   * @return null.
   * @throws FTCLException when an error occurs during the download.
   */
  public Object download2(DownloadNode c, Object arg) throws FTCLException {
    String filename = c.getFilename();
    filename = resolve(filename);

    try {
      if(client instanceof Ftp)
        ((Ftp) client).download(filename);
      else if(client instanceof Sftp)
        ((Sftp) client).download(filename);
      else if(client instanceof Ftps)
        ((Ftps) client).download(filename);
    } catch(Exception e) {
      throw new FTCLException(strings[50] + filename + strings[1] + e.getMessage(), e);
    } // catch

    return null;
  } // method

  /**
   * Downloads a directory recursively to the same local directory.
   *
   * @param c  the <code>DownloadDirNode</code> that specifies the directory to be downloaded.
   *
   * @return null.
   * @throws FTCLException when an error occurs during the download.
   */
  public Object downloadDir2(DownloadDirNode c, Object arg) throws FTCLException {
    String dirname = c.getDirectory();
    dirname = resolve(dirname);

    try {
      if(client instanceof Ftp)
        ((Ftp) client).downloadDir(dirname);
      else if(client instanceof Sftp)
        ((Sftp) client).downloadDir(dirname);
      else if(client instanceof Ftps)
        ((Ftps) client).downloadDir(dirname);
    } catch(Exception e) {
      throw new FTCLException(strings[74] + dirname + strings[1] + e.getMessage(), e);
    } // catch

    return null;
  } // method

  /**
   * Downloads multiple files.
   *
   * @param c  the <code>MdownloadNode</code> that contains the file pattern.
   *
   * @return null.
   * @throws FTCLException when an error occurs during the download.
   */
  public Object mdownload2(MdownloadNode c, Object arg) throws FTCLException {
    String filename = c.getPattern();
    filename = resolve(filename);

    try {
      if(client instanceof Ftp)
        ((Ftp) client).mdownload(filename);
      else if(client instanceof Sftp)
        ((Sftp) client).mdownload(filename);
      else if(client instanceof Ftps)
        ((Ftps) client).mdownload(filename);
    } catch(Exception e) {
      throw new FTCLException(strings[54] + e.getMessage(), e);
    } // catch

    return null;
  } // method


  /**
   * Uploads a file.
   *
   * @param c  the <code>UploadNode</code> object.
   *
   * @return null.
   * @throws FTCLException when an error occurs during the upload.
   */
  public Object upload2(UploadNode c, Object arg) throws FTCLException {
    String filename = c.getFilename(), remoteFilename = c.getRemoteFilename();
    filename = resolve(filename);
    remoteFilename = resolve(remoteFilename);

    File f = null;
    try {
      if(client instanceof Ftp) {
        Ftp ftp = (Ftp) client;
        if(this.localDir != null) {
          f = new File(this.localDir, filename);
          if(!f.exists())
            f = new File(filename);
        } else
          f = new File(filename);

        if(remoteFilename == null || remoteFilename.trim().length() == 0)
          ftp.upload(f, true);
        else
          ftp.upload(f, remoteFilename, true);
      } else if(client instanceof Sftp) {
        Sftp sftp = (Sftp) client;
        if(this.localDir != null) {
          f = new File(this.localDir, filename);
          if(!f.exists())
            f = new File(filename);
        } else
          f = new File(filename);

        if(remoteFilename == null || remoteFilename.trim().length() == 0)
          sftp.upload(f, true);
        else
          sftp.upload(f, remoteFilename, true);

      } else if(client instanceof Ftps) {
        Ftps ftps = (Ftps) client;
        if(this.localDir != null) {
          f = new File(this.localDir, filename);
          if(!f.exists())
            f = new File(filename);
        } else
          f = new File(filename);

        if(remoteFilename == null || remoteFilename.trim().length() == 0)
          ftps.upload(f, true);
        else
          ftps.upload(f, remoteFilename, true);
      } else {
        // Should NOT really happen...
        throw new FTCLException(strings[4]);
      } // else
    } catch(Exception e) {
       throw new FTCLException(strings[3] + filename + strings[1] + e.getMessage(), e);
    } // catch

    return null;
  } // method

  /**
   * Uploads a local file to the remote machine.
   *
   * @param c  the <code>UploadFileNode</code> that contains the local and remote filenames.
   *
   * @return null.
   * @throws FTCLException when an error occurs during the upload.
   */
  public Object uploadFile(UploadFileNode c, Object arg) throws FTCLException {
    String filename = c.getFilename(), remoteFilename = c.getRemoteFilename();
    filename = resolve(filename);
    remoteFilename = resolve(remoteFilename);

    File f = null;
    try {
      if(client instanceof Ftp) {
        Ftp ftp = (Ftp) client;
        if(this.localDir != null) {
          f = new File(this.localDir, filename);
          if(!f.exists())
            f = new File(filename);
        } else
          f = new File(filename);

        if(remoteFilename == null || remoteFilename.trim().length() == 0)
          ftp.upload(f);
        else
          ftp.upload(f, remoteFilename);
      } else if(client instanceof Sftp) {
        Sftp sftp = (Sftp) client;
        if(this.localDir != null) {
          f = new File(this.localDir, filename);
          if(!f.exists())
            f = new File(filename);
        } else
          f = new File(filename);

        if(remoteFilename == null || remoteFilename.trim().length() == 0)
          sftp.upload(f);
        else
          sftp.upload(f, remoteFilename);

      } else if(client instanceof Ftps) {
        Ftps ftps = (Ftps) client;
        if(this.localDir != null) {
          f = new File(this.localDir, filename);
          if(!f.exists())
            f = new File(filename);
        } else
          f = new File(filename);

        if(remoteFilename == null || remoteFilename.trim().length() == 0)
          ftps.upload(f);
        else
          ftps.upload(f, remoteFilename);
      } else {
        // Should NOT really happen...
        throw new FTCLException(strings[48]);
      } // else
    } catch(Exception e) {
       throw new FTCLException(strings[49] + f.getAbsolutePath() + strings[1] + e.getMessage(), e);
    } // catch

    return null;
  } // method

  /**
   * Uploads a local directory to the remote machine.
   *
   * @param c  the <code>UploadDirNode</code> that contains the local directory to be uploaded.
   *
   * @return null.
   * @throws FTCLException when an error occurs during the upload.
   */
  public Object uploadDir(UploadDirNode c, Object arg) throws FTCLException {
    String localDirName = c.getDirectory();
    localDirName = resolve(localDirName);

    File f = null;
    try {
      if(client instanceof Ftp) {
        Ftp ftp = (Ftp) client;
        if(this.localDir != null) {
          f = new File(this.localDir, localDirName);
          if(!f.exists())
            f = new File(localDirName);
        }  else
          f = new File(localDirName);

        ftp.upload(f);
      } else if(client instanceof Sftp) {
        Sftp sftp = (Sftp) client;
        if(this.localDir != null) {
          f = new File(this.localDir, localDirName);
          if(!f.exists())
            f = new File(localDirName);
        }  else
          f = new File(localDirName);
      
        sftp.uploadDir(f);
      } else if(client instanceof Ftps) {
        Ftps ftps = (Ftps) client;
        if(this.localDir != null) {
          f = new File(this.localDir, localDirName);
          if(!f.exists())
            f = new File(localDirName);
        }  else
          f = new File(localDirName);

        ftps.uploadDir(f);
      } else {
        // Should NOT really happen...
        throw new FTCLException(strings[73]);
      } // else
    } catch(Exception e) {
       throw new FTCLException(strings[72] + f.getAbsolutePath() + strings[1] + e.getMessage(), e);
    } // catch

    return null;
  } // method

  /**
   * Uploads multiple files.
   *
   * @param c  the <code>MuploadNode</code> that contains the file pattern.
   *
   * @return null.
   * @throws FTCLException when an error occurs during the upload.
   */
  public Object mupload2(MuploadNode c, Object arg) throws FTCLException {
    String filename = c.getPattern();
    filename = resolve(filename);

    try {
      boolean ok = false;
      if(client instanceof Ftp) {
        ((Ftp) client).mupload(filename);
        ok = true;
      } else if(client instanceof Sftp) {
        ((Sftp) client).mupload(filename);
        ok = true;
      } else if(client instanceof Ftps) {
        ((Ftps) client).mupload(filename);
        ok = true;
      } // if

      if(!ok)
        throw new FTCLException(strings[86]);
    } catch(Exception e) {
      throw new FTCLException(strings[87] + e.getMessage(), e);
    } // catch

    return null;
  } // method

  /**
   * Sets the transfer mode for a FTP connection.
   *
   * @param c  the <code>SetTransferModeNode</code> object.
   *
   * @return null.
   * @throws FTCLException when an error occurs setting the transfer mode.
   */
  public Object setTransferMode(SetTransferModeNode c, Object arg) throws FTCLException {
    transferMode = c.getMode();
    transferMode = resolve(transferMode);

    try {
      if(client != null) {
        if(client instanceof Ftp) {
          if(transferMode.equals(strings[70])) {
            ((Ftp) client).setAscii();
            return null;
          } // if

          if(transferMode.equals(strings[7])) {
            ((Ftp) client).setBinary();
            return null;
          } // if
        } else if(client instanceof Sftp) {
          if(transferMode.equals(strings[70])) {
            ((Sftp) client).setAscii();
            return null;
          } // if

          if(transferMode.equals(strings[7])) {
            ((Sftp) client).setBinary();
            return null;
          } // if
        } else if(client instanceof Ftps) {
          if(transferMode.equals(strings[70]))
            ((Ftps) client).setAscii();
          else if(transferMode.equals(strings[7]))
            ((Ftps) client).setBinary();
        } // if
      } // if
    } catch(Exception e) {
      throw new FTCLException(strings[71] + e.getMessage(), e);
    } // catch

    return null;
  } // method

  /**
   * Renames a local file.
   *
   * @param c  the <code>RenameLocalFileNode</code> that specifies the old filename to be renamed and the new filename.
   *
   * @return null.
   * @throws FTCLException when an error occurs renaming the file.
   */
  public Object renameLocalFile(RenameLocalFileNode c, Object arg) throws FTCLException {
    File oldLocalFile = null, newLocalFile = null;

    String oldName = c.getOldName(),
           newName = c.getNewName();
    oldName = resolve(oldName);
    newName = resolve(newName);

    boolean ok = false;
    try {
      if(this.localDir != null) {
        oldLocalFile = new File( this.localDir, oldName);
        newLocalFile = new File( this.localDir, newName);

        if(oldLocalFile.exists()) {
          ok = oldLocalFile.renameTo(newLocalFile);
        } else {
          oldLocalFile = new File( oldName);
          newLocalFile = new File( newName);
          ok = oldLocalFile.renameTo(new File(newName));
        } // else
      } else {
        oldLocalFile = new File(oldName);
        newLocalFile = new File(newName);
        ok = oldLocalFile.renameTo(newLocalFile);
      } // else
    } catch(Exception e) {
      throw new FTCLException(strings[20] + oldLocalFile.getAbsolutePath() + strings[1] + e.getMessage(), e);
    } // catch

    if(!ok)
      throw new FTCLException(strings[19] + oldName + strings[18] + newName);

    return null;
  } // method

  /**
   * Renames a remote file.
   *
   * @param c  the <code>RenameRemoteFileNode</code> that specifies the old file name and new file name.
   *
   * @return null.
   * @throws FTCLException when an error occurs renaming the remote file.
   */
  public Object renameRemoteFile(RenameRemoteFileNode c, Object arg) throws FTCLException {
    String oldName = c.getOldName(),
           newName = c.getNewName();
    // Resolve variables.
    oldName = resolve(oldName);
    newName = resolve(newName);

    try {
      if(client instanceof Ftp)
        ((Ftp) client).renameFile(oldName, newName);
      else if(client instanceof Sftp)
        ((Sftp) client).renameFile(oldName, newName);
      else if(client instanceof Ftps)
        ((Ftps) client).renameFile(oldName, newName);
    } catch(Exception e) {
      throw new FTCLException(strings[36] + oldName + strings[1] + e.getMessage(), e);
    } // catch

    return null;
  } // method

  /**
   * Retrieves a directory listing to the console.
   *
   * @param c  the <code>ListDirNode</code> that specifies the optional path
   *           to obtain the directory listing.
   *
   * @return null.
   * @throws FTCLException when an error occurs obtaining the directory listing.
   */
  public Object listDir(ListDirNode c, Object arg) throws FTCLException {
    String dir = c.getDirectory();
    dir = resolve(dir);

    String dirListing = null;
    try {
      if(client instanceof Ftp) {
        if(dir != null)
          dirListing = ((Ftp) client).getDirListingAsString(dir);
        else
          dirListing = ((Ftp) client).getDirListingAsString(dir);
      } else if(client instanceof Sftp) {
        if(dir != null)
          dirListing = ((Sftp) client).getDirListingAsString(dir);
        else
          dirListing = ((Sftp) client).getDirListingAsString();
      } else if(client instanceof Ftps) {
        if(dir != null)
          dirListing = ((Ftps) client).getDirListingAsString(dir);
        else
          dirListing = ((Ftps) client).getDirListingAsString();
      } // if
    } catch(Exception e) {
      throw new FTCLException(strings[47] + e.getMessage(), e);
    } // catch

    print(dirListing);
    return null;
  } // method

  /**
   * Sleeps for a given number of seconds.
   *
   * @param c  the <code>SleepNode</code> that specifies the number of seconds
   *           the application should sleep for.
   *
   * @return null.
   * @throws FTCLException never thrown; an interrupted sleep is ignored.
   */
  public Object sleep(SleepNode c, Object arg) throws FTCLException {
    int secs = c.getSeconds();

    try {
      Thread.sleep(secs * 1000);
    } catch(InterruptedException e) {
      // Not much to do here.
    } // catch

    return null;
  } // method

  /**
   * Returns <b>true</b> if debug mode is enabled, false otherwise.
   *
   * @return <b>true</b> if debug mode is enabled, false otherwise.
   */
  public boolean isDebug() {
    return debug;
  } // method

  /**
   * Returns the FTP or SSH hostname.
   *
   * @return the FTP or SSH hostname.
   */
  public String getHostname() {
    return hostname;
  } // method

  /**
   * Returns the local working directory.
   *
   * @return the local working directory.
   */
  public File getLocalDir() {
    return localDir;
  } // method

  /**
   * Returns the log filename.
   *
   * @return the log filename.
   */
  public String getLogFile() {
    return logFile;
  } // method

  /**
   * Returns the transfer mode name.
   *
   * @return the transfer mode name.
   */
  public String getTransferMode() {
    return transferMode;
  } // method

  /**
   * Returns <b>true</b> if passive mode is enabled, false otherwise.
   *
   * @return <b>true</b> if passive mode is enabled, false otherwise.
   */
  public boolean isPassive() {
    return passive;
  } // method

  /**
   * Returns the current SFTP or SSH password.
   *
   * @return the current SFTP or SSH password.
   */
  public String getPassword() {
    return password;
  } // method

  /**
   * Returns the current FTP or SFTP port number.
   *
   * @return the current FTP or SFTP port number.
   */
  public int getPort() {
    return port;
  } // method

  /**
   * Returns <b>true</b> if secure mode is enabled, <b>false</b> otherwise.
   *
   * @return <b>true</b> if secure mode is enabled, <b>false</b> otherwise.
   */
  public boolean isSecureMode() {
    return secureMode;
  } // method

  /**
   * Returns the current FTP or SSH username.
   *
   * @return the current FTP or SSH username.
   */
  public String getUsername() {
    return username;
  } // method

  /**
   * Sets the debug value.
   *
   * @param debug  the new debug mode.
   */
  public void setDebug2(boolean debug) {
    this.debug = debug;

    if(client == null) return;

    try {
      if(client instanceof Ftp)
        ((Ftp) client).setDebug(this.debug);
      else if(client instanceof Sftp)
        ((Sftp) client).setDebug(this.debug);
      else if(client instanceof com.elrorio.inet.ftps.Ftps)
        ((Ftps) client).setDebug(this.debug);
    } catch(Exception e) {
      // Reported, then ignored.
      e.printStackTrace();
    } // catch
  } // method

  /**
   * Sets the hostname.
   *
   * @param hostname  the new FTP or SSH hostname.
   */
  public void setHostname(String hostname) {
    this.hostname = hostname;
  } // method

  /**
   * Sets the line terminator of an SFTP client from its name.
   * @param lineTerminator  the name of the new line terminator.
   */
  public void setLineTerminator2(String lineTerminator) {
    if(client instanceof Sftp) {
      if(lineTerminator.equals(strings[79])) {
        ((Sftp) client).setLineTerminator(strings[82]);
        return;
      } // if
      if(lineTerminator.equals(strings[80])) {
        ((Sftp) client).setLineTerminator("\r");
        return;
      } // if

      if(lineTerminator.equals(strings[81]))
        ((Sftp) client).setLineTerminator("\n");
    } // if
  } // method

  /**
   * Sets the local working directory.
   *
   * @param localDir  the local working directory.
   */
  public void setLocalDir2(File localDir) {
    this.localDir = localDir;
  } // method

  /**
   * Sets the log filename.
   *
   * @param logFilename  the new log filename.
   * @throws FTCLException when an error occurs setting the 
   *                       filename for the log stream.
   */
  public void setLogFile(String logFilename) throws FTCLException {
    this.logFile = logFilename;

    FileOutputStream fos = null;

    File f = new File(this.logFile);
    try {
      fos = new FileOutputStream(new File(this.logFile));
    } catch(FileNotFoundException e) {
      boolean ok = f.mkdirs();
      if(!ok)
        throw new FTCLException(strings[59] + f.getAbsolutePath());
    } catch(IOException e) {
      throw new FTCLException(strings[59] + f.getAbsolutePath());
    } // catch

    setDebugStream2(new PrintStream(fos));
  } // method

  /**
   * Sets the debug stream.
   *
   * @param stream  the new <code>PrintStream</code> to use for debug logging.
   */
  public void setDebugStream2(PrintStream stream) {
    this.debugStream = stream;

    if(client == null) return;

    if(client instanceof Ftp)
      ((Ftp) client).setDebugStream(this.debugStream);
    else if(client instanceof Sftp)
      ((Sftp) client).setDebugStream(this.debugStream);
    else if(client instanceof Ftps)
      ((Ftps) client).setDebugStream(this.debugStream);
  } // method

  /**
   * Sets the transfer mode name.
   * 
   * @param transferMode  the new transfer mode.
   */
  public void setTransferModeName(String transferMode) {
    this.transferMode = transferMode;
  } // method

  /**
   * Sets passive mode.
   * 
   * @param passive  the new passive mode.
   */
  public void setPassive(boolean passive) {
    this.passive = passive;
  } // method

  /**
   * Sets the SFTP or SSH password.
   * 
   * @param password  the new SFTP or SSH password.
   */
  public void setPassword(String password) {
    this.password = password;
  } // method

  /**
   * Sets the FTP or SFTP port number.
   * 
   * @param port  the new FTP or SFTP port number.
   */
  public void setPort(int port) {
    this.port = port;
  } // method

  /**
   * Sets the timeout value, in seconds, for use with blocking socket operations.
   *
   * @param seconds  the new timelimit.
   */
  public void setTimeout(int seconds) {
    this.timeoutSeconds = seconds;
  } // method

  /**
   * Sets secure mode.
   * 
   * @param secureMode  the new secure mode.
   * 
   * @throws FTCLException when secure mode is refused for the value of a system property.
   */
  public void setSecureMode(boolean secureMode) throws FTCLException {
    if(secureMode == true) {
      String property = System.getProperty(strings[69]);
      if(property.startsWith(strings[66]) || property.startsWith(strings[68]) || property.startsWith(strings[67]) || 
             property.startsWith(strings[63]) || property.startsWith(strings[65]))
        throw new FTCLException(strings[64] + property + strings[62]);
    } // if

    this.secureMode = secureMode;
  } // method

  /**
   * Sets the username.
   * 
   * @param username  the new FTP or SFTP username.
   */
  public void setUsername(String username) {
    this.username = username;
  } // method


  /**
   * Checks for variable references in the input and returns the expanded version.
   * 
   * @param input  an input <code>String</code> containing potentially variables.
   * 
   * @return  an expanded version of the input <code>String</code>, or null for a null input.
   */
  public String expandVariables(String input) {
    String txt = input;

    if(txt != null) {
      StringBuffer expandedValue = new StringBuffer();
      int start = txt.indexOf(strings[0]);
      int end = txt.indexOf("", txt.indexOf(strings[0]));

      if(start == -1 || end == -1) {
        expandedValue.append(txt);
        return unescape(expandedValue.toString());
      } else {
        expandedValue.append(txt.substring(0, start));
        String lookupValue = txt.substring(start + 2, end);
        expandedValue.append(getVariable(lookupValue));
        expandedValue.append(txt.substring(end + 1));

        return expandVariables(expandedValue.toString());
      } // else
    } // if

    return null;
  } // method

  /**
   * Resolves escape sequences.
   * 
   * @param in  the input <code>String</code>.
   *
   * @return an <code>String</code> with escape sequences resolved.
   */
  public static String unescape(String in) {
    StringBuffer out = new StringBuffer(in.length());

    try {
      for(int i = 0; i < in.length(); i++) {
        in.charAt(i);
        if((in.charAt(i) == '\\') && (in.charAt(i + 1) == '"')) {
          out.append("");
          i++;
        } else if((in.charAt(i) == '\\') && (in.charAt(i + 1) == 'r')) {
          out.append("\r");
          i++;
        } else if((in.charAt(i) == '\\') && (in.charAt(i + 1) == 'n')) {
          out.append("\n");
          i++;
        } else if((in.charAt(i) == '\\') && (in.charAt(i + 1) == 't')) {
          out.append("\t");
          i++;
        } else if((in.charAt(i) == '\\') && (in.charAt(i + 1) == '\\')) {
          out.append("");
          i++;
        } else
          out.append(in.charAt(i));
      } // for
    } catch(Exception e) {
      // A trailing backslash ends the input.
    } // catch

    return out.toString();
  } // method

  /**
   * Prints a debug message, if debug is on.
   * 
   * @param debugMsg  the debug message to be written.
   */
  public void print(String debugMsg) {
    if(this.debug)
      this.debugStream.println(debugMsg);
  } // method

  /**
   * Marks that a file was copied succesfully.
   *
   * @param e  the <code>FileCopiedEvent</code> object reference.
   */
  public void fileCopied(FileCopiedEvent e) {
    print(strings[89] + e.getSource() + strings[5] + e.getDestination());
  } // method

  /**
   * Marks that a file was deleted succesfully.
   *
   * @param e  the <code>FileDeletedEvent</code> object reference.
   */
  public void fileDeleted(FileDeletedEvent e) {
    print(strings[10] + e.getFile());
  } // method

  /**
   * Marks that a file was renamed.
   *
   * @param e  the <code>FileRenamedEvent</code> object reference.
   */
  public void fileRenamed(FileRenamedEvent e) {
    print(strings[61] + e.getOldFile() + strings[5] + e.getNewFile());
  } // method

  /**
   * Receives a <code>FtpDeleteDirEvent</code> object as argument and prints a message.
   * 
   * @param evt  the <code>FtpDeleteDirEvent</code> object reference.
   */
  public void deleteDir(FtpDeleteDirEvent evt) {
    print(strings[57] + evt.getDirectory());
  } // method

  /**
   * Receives a <code>FtpDeleteFileEvent</code> object as argument and prints a message.
   * 
   * @param evt the <code>FtpDeleteFileEvent</code> object reference.
   */
  public void deleteFile(FtpDeleteFileEvent evt) {
    print(strings[84] + evt.getFile());
  } // method

  /**
   * Receives a <code>FtpRenameFileEvent</code> object as argument and prints a message.
   * 
   * @param evt  the <code>FtpRenameFileEvent</code> object reference.
   */
  public void renameFile(FtpRenameFileEvent evt) {
    print(strings[9] + evt.getOldName() + strings[5] + evt.getNewName());
  } // method

  /**
   * Receives a <code>FtpCreateDirEvent</code> object as argument and prints a message.
   * 
   * @param evt the <code>FtpCreateDirEvent</code> object reference.
   */
  public void createDir(FtpCreateDirEvent evt) {
    print(strings[90] + evt.getDirectory());
  } // method

  /**
   * Receives a <code>FtpChangeDirEvent</code> object as argument and prints a message.
   * 
   * @param evt  the <code>FtpChangeDirEvent</code> object reference.
   */
  public void changeDir(FtpChangeDirEvent evt) {
    print(strings[52] + evt.getDirectory());
  } // method

  /**
   * Ignores a <code>FtpCommandEvent</code>.
   * 
   * @param evt  the <code>FtpCommandEvent</code> object reference.
   */
  public void commandSent(FtpCommandEvent evt) {
  } // method

  /**
   * Receives a <code>FtpConnectedEvent</code> object as argument and prints a message.
   * 
   * @param evt  the <code>FtpConnectedEvent</code> object reference.
   */
  public void connected(FtpConnectedEvent evt) {
    print(strings[46] + evt.getHostname());
  } // method

  /**
   * Ignores a <code>FtpConnectionLostEvent</code>.
   * 
   * @param evt  the <code>FtpConnectionLostEvent</code> object reference.
   */
  public void connectionLost(FtpConnectionLostEvent evt) {
  } // method

  /**
   * Receives a <code>FtpDisconnectedEvent</code> object as argument and prints a message.
   * 
   * @param evt  the <code>FtpDisconnectedEvent</code> object reference.
   */
  public void disconnected(FtpDisconnectedEvent evt) {
    print(strings[83] + evt.getHostname());
  } // method

  /**
   * Receives a <code>FtpDownloadEvent</code> object as argument and prints a message.
   * 
   * @param evt  the <code>FtpDownloadEvent</code> object reference.
   */
  public void download(FtpDownloadEvent evt) {
    print(strings[58] + evt.getFilename() + strings[24] + evt.getSize() + strings[23] + evt.getTime() + strings[26]);
  } // method

  /**
   * Ignores a <code>FtpProgressEvent</code>.
   * 
   * @param evt  the <code>FtpProgressEvent</code> object reference.
   */
  public void progress(FtpProgressEvent evt) {
  } // method

  /**
   * Ignores a <code>FtpListingEvent</code>.
   * 
   * @param evt  the <code>FtpListingEvent</code> object reference.
   */
  public void listing(FtpListingEvent evt) {
  } // method

  /**
   * Ignores a <code>FtpResponseEvent</code>.
   * 
   * @param evt  the <code>FtpResponseEvent</code> object reference.
   */
  public void responseReceived(FtpResponseEvent evt) {
  } // method

  /**
   * Receives a <code>FtpUploadEvent</code> object as argument and prints a message.
   * 
   * @param evt  the <code>FtpUploadEvent</code> object reference.
   */
  public void upload(FtpUploadEvent evt) {
    print(strings[25] + evt.getFilename() + strings[24] + evt.getSize() + strings[23] + evt.getTime() + strings[26]);
  } // method

  /**
   * Receives a <code>SftpConnectedEvent</code> object as argument and prints a message.
   * 
   * @param evt  the <code>SftpConnectedEvent</code> object reference.
   */
  public void connected(SftpConnectedEvent evt) {
    print(strings[46] + evt.getHostname());
  } // method

  /**
   * Receives a <code>SftpDeleteDirEvent</code> object as argument and prints a message.
   * 
   * @param evt  the <code>SftpDeleteDirEvent</code> object reference.
   */
  public void deleteDir(SftpDeleteDirEvent evt) {
    print(strings[57] + evt.getDirectory());
  } // method

  /**
   * Receives a <code>SftpDeleteFileEvent</code> object as argument and prints a message.
   * 
   * @param evt  the <code>SftpDeleteFileEvent</code> object reference.
   */
  public void deleteFile(SftpDeleteFileEvent evt) {
    print(strings[84] + evt.getFile());
  } // method

  /**
   * Receives a <code>SftpRenameFileEvent</code> object as argument and prints a message.
   * 
   * @param evt  the <code>SftpRenameFileEvent</code> object reference.
   */
  public void renameFile(SftpRenameFileEvent evt) {
    print(strings[6] + evt.getOldFile() + strings[5] + evt.getNewFile());
  } // method

  /**
   * Receives a <code>SftpCreateDirEvent</code> object as argument and prints a message.
   * 
   * @param evt  the <code>SftpCreateDirEvent</code> object reference.
   */
  public void createDir(SftpCreateDirEvent evt) {
    print(strings[60] + evt.getDirectory());
  } // method

  /**
   * Receives a <code>SftpChangeDirEvent</code> object as argument and prints a message.
   * 
   * @param evt  the <code>SftpChangeDirEvent</code> object reference.
   */
  public void changeDir(SftpChangeDirEvent evt) {
    print(strings[52] + evt.getDirectory());
  } // method

  /**
   * Ignores a <code>SftpListingEvent</code>.
   * 
   * @param evt  the <code>SftpListingEvent</code> object reference.
   */
  public void dirListing(SftpListingEvent evt) {
  } // method

  /**
   * Receives a <code>SftpDownloadEvent</code> object as argument and prints a message.
   * 
   * @param evt  the <code>SftpDownloadEvent</code> object reference.
   */
  public void download(SftpDownloadEvent evt) {
    print(strings[58] + evt.getFilename() + strings[24] + evt.getFilesize() + strings[23] + evt.getTime() + strings[26]);
  } // method

  /**
   * Receives a <code>SftpDisconnectedEvent</code> object as argument and prints a message.
   * 
   * @param evt  the <code>SftpDisconnectedEvent</code> object reference.
   */
  public void disconnected(SftpDisconnectedEvent evt) {
    print(strings[83] + evt.getHostname());
  } // method

  /**
   * Ignores a <code>SftpProgressEvent</code>.
   * 
   * @param evt  the <code>SftpProgressEvent</code> object reference.
   */
  public void progress(SftpProgressEvent evt) {
  } // method

  /**
   * Receives a <code>SftpUploadEvent</code> object as argument and prints a message.
   * 
   * @param evt  the <code>SftpUploadEvent</code> object reference.
   */
  public void upload(SftpUploadEvent evt) {
    print(strings[25] + evt.getFilename() + strings[24] + evt.getFilesize() + strings[23] + evt.getTime() + strings[26]);
  } // method

  /**
   * Returns the file containing the SSH private key.
   *
   * @return the file containing the SSH private key.
   */
  public String getKeyFile() {
    return keyFile;
  } // method

  /**
   * Sets the key file for key-based authentication.
   *
   * @param keyFile  the filename of the key file.
   * @throws FTCLException when the keyfile does not exist.
   */
  public void setKeyFile(String keyFile) throws FTCLException {
    File f = new File(keyFile);
    if(!f.exists())
      throw new FTCLException(strings[21] + f.getAbsolutePath() + strings[22]);

    this.keyFile = keyFile;
  } // method

  /**
   * Closes the debug stream unless it is the standard output.
   * 
   */
  public void close() {
    if(this.debugStream != System.out)
      this.debugStream.close();
  } // method


  /**
   * Returns the connection type name.
   * @return the connection type.
   */
  public String getConnectionType() {
    return connectionType;
  } // method

  /**
   * Sets the connection type name.
   *
   * @param connectionType  the connection type name.
   */
  public void setConnectionTypeName(String connectionType) {
    this.connectionType = connectionType;
  } // method

  private static char[] toScrambledChars(String str) {
    char[] arr = str.toCharArray();
    if (arr.length < 2) {
      arr[0] = (char) (arr[0] ^ 77);
    } // if

    return arr;
  } // method

  private static String unscramble(char[] arr) {
    char c, key;
    int i = 0, j = 0;

    for(int cnt = arr.length; cnt > i; i++) {
      c = arr[i];
      j = i % 5;
      key = (0 == j) ? (char) 48 : (1 == j) ? (char) 78 : (2 == j) ? (char) 88 : (3 == j) ? (char) 26 : (char) 77;
      arr[i] = (char) (c ^ key);
    } // for

    return new String(arr).intern();
  } // method

} // class
