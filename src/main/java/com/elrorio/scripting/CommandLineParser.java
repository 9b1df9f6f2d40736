package com.elrorio.scripting;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * CommandLineParser Obtains command line parameters.
 */
public class CommandLineParser {

    /**
     * CommandLineParser Creates a new command line parameter processor.
     *
     * @param args array of command line parameters.
     */
    public CommandLineParser(String[] args) {
        // Arguments pair up by position: even indices are keys and odd ones are values. For
        // example, "-host a -port 21" gives -host=a and -port=21.
        Vector keys = new Vector();
        Vector values = new Vector();

        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i % 2 == 0)
                    keys.addElement(args[i]);
                else
                    values.addElement(args[i]);
            }
        }

        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.elementAt(i);

            // Blank keys are dropped. A trailing key without a value, or a null value, throws
            // inside the try and is left out. A repeated key keeps its last value.
            if (key.trim().length() > 0) {
                try {
                    table.put(key, values.elementAt(i));
                } catch (Exception e1) {
                }
            }
        }
    }

    /**
     * getHashtable Obtains encoded command line parameters.
     *
     * @return Hashtable of command line parameters.
     */
    public Hashtable getHashtable() {
        return table;
    }

    /**
     * Test application.
     *
     * @param s array of command line parameters.
     */
    public static void main(String[] s) {
        CommandLineParser param = new CommandLineParser(s);
        Hashtable hash = param.getHashtable();

        // Hashtable enumeration order is not the argument order.
        for (Enumeration enum_ = hash.keys(); enum_.hasMoreElements(); ) {
            String key = (String) enum_.nextElement();
            String value = (String) hash.get(key);

            System.out.println(key + ":" + value);
        }
        System.out.println("Done!!");
    }

    // ---------------------------------------------------------- private

    private Hashtable table = new Hashtable();
}
