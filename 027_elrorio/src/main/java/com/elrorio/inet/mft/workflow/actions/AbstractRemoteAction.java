package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.FileTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.regex.JDKRegexFactory;
import com.elrorio.util.regex.PositiveRegex;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.regex.RegexFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public abstract class AbstractRemoteAction extends AbstractAction {
    
    protected static final String AUTO = xorDecode(toXorChars(""));
    protected static final String ASCII = xorDecode(toXorChars(""));
    protected static final String BINARY = xorDecode(toXorChars(""));

    protected static final RegexFactory REGEX_FACTORY = new JDKRegexFactory();

    public static int controlFlag;

    protected String hostname;
    protected int port;
    protected String username;
    protected String password;
    protected String transferMode;
    protected String debugFile;

    protected int retryInterval;

    public int getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }
    
    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTransferMode() {
        return transferMode;
    }

    public void setTransferMode(String transferMode) {
        this.transferMode = transferMode;
    }

    public String getDebugFile() {
        return debugFile;
    }

    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }

    protected PrintStream createDebugStream() throws IOException {
        if (!StringTools.isValidString(debugFile)) return null;
        FileTools.createDirectory(new File(debugFile).getParentFile());
        return new PrintStream(new FileOutputStream(debugFile, true));
    }

    protected Regex createRegex(String regex) throws Exception {
        return StringTools.isValidString(regex) ? REGEX_FACTORY.create(regex) : new PositiveRegex();
    }


    private static char[] toXorChars(String aString){
        char[] chars=aString.toCharArray();
        if(chars.length<2){
            chars[0]^=0x11;
        }
        return chars;
    }

    private static String xorDecode(char[] encChars){
        StringBuilder builder=new StringBuilder();
        for(int i=0,u=encChars.length;i<u;i++){
            char ec=encChars[i];
            int xor=0;
            switch(i%5){
                case 0: xor=77;break;                case 1: xor=96;break;                case 2: xor=44;break;
                case 3: xor=109;break;                default: xor=17;break;
            }
            builder.append((char)(ec^xor));
        }
        return builder.toString().intern();
    }

}
