package com.elrorio.util;

import com.elrorio.util.cli.Console;

/**
 * Helper methods to print messages with <code>Console</code> instances.
 */
public class ConsolePrinter {

    /**
     * Prints a message to the <code>console</code>.
     *
     * @param console instance of <code>Console</code>
     * @param message message to print
     */
     public static void printText(Console console, String message) {
        console.printf(message);
    }

    /**
     * Prints the message of an exception to the <code>console</code>,
     * or a default text if the exception has no message.
     *
     * @param console   instance of <code>Console</code>
     * @param exception exception that will be printed
     */
    public static void printException(Console console, Exception exception) {
        console.printf(messages[0],
                exception.getMessage() != null ? exception.getMessage() : messages[1]);
    }

    /**
     * Prints a throwable to the <code>console</code>.
     *
     * @param console   instance of <code>Console</code>
     * @param throwable throwable that will be printed
     */
    public static void printThrowable(Console console, Throwable throwable) {
        console.print(throwable);
    }

    private ConsolePrinter() {
    }

    private static final String[] messages;

    static {
        // Decodes the message table; each chunk is preceded by its length.
        String[] tmp = new String[2];
        int idx = 0;
        String enc = "";
        int len = enc.length();
        int off = -1;
        char block = 25;
        int shift = 113;
        do {
            off++;
            String tmpStr = enc.substring(off, off + block);
            char[] tmpStrArr = tmpStr.toCharArray();
            int i = 0;
            do {
                tmpStrArr[i] = (char) (tmpStrArr[i] ^ (shift ^ (i % 7 == 0 ? (char) 106 : i % 7 == 1 ? (char) 26 :
                        i % 7 == 2 ? (char) 98 : i % 7 == 3 ? (char) 111 : i % 7 == 4 ? (char) 83 :
                                i % 7 == 5 ? (char) 57 : (char) 34)));
                i++;
            } while (i < tmpStrArr.length);
            tmp[idx++] = new String(tmpStrArr).intern();

            off += block;
            if (off >= len) {
                break;
            }
            block = enc.charAt(off);
        } while (true);
        messages = tmp;

    }
}
