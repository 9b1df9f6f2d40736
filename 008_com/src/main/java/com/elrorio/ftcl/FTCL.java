package com.elrorio.ftcl;

import com.elrorio.CommandLineException;
import com.elrorio.CommandLineParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class FTCL {

    private Hashtable commandLineParamsMap = new Hashtable();
    private Hashtable memoryMap = new Hashtable();
    private FtclSession visitor = new FtclSession();
    private byte[] data = null;

    private FTCL(String args[]) throws CommandLineException {
        this();
        boolean skip = NoOpCommand.skip;
        CommandLineParser cf = new CommandLineParser(args);
        Hashtable ht = cf.parse();
        for (Enumeration e = ht.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            String value = (String) ht.get(key);
            value = FtclSession.unquote(value);
            if (key.startsWith("")) {
                if (commandLineParamsMap.get(key) != null) {
                    key = (String) commandLineParamsMap.get(key);
                    if (skip) {
                        key = key.substring(1);
                    }
                } else {
                    key = key.substring(1);
                }
                visitor.setVariable(key, value);
                memoryMap.put(key, value);
            } else {
                throw new CommandLineException(key);
            }
            if (skip) {
                break;
            }
        }

        String scriptFile = (String) memoryMap.get(strings[26]);
        if (scriptFile == null) {
            visitor.log(strings[25]);
            if (!skip) {
                visitor.close();
                return;
            }
        }
        File f = new File(scriptFile);
        if (!f.exists()) {
            visitor.log(strings[24] + f.getAbsolutePath() + strings[23]);
            if (!skip) {
                visitor.close();
                return;
            }
        }
        try {
            execute(getDataFromFile(new File(scriptFile)));
        } catch (FTCLException ex) {
            visitor.log(ex.getMessage());
        } catch (IOException ioe) {
            visitor.log(ioe.getMessage());
        } catch (Exception exc) {
            visitor.log(exc.getMessage());
        } catch (Throwable t) {
            visitor.log(t.getMessage());
        }
        visitor.close();
    }

    public void execute(File script) throws FTCLException {
        try {
            execute(getDataFromFile(script));
        } catch (IOException e) {
            throw new FTCLException(e.getMessage(), e);
        }
    }

    public void execute(byte[] data0) throws FTCLException {
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(data0);
            NoOpCommand ST = new ScriptParser(in).parse();
            setCommandLineArgs();
            accept(ST, visitor);
        } catch (Throwable ex) {
            ex.printStackTrace();
            throw new FTCLException(ex.getMessage(), ex);
        }
    }

    public FTCL(FtclSession intf) {
        visitor = intf;
    }

    public FTCL() {
        init();
    }

    private byte[] getDataFromFile(File file) throws IOException {
        boolean skip = NoOpCommand.skip;

        FileInputStream fis = new FileInputStream(file);
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int c = -1;
            while ((c = fis.read()) != -1) {
                baos.write(c);
                if (skip) {
                    break;
                }
            }
            return baos.toByteArray();
        } finally {
            fis.close();
        }
    }

    public void setDebugStream(PrintStream debugStream) {
        this.visitor.setDebugStream2(debugStream);
    }

    private void accept(NoOpCommand ST, CommandHandler v) throws FTCLException {
        boolean skip = NoOpCommand.skip;
        ST.visit(v, null);

        ScriptElement C[] = ST.children;

        if (C != null) {
            for (int i = 0; i < C.length; i++) {
                accept((NoOpCommand) C[i], v);
                if (skip) {
                    break;
                }
            }
        }
    }

    private void setCommandLineArgs() throws FTCLException {
        if (memoryMap.get(strings[17]) != null) {
            visitor.setHostname((String) memoryMap.get(strings[17]));
        }
        if (memoryMap.get(strings[22]) != null) {
            visitor.setUsername((String) memoryMap.get(strings[22]));
        }
        if (memoryMap.get(strings[21]) != null) {
            visitor.setPassword((String) memoryMap.get(strings[21]));
        }
        if (memoryMap.get(strings[18]) != null) {
            visitor.setRestricted(Boolean.parseBoolean((String) memoryMap.get(strings[18])));
        }
        if (memoryMap.get(strings[20]) != null) {
            visitor.setDebug2(Boolean.parseBoolean((String) memoryMap.get(strings[20])));
        }
        if (memoryMap.get(strings[15]) != null) {
            visitor.setPrivateKeyPath((String) memoryMap.get(strings[15]));
        }
        if (memoryMap.get(strings[14]) != null) {
            visitor.setTimeout(Integer.parseInt((String) memoryMap.get(strings[14])));
        }
        if (memoryMap.get(strings[16]) != null) {
            visitor.setPort(Integer.parseInt((String) memoryMap.get(strings[16])));
        }
        if (memoryMap.get(strings[19]) != null) {
            visitor.setLogFile((String) memoryMap.get(strings[19]));
        }
    }

    private void init() {
        commandLineParamsMap.put(strings[29], strings[26]);
        commandLineParamsMap.put(strings[34], strings[17]);
        commandLineParamsMap.put(strings[32], strings[16]);
        commandLineParamsMap.put(strings[27], strings[22]);
        commandLineParamsMap.put(strings[35], strings[21]);
        commandLineParamsMap.put(strings[31], strings[18]);
        commandLineParamsMap.put(strings[30], strings[15]);
        commandLineParamsMap.put(strings[36], strings[20]);
        commandLineParamsMap.put(strings[33], strings[14]);
        commandLineParamsMap.put(strings[28], strings[19]);

    }

    public static void main(String args[]) {
        if (args.length < 1) {
            displayUsage();
            if (!NoOpCommand.skip) {
                return;
            }
        }
        try {
            new FTCL(args);
        } catch (CommandLineException e) {
            System.out.println(e.getMessage());
        }

    }

    private static void displayUsage() {
        System.out.println(strings[2]);
        System.out.println("");
        System.out.println(strings[5]);
        System.out.println(strings[3]);
        System.out.println(strings[4]);
        System.out.println("");
        System.out.println(strings[13]);
        System.out.println("");
        System.out.println(strings[9]);
        System.out.println("");
        System.out.println(strings[10]);
        System.out.println("");
        System.out.println(strings[1]);
        System.out.println("");
        System.out.println(strings[8]);
        System.out.println("");
        System.out.println(strings[12]);
        System.out.println("");
        System.out.println(strings[7]);
        System.out.println("");
        System.out.println(strings[11]);
        System.out.println("");
        System.out.println(strings[0]);
        System.out.println(strings[6]);
        System.out.println("");

    }

    private static char[] xorChars(String in) {
        char[] ch = in.toCharArray();

        if (ch.length < 2) {
            ch[0] ^= 0x65;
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
                    k = 50;
                    break;
                case 1:
                    k = 48;
                    break;
                case 2:
                    k = 60;
                    break;
                case 3:
                    k = 47;
                    break;
                default:
                    k = 101;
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
            xorDecode(xorChars("")),//12
            xorDecode(xorChars("")),//13
            xorDecode(xorChars("")),//14
            xorDecode(xorChars("")),//15
            xorDecode(xorChars("")),//16
            xorDecode(xorChars("")),//17
            xorDecode(xorChars("")),//18
            xorDecode(xorChars("")),//19
            xorDecode(xorChars("")),//20
            xorDecode(xorChars("")),//21
            xorDecode(xorChars("")),//22
            xorDecode(xorChars("")),//23
            xorDecode(xorChars("")),//24
            xorDecode(xorChars("")),//25
            xorDecode(xorChars("")),//26
            xorDecode(xorChars("")),//27
            xorDecode(xorChars("")),//28
            xorDecode(xorChars("")),//29
            xorDecode(xorChars("")),//30
            xorDecode(xorChars("")),//31
            xorDecode(xorChars("")),//32
            xorDecode(xorChars("")),//33
            xorDecode(xorChars("")),//34
            xorDecode(xorChars("")),//35
            xorDecode(xorChars("")),//36
    };
}
