package com.elrorio.ftcl;

import com.elrorio.CommandArgumentException;
import com.elrorio.CommandLineParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The <code>FTCL</code> class executes FTCL scripts. It also provides the
 * main entry point when used from the command line.
 * 
 */
public class FTCL
{
    private Hashtable commandLineParamsMap = new Hashtable();
    private Hashtable memoryMap = new Hashtable();
    private FtpScriptRunner visitor = new FtpScriptRunner();

    private byte[] data = null;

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

    public FTCL()
    {
        init();
    }

    /**
     * 'visitor' approach for separating the parse tree hierarchy from the
     * actions to be performed on it.
     * 
     * @param visitor The FtpScriptRunner that executes the commands.
     */
    public FTCL(FtpScriptRunner visitor)
    {
        this.visitor = visitor;
    }

    /**
     * Creates an <code>FTCL</code> object based on the given command line
     * arguments and runs the script file named by them.
     * 
     * @param args The command line arguments.
     */
    private FTCL(String[] args) throws CommandArgumentException
    {
        this();

        CommandLineParser commandParser = new CommandLineParser(args);

        Hashtable temp = commandParser.parse();
        Enumeration keys = temp.keys();
        while(keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();
            String value = FtpScriptRunner.unquote((String)temp.get(key));

            if (key.startsWith(""))
            {
                if (commandLineParamsMap.get(key) != null)
                    key = (String)commandLineParamsMap.get(key);
                else
                    key = key.substring(1);

                visitor.setVariable(key, value);
                memoryMap.put(key, value);
            }
            else
                throw new CommandArgumentException(key);
        }

        // Get the script file.
        String file = (String)memoryMap.get(strings[15]);
        if (file == null)
        {
            visitor.printLine(strings[17]);
            visitor.close();
            return;
        }

        File scriptFile = new File(file);
        if (!scriptFile.exists())
        {
            visitor.printLine(strings[16] + scriptFile.getAbsolutePath()
                 + strings[14]);
            visitor.close();
            return;
        }

        try
        {
            execute(getDataFromFile(new File(file)));
        }
        catch(FTCLException adapterExc)
        {
            visitor.printLine(adapterExc.getMessage());
        }
        catch(IOException ioExc)
        {
            visitor.printLine(ioExc.getMessage());
        }
        catch(Exception exc)
        {
            visitor.printLine(exc.getMessage());
        }
        catch(Throwable ex)
        {
            visitor.printLine(ex.getMessage());
        }
        visitor.close();
    }

    /**
     * Executes the script in the specified file.
     * 
     * @param file The file containing the script to be executed.
     * 
     */
    public void execute(File file) throws FTCLException
    {
        try
        {
            execute(getDataFromFile(file));
        }
        catch(IOException ioExc)
        {
            throw new FTCLException(ioExc.getMessage(), ioExc);
        }
    }

    /**
     * Executes the script in the specified byte array.
     * 
     * @param bytes The byte array containing the script to be executed.
     * 
     */
    public void execute(byte[] bytes) throws FTCLException
    {
        try
        {
            InputStream is = new ByteArrayInputStream(bytes);

            // Parse the script
            CommandBase parseTree = new ScriptParser(is).parse();

            // Get the command line args (if any)
            setCommandLineArgs();

            // Execute the commands.
            this.accept(parseTree, this.visitor);
        }
        catch(Exception adapterExc)
        {
            adapterExc.printStackTrace();
            throw new FTCLException(adapterExc.getMessage(), adapterExc);
        }
    }

    private byte[] getDataFromFile(File file) throws IOException
    {
        FileInputStream is = new FileInputStream(file);
        try
        {
            ByteArrayOutputStream os = new ByteArrayOutputStream();

            int i = -1;
            while((i = is.read()) != -1)
                os.write(i);

            return os.toByteArray();
        }
        finally
        {
            is.close();
        }
    }

    /**
     * Sets the debug stream that is used to display the commands and responses
     * during script execution.
     * 
     * @param out The print stream.
     */
    public void setDebugStream(PrintStream out)
    {
        visitor.setDebugStream2(out);
    }

    /**
     * Used to walk the tree built from the script.
     * 
     * @param cb The base command from which to start the walking process.
     * @param v The visitor object providing methods with which to visit each
     *            node of the tree.
     */
    private void accept(CommandBase cb, CommandHandler v)
                 throws FTCLException
    {
        cb.apply(v, null);

        if (cb.nodes != null)
        {
            for(int i = 0; i < cb.nodes.length; ++i)
            {
                CommandBase current = (CommandBase)cb.nodes[i];
                this.accept(current, v);
            }
        }
    }

    /**
     * Pre-sets any command line arguments for the user.
     */
    private void setCommandLineArgs() throws FTCLException
    {
        if (memoryMap.get(strings[20]) != null)
            visitor.setHostname((String)memoryMap.get(strings[20]));
        if (memoryMap.get(strings[24]) != null)
            visitor.setUsername((String)memoryMap.get(strings[24]));
        if (memoryMap.get(strings[25]) != null)
            visitor.setPassword((String)memoryMap.get(strings[25]));
        if (memoryMap.get(strings[34]) != null)
        {
            boolean b = Boolean.valueOf((String)memoryMap.get(strings[34])).booleanValue();
            visitor.setLocalAccessAllowed(b);
        }
        if (memoryMap.get(strings[31]) != null)
        {
            boolean b = Boolean.valueOf((String)memoryMap.get(strings[31])).booleanValue();
            visitor.setDebugEnabled(b);
        }
        if (memoryMap.get(strings[30]) != null)
            visitor.setPrivateKeyPath((String)memoryMap.get(strings[30]));
        if (memoryMap.get(strings[27]) != null)
            visitor.setTimeout(Integer.parseInt((String)memoryMap.get(strings[27])));
        if (memoryMap.get(strings[22]) != null)
            visitor.setPort(Integer.parseInt((String)memoryMap.get(strings[22])));
    }

    // Maps command line option names to the variable names they set.
    private void init()
    {
        commandLineParamsMap.put(strings[26], strings[15]);
        commandLineParamsMap.put(strings[23], strings[20]);
        commandLineParamsMap.put(strings[21], strings[22]);
        commandLineParamsMap.put(strings[28], strings[24]);
        commandLineParamsMap.put(strings[18], strings[25]);
        commandLineParamsMap.put(strings[29], strings[34]);
        commandLineParamsMap.put(strings[33], strings[30]);
        commandLineParamsMap.put(strings[32], strings[31]);
        commandLineParamsMap.put(strings[19], strings[27]);
    }

    /**
     * Entry point of application when used from command line.
     */
    public static void main(String args[])
    {
        if (args.length < 1)
        {
            displayUsage();
            return;
        }

        try
        {
            new FTCL(args);
        }
        catch(CommandArgumentException cae)
        {
            System.out.println(cae.getMessage());
        }
    }

    /**
     * Displays command line usage.
     */
    private static void displayUsage()
    {
        System.out.println(strings[10]);
        System.out.println("");
        System.out.println(strings[1]);
        System.out.println(strings[4]);
        System.out.println(strings[2]);
        System.out.println("");
        System.out.println(strings[11]);
        System.out.println("");
        System.out.println(strings[8]);
        System.out.println("");
        System.out.println(strings[5]);
        System.out.println("");
        System.out.println(strings[9]);
        System.out.println("");
        System.out.println(strings[13]);
        System.out.println("");
        System.out.println(strings[3]);
        System.out.println("");
        System.out.println(strings[6]);
        System.out.println("");
        System.out.println(strings[0]);
        System.out.println("");
        System.out.println(strings[7]);
        System.out.println(strings[12]);
        System.out.println("");
    }

    private static char[] xorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ 125);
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
            chars[n] = (char)(chars[n] ^ ((n % 5 == 0) ? 78 : ((n % 5 == 1) ? 39 : ((n % 5 == 2) ? 7 : ((n % 5 == 3) ? 78 : 125)))));
            n++;
        }

        return new String(chars).intern();
    }
}
