package com.elrorio.ftcl;

import java.io.File;
import java.util.Vector;

import org.apache.tools.ant.Task;

/**
 * The <code>FileTransferAgentTask</code> class is used in Ant builds to
 * perform FTP operations as defined in an FTCL script.
 * 
 */
public class FileTransferAgentTask
    extends Task
{
    // The name of the script file.
    private String scriptFile;
    // The hostname of the server.
    private String hostname;
    // The user login id.
    private String username;
    // The password.
    private String password;
    // The security.
    private boolean secure;
    // Private key file path.
    private String keyFile;
    // Log file path.
    private String logFile;
    // Debug flag.
    private boolean debug = true;

    private static final String[] strings = new String[]
    {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
    };


public void execute()
{
    Vector cmdParams = new Vector();

    if (scriptFile != null)
    {
        if (!new File(scriptFile).exists())
            throw new RuntimeException(strings[3] + scriptFile + strings[9]);

        cmdParams.add(strings[8]);
        cmdParams.add(scriptFile);
    }
    else
        throw new RuntimeException(strings[11]);

    if (hostname != null)
    {
        cmdParams.add(strings[4]);
        cmdParams.add(hostname);
    }
    if (username != null)
    {
        cmdParams.add(strings[7]);
        cmdParams.add(username);
    }
    if (password != null)
    {
        cmdParams.add(strings[5]);
        cmdParams.add(password);
    }
    if (secure)
    {
        cmdParams.add(strings[6]);
        cmdParams.add(strings[1]);
    }
    if (keyFile != null)
    {
        cmdParams.add(strings[10]);
        cmdParams.add(keyFile);
    }
    if (logFile != null)
    {
        cmdParams.add(strings[2]);
        cmdParams.add(logFile);
    }

    String[] cmdParamsArray = new String[cmdParams.size()];
    for(int i = 0; i < cmdParamsArray.length; ++i)
        cmdParamsArray[i] = (String)cmdParams.get(i);

    try
    {
        FTCL.main(cmdParamsArray);
    }
    catch(Exception ex)
    {
        throw new RuntimeException(ex.getMessage());
    }
}
/**
 * This is the script to be executed.
 */
public void setScriptFile(String scriptFile)
{
    this.scriptFile = scriptFile;
}

public String getScriptFile()
{
    return scriptFile;
}

public boolean isDebug()
{
    return debug;
}

public String getHostname()
{
    return hostname;
}

public String getKeyFile()
{
    return keyFile;
}

public String getLogFile()
{
    return logFile;
}

public String getPassword()
{
    return password;
}

public boolean isSecure()
{
    return secure;
}

public String getUsername()
{
    return username;
}

public void setDebug(boolean debugOn)
{
    debug = debugOn;
}

public void setHostname(String hostnameValue)
{
    hostname = hostnameValue;
}

public void setKeyFile(String keyFileValue)
{
    keyFile = keyFileValue;
}

public void setLogFile(String logFileValue)
{
    logFile = logFileValue;
}

public void setPassword(String passwordValue)
{
    password = passwordValue;
}

public void setSecure(boolean secureValue)
{
    secure = secureValue;
}

public void setUsername(String usernameValue)
{
    username = usernameValue;
}

/**
 * Runs the task outside of an Ant build with a fixed script file.
 */
public static void main(String[] args)
{
    FileTransferAgentTask t = new FileTransferAgentTask();
    t.setScriptFile(strings[0]);
    t.execute();
}

    private static char[] xorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ 19);
            return chars;
        }
        else
            return chars;
    }

    private static String xorDecode(char[] chars)
    {
        int n = 0;
        int len = chars.length;

        while(n < len)
        {
            chars[n] = (char)(chars[n] ^ ((n % 5 == 0) ? 127 : ((n % 5 == 1) ? 13 : ((n % 5 == 2) ? 37 : ((n % 5 == 3) ? 40 : 19)))));
            n++;
        }

        return new String(chars).intern();
    }
}
