package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.StringTools;
import com.elrorio.util.regex.Perl5RegexFactory;
import com.elrorio.util.regex.PositiveRegex;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.regex.RegexFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public abstract class AbstractRemoteAction extends AbstractAction
{
    // Five-value XOR key used to decode the obfuscated strings below
    private static final int[] ascii_pad = new int[] {100, 46, 61, 54, 40};

    protected static final String AUTO = decodeXorString(toXorChars(""));
    protected static final String ASCII = decodeXorString(toXorChars(""));
    protected static final String BINARY = decodeXorString(toXorChars(""));
    protected static final RegexFactory REGEX_FACTORY = new Perl5RegexFactory();

    protected String hostname;
    protected int port;
    protected String username;
    protected String password;
    protected String transferMode;
    protected String debugFile;
    public static int flowControlFlag;

    public String getHostname()
    {
        return hostname;
    }

    public void setHostname(String hostname)
    {
        this.hostname = hostname;
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getTransferMode()
    {
        return transferMode;
    }

    public void setTransferMode(String transferMode)
    {
        this.transferMode = transferMode;
    }

    public String getDebugFile()
    {
        return debugFile;
    }

    public void setDebugFile(String debugFile)
    {
        this.debugFile = debugFile;
    }

    protected PrintStream createDebugStream() throws IOException
    {
        return StringTools.isValidString(debugFile) ?
                new PrintStream(new FileOutputStream(debugFile, true)) : null;
    }

    protected Regex createRegex(String wildcardExp) throws Exception
    {
        return StringTools.isValidString(wildcardExp) ? REGEX_FACTORY
                .create(wildcardExp) : new PositiveRegex();
    }

    // Single-character strings get an extra XOR on their only character
    private static char[] toXorChars(String str)
     {
        char[] chars = str.toCharArray();
        
        if(chars.length < 2)
        chars[0] ^= '(';
        return chars;
    }

    private static String decodeXorString(char[] codes)
    {
        for (int i = 0, len = codes.length; i < len; i++)
            codes[i] ^= ascii_pad[i % 5];
      return new String(codes).intern();
    }
}
