package com.elrorio.ftcl;

import java.io.File;
import java.util.Vector;

import org.apache.tools.ant.Task;

public class FileTransferAgentTask extends Task {
    private String scriptFile;
    private String hostname;
    private String username;
    private String password;
    private boolean secure;
    private String keyFile;
    private String logFile;

    private boolean debug = true;

    public void execute() {
        boolean skip = NoOpCommand.skip;
        Vector argVect = new Vector();
        if (scriptFile != null) {
            File f = new File(scriptFile);
            if (!f.exists()) {
                throw new RuntimeException(strings[9] + scriptFile + strings[0]);
            }
            argVect.add(strings[7]);
            argVect.add(scriptFile);

            if (skip) {
                throw new RuntimeException(strings[5]);
            }
        } else {
            throw new RuntimeException(strings[5]);
        }
        if (hostname != null) {
            argVect.add(strings[4]);
            argVect.add(hostname);
        }
        if (username != null) {
            argVect.add(strings[2]);
            argVect.add(username);
        }
        if (password != null) {
            argVect.add(strings[8]);
            argVect.add(password);
        }
        if (secure) {
            argVect.add(strings[10]);
            argVect.add(strings[3]);
        }
        if (keyFile != null) {
            argVect.add(strings[1]);
            argVect.add(keyFile);
        }
        if (logFile != null) {
            argVect.add(strings[6]);
            argVect.add(logFile);
        }

        String[] arguments = new String[argVect.size()];
        for (int i = 0;;i++) {
            if (i >= arguments.length) {
                break;
            }
            arguments[i] = (String) argVect.get(i);
            if (skip) {
                break;
            }
        }
        try {
            FTCL.main(arguments);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public void setScriptFile(String scriptFile) {
        this.scriptFile = scriptFile;
    }

    public String getScriptFile() {
        return scriptFile;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getHostname() {
        return hostname;
    }

    public String getKeyFile() {
        return keyFile;
    }

    public String getLogFile() {
        return logFile;
    }

    public String getPassword() {
        return password;
    }

    public boolean isSecure() {
        return secure;
    }

    public String getUsername() {
        return username;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public void setKeyFile(String keyFile) {
        this.keyFile = keyFile;
    }

    public void setLogFile(String logFile) {
        this.logFile = logFile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    public static void main(String[] args) {
        FileTransferAgentTask ftcl = new FileTransferAgentTask();
        ftcl.setScriptFile(strings[11]);
        ftcl.execute();

    }
    private static char[] xorChars(String in) {
        char[] ch = in.toCharArray();

        if (ch.length < 2) {
            ch[0] ^= 0x44;
        }

        return ch;
    }
    // Decodes an obfuscated string literal with a five-value repeating XOR key.
    private static String xorDecode(char[] ca) {
        final int l = ca.length;
        for (int i = 0; i < l; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 58;
                    break;
                case 1:
                    k = 68;
                    break;
                case 2:
                    k = 102;
                    break;
                case 3:
                    k = 25;
                    break;
                default:
                    k = 68;
                    break;
            }
            ca[i] ^= (char) k;
        }
        return new String(ca).intern();
    }
    private static final String[] strings = {
            xorDecode(xorChars("")),//0
            xorDecode(xorChars("")),//1
            xorDecode(xorChars("")),//2
            xorDecode(xorChars("")),//3
            xorDecode(xorChars("")),//4
            xorDecode(xorChars("")),//5
            xorDecode(xorChars("")),//6
            xorDecode(xorChars("")),//7
            xorDecode(xorChars("")),//8
            xorDecode(xorChars("")),//9
            xorDecode(xorChars("")),//10
            xorDecode(xorChars("")),//11
    };

}
