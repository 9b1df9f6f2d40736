package com.elrorio.ant;

import com.elrorio.DeletionTracker;
import com.elrorio.FileCopiedEvent;
import com.elrorio.FileDeletedEvent;
import com.elrorio.FileMovedEvent;
import com.elrorio.FileOperationListener;
import com.elrorio.inet.config.ConnectionConfig;
import com.elrorio.inet.ftp2.ChangeDirEvent;
import com.elrorio.inet.ftp2.CommandSentEvent;
import com.elrorio.inet.ftp2.ConnectedEvent;
import com.elrorio.inet.ftp2.ConnectionLostEvent;
import com.elrorio.inet.ftp2.CreateDirEvent;
import com.elrorio.inet.ftp2.DeleteDirEvent;
import com.elrorio.inet.ftp2.DeleteFileEvent;
import com.elrorio.inet.ftp.DirListingEvent;
import com.elrorio.inet.ftp2.DisconnectedEvent;
import com.elrorio.inet.ftp2.DownloadRequest;
import com.elrorio.inet.ftp2.FtpClient;
import com.elrorio.inet.ftp2.FtpEventListener;
import com.elrorio.inet.ftp.ProgressEvent;
import com.elrorio.inet.ftp.RenameFileEvent;
import com.elrorio.inet.ftp.ResponseReceivedEvent;
import com.elrorio.inet.ftp2.UploadRequest;
import com.elrorio.inet.ftpclient.FtpSession;
import com.elrorio.inet.remote.RemoteFileClient;
import com.elrorio.inet.session.SessionChangeDirEvent;
import com.elrorio.inet.session.SessionConnectedEvent;
import com.elrorio.inet.session.SessionCreateDirEvent;
import com.elrorio.inet.session.SessionDeleteDirEvent;
import com.elrorio.inet.session.SessionDeleteFileEvent;
import com.elrorio.inet.session.SessionDirListingEvent;
import com.elrorio.inet.session.SessionDisconnectedEvent;
import com.elrorio.inet.session.SessionDownloadEvent;
import com.elrorio.inet.session.SessionListener;
import com.elrorio.inet.session.SessionProgressEvent;
import com.elrorio.inet.session.SessionRenameEvent;
import com.elrorio.inet.session.SessionUploadEvent;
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
 * The ScriptRunner class runs the commands parsed from a script file.
 * This class implements the <b>CommandVisitor</b> interface
 * and its <b>execute</b> methods so that it is
 * notified of the command objects that were parsed from the script file.
 */
public class ScriptRunner implements CommandVisitor, FileOperationListener, FtpEventListener,
        SessionListener {

    private Object client;
    private String host;
    private String user;
    private String password;
    private String localFile;
    private int port = -1;
    private int timeout = 60;
    private PrintStream output = System.out;
    private boolean verbose = true;
    private boolean passive = false;
    private String protocol = strings[40];
    private boolean resumeEnabled = true;
    private String transferType = strings[15];
    private File localDir = null;
    private String logFile;
    private Hashtable settings = new Hashtable();

    private DeletionTracker fileOps = new DeletionTracker();

    public ScriptRunner() {
        fileOps.setListener(this);
    }

    public void setSetting(String name, String value) {
        this.settings.put(name, value);
    }

    public String getSetting(String name) {
        return (String) settings.get(name);
    }

    private String resolve(String value) {
        return expandVariables(unquote(value));
    }

    public static String unquote(String s) {
        String newString = null;

        if (s != null) {
            if ((s.startsWith("") && s.endsWith("")) ||
                    (s.startsWith("") && s.endsWith(""))) {
                if (s.length() > 2) {
                    newString = s.substring(1, s.length() - 1);
                } else {
                    newString = "";
                }
            } else {
                newString = s;
            }
        }
        return newString;
    }

    public void createFtpClient() {
        FtpClient ftp = new FtpClient();
        ftp.addListener(this);
        ftp.setHost(host);
        ftp.setUser(user);
        ftp.setPassword(password);
        if (port != -1) {
            ftp.setPort(port);
        }
        ftp.setTimeout(timeout * 1000);
        ftp.setLoggingEnabled(verbose);
        ftp.setLogStream(output);

        if (localDir != null) {
            ftp.setLocalDirectory(localDir);
        }

        ftp.setResumeEnabled(resumeEnabled);
        client = ftp;
    }

    public void createSecureClient() {
        FtpSession ftp = new FtpSession();

        if (protocol.equals(strings[23]) || protocol.equals(strings[21])) {
            ftp.setSecurityMode(FtpSession.SECURITY_IMPLICIT_SSL);
        } else if (protocol.equals(strings[22])) {
            ftp.setSecurityMode(FtpSession.SECURITY_EXPLICIT_SSL);
        } else if (protocol.equals(strings[24])) {
            ftp.setSecurityMode(FtpSession.SECURITY_TLS);
        }
        ftp.addListener(this);
        ftp.setHost(host);
        ftp.setUser(user);
        ftp.setPassword(password);
        if (port != -1) {
            ftp.setPort(port);
        }
        ftp.setTimeout(timeout * 1000);
        ftp.setLoggingEnabled(verbose);
        ftp.setLogStream(output);

        if (localDir != null) {
            ftp.setLocalDirectory(localDir);
        }

        ftp.setResumeEnabled(resumeEnabled);
        client = ftp;
    }

    public void createProxyClient() {
        ConnectionConfig config = new ConnectionConfig(host, user, password);

        if (localFile != null) {
            config.setLocalFile(new File(localFile));
        }

        if (this.port != -1) {
            config.setPort(port);
        }

        RemoteFileClient proxy = new RemoteFileClient(config);

        proxy.addListener(this);
        proxy.setConnectionTimeout(timeout * 1000);
        proxy.setLoggingEnabled(verbose);
        proxy.setLogStream(output);

        if (localDir != null) {
            proxy.setLocalDirectory(localDir);
        }

        client = proxy;
    }

    public void createClient() {
        client = null;
        if (protocol.startsWith(strings[60])) {
            createProxyClient();
        } else if (protocol.startsWith(strings[23])) {
            createSecureClient();
        } else {
            createFtpClient();
        }
    }


    public Object execute(ParseNode parseNode, Object param) {
        return null;
    }

    public Object execute(EmptyCommand command, Object param) {
        return null;
    }

    public Object execute(RemarkCommand command, Object param) {
        return null;
    }

    public Object execute(ExecCommand command, Object param) throws LoadException {
        String property = System.getProperty(strings[9]).toLowerCase();
        String cmdFile = resolve(command.getCommand());
        if (property.startsWith(strings[7]) && !cmdFile.startsWith(strings[8])) {
            cmdFile = strings[5] + cmdFile;
        }
        Runtime r = Runtime.getRuntime();
        Process p = null;
        int result = -1;
        try {
            p = r.exec(cmdFile);
            p.waitFor();
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            BufferedReader err = new BufferedReader(new InputStreamReader(p.getErrorStream()));
            String s = in.readLine();
            while (s != null) {
                log(s);
                s = in.readLine();
            }
            s = err.readLine();
            while (s != null) {
                log(s);
                s = err.readLine();
            }
            result = p.exitValue();
        } catch (Exception ex) {
            throw new LoadException(strings[6] +
                    command.getCommand() + strings[10] + ex.getMessage(), ex);
        }

        return null;
    }

    public Object execute(CopyFileCommand command, Object param)
            throws LoadException {

        File source = new File(resolve(command.getSource()));
        File target = new File(resolve(command.getTarget()));

        try {
            fileOps.copyFile(source, target);
        } catch (Exception ex) {
            throw new LoadException(strings[42] + source +
                    strings[11] + ex.getMessage(), ex);
        }

        return null;
    }

    public Object execute(MoveFileCommand command, Object param)
            throws LoadException {

        File source = new File(resolve(command.getSource()));
        File target = new File(resolve(command.getTarget()));

        try {
            fileOps.moveFile(source, target);
        } catch (Exception ex) {
            throw new LoadException(strings[66] + source +
                    strings[11] + ex.getMessage(), ex);
        }

        return null;
    }

    public Object execute(SetRemoteOptionCommand command, Object param)
            throws LoadException {

        String option = resolve(command.getOption());

        try {
            if (client instanceof FtpClient) {
                ((FtpClient) client).setOption(option);
            }
            if (client instanceof RemoteFileClient) {
                log(strings[55]);
            }
            if (client instanceof FtpSession) {
                ((FtpSession) client).setOption(option);
            }
        } catch (Exception ex) {
            throw new LoadException(strings[54] + option +
                    strings[11] + ex.getMessage(), ex);
        }

        return null;
    }

    public Object execute(PrintCommand command, Object param)
            throws LoadException {

        try {
            log(resolve(command.getText()));
        } catch (Exception ex) {
            throw new LoadException(ex.getMessage(), ex);
        }

        return null;
    }

    public Object execute(DefineVariableCommand command, Object param)
            throws LoadException {

        try {
            this.setSetting(command.getName(), command.getValue());
        } catch (Exception ex) {
            throw new LoadException(ex.getMessage(), ex);
        }
        return null;
    }

    public Object execute(SetVariableCommand command, Object param)
            throws LoadException {

        try {
            this.setSetting(command.getName(), command.getValue());
        } catch (Exception ex) {
            throw new LoadException(ex.getMessage(), ex);
        }
        return null;
    }


    public Object execute(PromptCommand command, Object param)
            throws LoadException {

        try {
            String name = command.getName();
            String prompt = resolve(command.getPrompt());
            BufferedReader bIn = new BufferedReader(new InputStreamReader(System.in));
            System.out.print(prompt);
            String value = bIn.readLine();
            this.applySetting(name, value);
        } catch (Exception ex) {
            throw new LoadException(ex.getMessage(), ex);
        }

        return null;
    }

    public Object execute(PasswordPromptCommand command, Object param)
            throws LoadException {

        try {
            String name = command.getName();
            String prompt = resolve(command.getPrompt());
            PasswordField pf = new PasswordField();
            this.applySetting(name, String.valueOf(PasswordField.getPassword(System.in, prompt)));
        } catch (Exception ex) {
            throw new LoadException(ex.getMessage(), ex);
        }
        return null;
    }

    public Object execute(SetOptionCommand command, Object param)
            throws LoadException {

        try {
            applySetting(command.getName(), resolve(command.getValue()));
        } catch (Exception ex) {
            throw new LoadException(ex.getMessage(), ex);
        }

        return null;
    }

    private void applySetting(String name, String value) throws LoadException {

        if (name.equals(strings[71])) {
            setHost(value);
        } else if (name.equals(strings[69])) {
            setUser(value);
        } else if (name.equals(strings[72])) {
            setPassword(value);
        } else if (name.equals(strings[75])) {
            setLogFile(value);
        } else if (name.equals(strings[73])) {
            setLocalFile(value);
        } else if (name.equals(strings[74])) {
            setLineEnding(value);
        } else if (name.equals(strings[70])) {
            setProtocol(value);
            if (value.startsWith(strings[23]) || value.startsWith(strings[60])) {
                setPassive(true);
            } else {
                setPassive(false);
            }
        } else {
            //**See if it is an integer setting
            try {
                applyIntSetting(name, Integer.parseInt(value));
            } catch (Exception ex) {
                //**Not an integer setting
            }
            //**See if it is a Boolean value setting
            if (value.equals(strings[35]) || value.equals(strings[34])) {
                applyBooleanSetting(name, new Boolean(value).booleanValue());
            }
        }
        //**Always keep the value as a setting as well
        this.setSetting(name, value);
    }

    private void applyBooleanSetting(String name, boolean b) throws LoadException {
        if (name.equals(strings[59])) {
            setPassive(b);
            setProtocol(strings[60]);
        } else if (name.equals(strings[58])) {
            setVerbose(b);
        } else if (name.equals(strings[61])) {
            setResumeEnabled(b);
        }
        //**Always keep the value as a setting as well
        this.setSetting(name, new Boolean(b).toString());
    }

    public void applyIntSetting(String name, int value) {
        if (name.equals(strings[39])) {
            setPort(value);
        } else if (name.equals(strings[38])) {
            setTimeout(value);
        }
        //**Always keep the value as a setting as well
        this.setSetting(name, Integer.toString(value));
    }

    public Object execute(ConfigureCommand command, Object param)
            throws LoadException {

        String name = command.getName();
        String value = resolve(command.getValue());
        try {
            //**See if it is a boolean setting
            if (isBooleanString(value)) {
                applyBooleanSetting(name, new Boolean(value).booleanValue());
            } else if (isInteger(value)) {
                applyIntSetting(name, Integer.parseInt(value));
            } else {
                applySetting(name, value);
            }
        } catch (Exception ex) {
            throw new LoadException(ex.getMessage(), ex);
        }

        return null;
    }

    private boolean isInteger(String value) {
        boolean isInteger = true;

        try {
            int i = Integer.parseInt(value);
        } catch (Exception ex) {
            isInteger = false;
        }

        return isInteger;
    }

    private boolean isBooleanString(String value) {
        if (value != null &&
                (value.equals(strings[35]) || value.equals(strings[34]))) {
            return true;
        }
        return false;
    }

    public Object execute(SetAccountCommand command, Object param)
            throws LoadException {

        String account = resolve(command.getAccount());
        try {
            if (client instanceof FtpClient) {
                ((FtpClient) client).setAccount(account);
            }
            if (client instanceof RemoteFileClient) {
                ((RemoteFileClient) client).changeRemoteDirectory(account);
            }
            if (client instanceof FtpSession) {
                ((FtpSession) client).setAccount(account);
            }
        } catch (Exception ex) {
            throw new LoadException(strings[57] + account +
                    strings[11] + ex.getMessage(), ex);
        }

        return null;
    }


    public Object execute(SetLocalDirCommand command, Object param)
            throws LoadException {

        localDir = new File(resolve(command.getDirectory()));
        try {
            if (client instanceof FtpClient) {
                ((FtpClient) client).setLocalDirectory(localDir);
            }
            if (client instanceof RemoteFileClient) {
                ((RemoteFileClient) client).setLocalDirectory(localDir);
            }
            if (client instanceof FtpSession) {
                ((FtpSession) client).setLocalDirectory(localDir);
            }
        } catch (Exception ex) {
            throw new LoadException(ex.getMessage(), ex);
        }

        return null;
    }


    public Object execute(ConnectCommand command, Object param)
            throws LoadException {

        createClient();

        try {
            if (client instanceof FtpClient) {
                ((FtpClient) client).connect();
            }
            if (client instanceof RemoteFileClient) {
                ((RemoteFileClient) client).connect();
            }
            if (client instanceof FtpSession) {
                ((FtpSession) client).connect();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new LoadException(strings[1] + ex.getMessage(), ex);
        }

        return null;
    }


    public Object execute(DisconnectCommand command, Object param)
            throws LoadException {

        try {
            if (client instanceof FtpClient) {
                ((FtpClient) client).disconnect();
            }
            if (client instanceof RemoteFileClient) {
                ((RemoteFileClient) client).disconnect();
            }
            if (client instanceof FtpSession) {
                ((FtpSession) client).disconnect();
            }
        } catch (Exception ex) {
            throw new LoadException(strings[53] + ex.getMessage(), ex);
        }

        return null;
    }


    public Object execute(SetRemoteDirCommand command, Object param)
            throws LoadException {

        String remoteDir = resolve(command.getDirectory());
        try {
            if (client instanceof FtpClient) {
                ((FtpClient) client).changeDirectory(remoteDir);
            }
            if (client instanceof RemoteFileClient) {
                ((RemoteFileClient) client).deleteRemoteFile(remoteDir);
            }
            if (client instanceof FtpSession) {
                ((FtpSession) client).changeDirectory(remoteDir);
            }
        } catch (Exception ex) {
            throw new LoadException(strings[12] + remoteDir +
                    strings[11] + ex.getMessage(), ex);
        }

        return null;
    }

    public Object execute(EnableFeatureCommand command, Object param)
            throws LoadException {

        String feature = resolve(command.getFeature());

        try {
            if (client instanceof FtpClient) {
                ((FtpClient) client).setFeature(feature, true);
            }
            if (client instanceof RemoteFileClient) {
                ((RemoteFileClient) client).removeRemoteEntry(feature, true);
            }
            if (client instanceof FtpSession) {
                ((FtpSession) client).setFeature(feature, true);
            }
        } catch (Exception ex) {
            throw new LoadException(strings[63] + feature + strings[11] +
                    ex.getMessage(), ex);
        }
        return null;
    }

    public Object execute(ReplaceFileCommand command, Object param)
            throws LoadException {

        File f = null;
        String file = resolve(command.getFileName());

        try {
            if (localDir != null) {
                f = new File(localDir, file);
                if (f.exists()) {
                    fileOps.deleteFile(f);
                } else {
                    f = new File(file);
                    if (f.exists()) {
                        fileOps.deleteFile(f);
                    } else {
                        fileOps.track(localDir, file);
                    }
                }
            } else {
                f = new File(file);
                if (f.exists()) {
                    fileOps.deleteFile(f);
                } else {
                    fileOps.track(null, file);
                }
            }

        } catch (Exception ex) {
            throw new LoadException(strings[80] + f.getAbsolutePath() +
                    strings[11] + ex.getMessage(), ex);
        }

        return null;
    }

    public Object execute(DeleteLocalFileCommand command, Object param)
            throws LoadException {

        String file = resolve(command.getFileName());
        File f = null;

        try {
            if (localDir != null) {
                f = new File(localDir, file);
                if (f.exists()) {
                    fileOps.deleteFile(f);
                } else {
                    f = new File(file);
                    fileOps.deleteFile(f);
                }
            } else {
                f = new File(file);
                fileOps.deleteFile(f);
            }

        } catch (IOException ex) {
            throw new LoadException(strings[32] + f +
                    strings[11] + ex.getMessage(), ex);
        }

        return null;
    }

    public Object execute(SetRemoteNameCommand command, Object param)
            throws LoadException {

        String name = resolve(command.getName());
        try {
            if (client instanceof FtpClient) {
                ((FtpClient) client).setRemoteName(name);
            }
            if (client instanceof RemoteFileClient) {
                ((RemoteFileClient) client).downloadRemoteFile(name);
            }
            if (client instanceof FtpSession) {
                ((FtpSession) client).setRemoteName(name);
            }
        } catch (Exception ex) {
            throw new LoadException(strings[30] + name +
                    strings[11] + ex.getMessage(), ex);
        }

        return null;
    }

    public Object execute(SetEncodingCommand command, Object param)
            throws LoadException {

        String encoding = resolve(command.getEncoding());
        try {
            if (client instanceof FtpClient) {
                ((FtpClient) client).setEncoding(encoding);
            }
            if (client instanceof RemoteFileClient) {
                ((RemoteFileClient) client).downloadRemoteTree(encoding);
            }
            if (client instanceof FtpSession) {
                ((FtpSession) client).setEncoding(encoding);
            }
        } catch (Exception ex) {
            throw new LoadException(strings[41] + encoding +
                    strings[11] + ex.getMessage(), ex);
        }

        return null;
    }

    public Object execute(SetPathCommand command, Object param)
            throws LoadException {

        String path = resolve(command.getPath());
        try {
            if (client instanceof FtpClient) {
                ((FtpClient) client).setPath(path);
            }
            if (client instanceof RemoteFileClient) {
                ((RemoteFileClient) client).downloadRemoteFilesIn(path);
            }
            if (client instanceof FtpSession) {
                ((FtpSession) client).setPath(path);
            }
        } catch (Exception ex) {
            throw new LoadException(strings[56] + ex.getMessage(), ex);
        }

        return null;
    }

    public Object execute(UploadFileCommand command, Object param)
            throws LoadException {

        String fileName = resolve(command.getFileName());
        String remoteName = resolve(command.getRemoteName());
        try {
            if (client instanceof FtpClient) {
                FtpClient ftp = (FtpClient) client;
                File f;
                if (localDir != null) {
                    f = new File(localDir, fileName);
                    if (!f.exists()) {
                        f = new File(fileName);
                    }
                } else {
                    f = new File(fileName);
                }
                if (remoteName == null || remoteName.trim().length() == 0) {
                    ftp.upload(f, true);
                } else {
                    ftp.upload(f, remoteName, true);
                }
            } else if (client instanceof RemoteFileClient) {
                RemoteFileClient proxy = (RemoteFileClient) client;
                File f;
                if (localDir != null) {
                    f = new File(localDir, fileName);
                    if (!f.exists()) {
                        f = new File(fileName);
                    }
                } else {
                    f = new File(fileName);
                }
                if (remoteName == null || remoteName.trim().length() == 0) {
                    proxy.upload(f, true);
                } else {
                    proxy.upload(f, remoteName, true);
                }
            } else {
                if (!(client instanceof FtpSession)) {
                    throw new LoadException(strings[89]);
                }
                FtpSession session = (FtpSession) client;
                File f;
                if (localDir != null) {
                    f = new File(localDir, fileName);
                    if (!f.exists()) {
                        f = new File(fileName);
                    }
                } else {
                    f = new File(fileName);
                }
                if (remoteName == null || remoteName.trim().length() == 0) {
                    session.upload(f, true);
                } else {
                    session.upload(f, remoteName, true);
                }
            }
        } catch (Exception ex) {
            throw new LoadException(strings[90] + fileName +
                    strings[11] + ex.getMessage(), ex);
        }

        return null;
    }

    public Object execute(SendFileCommand command, Object param)
            throws LoadException {

        String fileName = resolve(command.getFileName());
        String remoteName = resolve(command.getRemoteName());
        File f = null;
        try {
            if (client instanceof FtpClient) {
                FtpClient ftp = (FtpClient) client;
                if (localDir != null) {
                    f = new File(localDir, fileName);
                    if (!f.exists()) {
                        f = new File(fileName);
                    }
                } else {
                    f = new File(fileName);
                }
                if (remoteName == null || remoteName.trim().length() == 0) {
                    ftp.send(f);
                } else {
                    ftp.send(f, remoteName);
                }
            } else if (client instanceof RemoteFileClient) {
                RemoteFileClient proxy = (RemoteFileClient) client;
                if (localDir != null) {
                    f = new File(localDir, fileName);
                    if (!f.exists()) {
                        f = new File(fileName);
                    }
                } else {
                    f = new File(fileName);
                }
                if (remoteName == null || remoteName.trim().length() == 0) {
                    proxy.send(f);
                } else {
                    proxy.send(f, remoteName);
                }
            } else {
                if (!(client instanceof FtpSession)) {
                    throw new LoadException(strings[37]);
                }
                FtpSession session = (FtpSession) client;
                if (localDir != null) {
                    f = new File(localDir, fileName);
                    if (!f.exists()) {
                        f = new File(fileName);
                    }
                } else {
                    f = new File(fileName);
                }
                if (remoteName == null || remoteName.trim().length() == 0) {
                    session.send(f);
                } else {
                    session.send(f, remoteName);
                }
            }
        } catch (Exception ex) {
            throw new LoadException(strings[36] + (f != null ? f.getAbsolutePath() : fileName) +
                    strings[11] + ex.getMessage(), ex);
        }

        return null;
    }

    public Object execute(SendLocalFileCommand command, Object param)
            throws LoadException {

        String fileName = resolve(command.getFileName());
        File f = null;
        try {
            if (client instanceof FtpClient) {
                FtpClient ftp = (FtpClient) client;
                if (localDir != null) {
                    f = new File(localDir, fileName);
                    if (!f.exists()) {
                        f = new File(fileName);
                    }
                } else {
                    f = new File(fileName);
                }
                ftp.send(f);
            } else if (client instanceof RemoteFileClient) {
                RemoteFileClient proxy = (RemoteFileClient) client;
                if (localDir != null) {
                    f = new File(localDir, fileName);
                    if (!f.exists()) {
                        f = new File(fileName);
                    }
                } else {
                    f = new File(fileName);
                }
                proxy.sendFile(f);
            } else {
                if (!(client instanceof FtpSession)) {
                    throw new LoadException(strings[68]);
                }
                FtpSession session = (FtpSession) client;
                if (localDir != null) {
                    f = new File(localDir, fileName);
                    if (!f.exists()) {
                        f = new File(fileName);
                    }
                } else {
                    f = new File(fileName);
                }
                session.sendFile(f);
            }
        } catch (Exception ex) {
            throw new LoadException(strings[67] + (f != null ? f.getAbsolutePath() : fileName) +
                    strings[11] + ex.getMessage(), ex);
        }

        return null;
    }

    public Object execute(ChangeRemoteDirCommand command, Object param)
            throws LoadException {

        String dir = resolve(command.getDirectory());
        try {
            if (client instanceof FtpClient) {
                ((FtpClient) client).changeRemoteDirectory(dir);
            } else if (client instanceof RemoteFileClient) {
                ((RemoteFileClient) client).uploadRemoteDirectoryFiles(dir);
            } else if (client instanceof FtpSession) {
                ((FtpSession) client).changeRemoteDirectory(dir);
            } else {
                throw new LoadException(strings[77]);
            }
        } catch (Exception ex) {
            throw new LoadException(strings[76] + ex.getMessage(), ex);
        }

        return null;
    }

    public Object execute(SetTransferTypeCommand command, Object param)
            throws LoadException {

        transferType = resolve(command.getType());

        try {
            if (client != null) {
                if (client instanceof FtpClient) {
                    if (transferType.equals(strings[13])) {
                        ((FtpClient) client).useBinaryMode();
                    }
                    if (transferType.equals(strings[15])) {
                        ((FtpClient) client).useAsciiMode();
                    }
                }
                if (client instanceof RemoteFileClient) {
                    if (transferType.equals(strings[13])) {
                        ((RemoteFileClient) client).useBinaryMode();
                    }
                    if (transferType.equals(strings[15])) {
                        ((RemoteFileClient) client).useAsciiMode();
                    }
                }
                if (client instanceof FtpSession) {
                    if (transferType.equals(strings[13])) {
                        ((FtpSession) client).useBinaryMode();
                    }
                    if (transferType.equals(strings[15])) {
                        ((FtpSession) client).useAsciiMode();
                    }
                }
            }
        } catch (Exception ex) {
            throw new LoadException(strings[14] + ex.getMessage(), ex);
        }

        return null;
    }

    public Object execute(RenameFileCommand command, Object param)
            throws LoadException {

        File oldFile = null;
        File newFile = null;
        String oldName = resolve(command.getOldName());
        String newName = resolve(command.getNewName());

        boolean result = false;
        try {
            if (localDir != null) {
                oldFile = new File(localDir, oldName);
                newFile = new File(localDir, newName);
                if (oldFile.exists()) {
                    result = oldFile.renameTo(newFile);
                } else {
                    oldFile = new File(oldName);
                    newFile = new File(newName);
                    result = oldFile.renameTo(new File(newName));
                }
            } else {
                oldFile = new File(oldName);
                result = oldFile.renameTo(new File(newName));
            }
        } catch (Exception ex) {
            throw new LoadException(strings[46] + oldFile.getAbsolutePath() +
                    strings[11] + ex.getMessage(), ex);
        }

        if (!result) {
            throw new LoadException(strings[47] + oldName +
                    strings[45] + newName);
        }

        return null;
    }

    public Object execute(CopyRemoteFileCommand command, Object param)
            throws LoadException {

        String oldName = resolve(command.getSource());
        String newName = resolve(command.getTarget());
        try {
            if (client instanceof FtpClient) {
                ((FtpClient) client).copyRemoteFile(oldName, newName);
            }
            if (client instanceof RemoteFileClient) {
                ((RemoteFileClient) client).renameRemote(oldName, newName);
            }
            if (client instanceof FtpSession) {
                ((FtpSession) client).copyRemoteFile(oldName, newName);
            }
        } catch (Exception ex) {
            throw new LoadException(strings[62] + oldName +
                    strings[11] + ex.getMessage(), ex);
        }

        return null;
    }

    public Object execute(GetDirectoryCommand command, Object param)
            throws LoadException {

        String directory = resolve(command.getDirectory());
        String dirList = null;

        try {
            if (client instanceof FtpClient) {
                if (directory != null) {
                    dirList = ((FtpClient) client).getRemoteDirectory(directory);
                } else {
                    dirList = ((FtpClient) client).getRemoteDirectory(directory);
                }
            } else if (client instanceof RemoteFileClient) {
                if (directory != null) {
                    dirList = ((RemoteFileClient) client).listRemoteAsTextIn(directory);
                } else {
                    dirList = ((RemoteFileClient) client).listRemoteAsText();
                }
            } else if (client instanceof FtpSession) {
                if (directory != null) {
                    dirList = ((FtpSession) client).getRemoteDirectory(directory);
                } else {
                    dirList = ((FtpSession) client).getDirectoryListing();
                }
            }
        } catch (Exception ex) {
            throw new LoadException(strings[78] + ex.getMessage(), ex);
        }

        log(dirList);

        return null;
    }

    public Object execute(SleepCommand command, Object param) throws LoadException {

        int length = command.getSeconds();
        try {
            Thread.sleep(length * 1000);
        } catch (InterruptedException ex) {
            // ignore
        }

        return null;
    }

    /**
     * The verbose setting.
     */
    public boolean isVerbose() {
        return verbose;
    }

    /**
     * The host name.
     */
    public String getHost() {
        return host;
    }


    public File getLocalDir() {
        return localDir;
    }

    public String getLogFile() {
        return logFile;
    }

    public String getTransferType() {
        return transferType;
    }

    public boolean isResumeEnabled() {
        return resumeEnabled;
    }

    public String getPassword() {
        return password;
    }

    public int getPort() {
        return port;
    }

    public boolean isPassive() {
        return passive;
    }

    public String getUser() {
        return user;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
        if (client != null) {
            try {
                if (client instanceof FtpClient) {
                    ((FtpClient) client).setLoggingEnabled(verbose);
                }
                if (client instanceof RemoteFileClient) {
                    ((RemoteFileClient) client).setLoggingEnabled(verbose);
                }
                if (client instanceof FtpSession) {
                    ((FtpSession) client).setLoggingEnabled(verbose);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Set the host name to the specified string.
     */
    public void setHost(String host) {
        this.host = host;
    }


    public void setLineEnding(String s) {
        if (client instanceof RemoteFileClient) {
            if (s.equals(strings[26])) {
                ((RemoteFileClient) client).setEncoding(strings[25]);
            }
            if (s.equals(strings[27])) {
                ((RemoteFileClient) client).setEncoding("\r");
            }
            if (s.equals(strings[28])) {
                ((RemoteFileClient) client).setEncoding("\n");
            }
        }
    }

    public void setLocalDir(File localDir) {
        this.localDir = localDir;
    }

    public void setLogFile(String file) throws LoadException {
        this.logFile = file;
        File f = new File(logFile);
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(new File(logFile));
        } catch (FileNotFoundException fne) {
            if (!f.mkdirs()) {
                throw new LoadException(strings[49] + f.getAbsolutePath());
            }
        } catch (IOException ex) {
            throw new LoadException(strings[49] + f.getAbsolutePath());
        }

        setOutput(new PrintStream(fout));
    }

    public void setOutput(PrintStream out) {
        this.output = out;
        if (client != null) {
            if (client instanceof FtpClient) {
                ((FtpClient) client).setLogStream(output);
            }
            if (client instanceof RemoteFileClient) {
                ((RemoteFileClient) client).setLogStream(output);
            }
            if (client instanceof FtpSession) {
                ((FtpSession) client).setLogStream(output);
            }
        }
    }

    public void setTransferType(String type) {
        this.transferType = type;
    }

    public void setResumeEnabled(boolean resumeEnabled) {
        this.resumeEnabled = resumeEnabled;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The protocol to use.
     */
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setPort(int port) {
        this.port = port;
    }


    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setPassive(boolean passive) throws LoadException {
        if (passive) {
            String property = System.getProperty(strings[88]);
            if (property.startsWith(strings[86]) ||
                    property.startsWith(strings[85]) ||
                    property.startsWith(strings[82]) ||
                    property.startsWith(strings[87]) ||
                    property.startsWith(strings[81])) {
                throw new LoadException(strings[84] + property + strings[83]);
            }
        }
        this.passive = passive;
    }

    /**
     * Set the user name to the specified string.
     */
    public void setUser(String user) {
        this.user = user;
    }

    public void setLocalFile(String localFile) throws LoadException {
        File f = new File(localFile);
        if (f.exists()) {
            this.localFile = localFile;
        } else {
            throw new LoadException(strings[43] + f.getAbsolutePath() + strings[44]);
        }
    }

    public void closeOutput() {
        if (output != System.out) {
            output.close();
        }
    }

    public String getProtocol() {
        return protocol;
    }

    /**
     * Expands the input string. Variable references in the input are
     * replaced with the values of the matching settings, and the result
     * is unescaped.
     *
     * @param input The string input.
     * @return String The resolved output string.
     */
    public String expandVariables(String input) {

        String output = null;

        if (input != null) {
            StringBuffer sb = new StringBuffer();

            int i = input.indexOf(strings[0]);
            int j = input.indexOf("",
                    input.indexOf(strings[0]));

            if (i != -1 && j != -1) {
                sb.append(input.substring(0, i));
                sb.append(
                        this.getSetting(input.substring(i + 2, j)));
                sb.append(input.substring(j + 1));
                output = expandVariables(sb.toString());
            } else {
                sb.append(input);
                output = unescape(sb.toString());
            }
        }
        return output;
    }

    public static String unescape(String input) {
        char escapeChar = '\\';
        StringBuffer buffer = new StringBuffer(input.length());

        try {
            for (int i = 0; i < input.length(); i++) {
                input.charAt(i);
                if (input.charAt(i) == escapeChar
                        && input.charAt(i + 1) == '"') {
                    buffer.append("");
                    i++;
                } else if (input.charAt(i) == escapeChar
                        && input.charAt(i + 1) == 'r') {
                    buffer.append("\r");
                    i++;
                } else if (input.charAt(i) == escapeChar
                        && input.charAt(i + 1) == 'n') {
                    buffer.append("\n");
                    i++;
                } else if (input.charAt(i) == escapeChar
                        && input.charAt(i + 1) == 't') {
                    buffer.append("\t");
                    i++;
                } else if (input.charAt(i) == escapeChar
                        && input.charAt(i + 1) == escapeChar) {
                    buffer.append("");
                    i++;
                } else {
                    buffer.append(input.charAt(i));
                }
            }
        } catch (Exception ex) {
        }

        return buffer.toString();
    }

    public void log(String message) {
        if (verbose) {
            output.println(message);
        }
    }

    public void fileCopied(FileCopiedEvent event) {
        log(strings[64] + event.getSource() + strings[51] +
                event.getTarget());
    }

    public void fileDeleted(FileDeletedEvent event) {
        log(strings[4] + event.getFile());
    }

    public void fileMoved(FileMovedEvent event) {
        log(strings[50] + event.getSource() + strings[51] +
                event.getTarget());
    }

    public void deleteDir(DeleteDirEvent event) {
        log(strings[48] + event.getParentPath());
    }

    public void deleteFile(DeleteFileEvent event) {
        log(strings[3] + event.getParentPath());
    }

    public void renameFile(RenameFileEvent event) {
        log(strings[79] + event.getOldPath() +
                strings[51] + event.getNewPath());
    }

    public void createDir(CreateDirEvent event) {
        log(strings[31] + event.getParentPath());
    }

    public void changeDir(ChangeDirEvent event) {
        log(strings[16] + event.getDirectory());
    }

    public void commandSent(CommandSentEvent event) {
    }

    public void connected(ConnectedEvent event) {
        log(strings[33] + event.getAddress());
    }

    public void connectionLost(ConnectionLostEvent event) {
    }

    public void disconnected(DisconnectedEvent event) {
        log(strings[2] + event.getDescription());
    }

    public void download(DownloadRequest event) {
        log(strings[19] + event.getRemoteName() +
                strings[20] + event.getLocalName() +
                strings[17] + event.getSize() +
                strings[18]);
    }

    public void progress(ProgressEvent event) {
    }

    public void listing(DirListingEvent event) {
    }

    public void responseReceived(ResponseReceivedEvent event) {
    }

    public void upload(UploadRequest event) {
        log(strings[29] + event.getLocalName() +
                strings[20] + event.getRemoteName() +
                strings[17] + event.getSize() +
                strings[18]);
    }

    //------------------------------------------------------
    //**Session event handlers
    //------------------------------------------------------
    public void connected(SessionConnectedEvent event) {
        log(strings[33] + event.getAddress());
    }

    public void deleteDir(SessionDeleteDirEvent event) {
        log(strings[48] + event.getDirName());
    }

    public void deleteFile(SessionDeleteFileEvent event) {
        log(strings[3] + event.getFileName());
    }

    public void renameFile(SessionRenameEvent event) {
        log(strings[52] + event.getOldPath() +
                strings[51] + event.getNewPath());
    }

    public void createDir(SessionCreateDirEvent event) {
        log(strings[65] + event.getParentPath());
    }

    public void changeDir(SessionChangeDirEvent event) {
        log(strings[16] + event.getDirectory());
    }

    public void dirListing(SessionDirListingEvent event) {
    }

    public void download(SessionDownloadEvent event) {
        log(strings[19] + event.getRemoteName() +
                strings[20] + event.getLocalName() +
                strings[17] + event.getSize() +
                strings[18]);
    }

    public void disconnected(SessionDisconnectedEvent event) {
        log(strings[2] + event.getDescription());
    }

    public void progress(SessionProgressEvent event) {
    }

    public void upload(SessionUploadEvent event) {
        log(strings[29] + event.getLocalName() +
                strings[20] + event.getRemoteName() +
                strings[17] + event.getSize() +
                strings[18]);
    }

    public String getLocalFile() {
        return localFile;
    }

    private static char[] stringToChars(String src) {
        char[] c = src.toCharArray();
        if (c.length < 2) {
            c[0] ^= 41;
        }
        return c;
    }

    private static String decrypt(char[] pc) {
        char[] pc2 = pc;
        for (int ll = pc2.length, l = 0; l < ll; l++) {
            pc2[l] ^= (l % 5) == 0 ? 116 : ((l % 5) == 1 ? 7 : ((l % 5) == 2 ? 94 : ((l % 5) == 3 ? 12 : 41)));
        }
        return (new String(pc2)).intern();
    }

    private static final String strings[] = new String[]
            {
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")), decrypt(stringToChars("")),
                    decrypt(stringToChars("")),
            };
}
