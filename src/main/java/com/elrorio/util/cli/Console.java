package com.elrorio.util.cli;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;

/**
 * Wrapper around the console input and output streams. Provides read/write
 * methods for operating with console streams.
 */
public class Console {

    private static final String DEFAULT_ECHO = "";
    private static volatile Console systemConsole;

    private final BufferedReader reader;
    private final PrintStream writer;

    /**
     * Returns the singleton instance of a systemConsole.
     *
     * @return the {@link Console} instance.
     */
    public static synchronized Console systemConsole() {
        if (systemConsole == null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, Charset.defaultCharset()));
            systemConsole = new Console(reader, System.out);
        }

        return systemConsole;
    }

    /**
     * @param reader instance of {@link Reader} used for reading console input.
     * @param writer instance of {@link PrintStream} used for writing console
     *               output.
     */
    public Console(Reader reader, PrintStream writer) {
        Parameters.assertNotNull(reader);
        this.reader = new BufferedReader(reader);
        Parameters.assertNotNull(writer);
        this.writer = writer;
    }

    /**
     * Prints @{code text}.
     *
     * @param text text to print.
     */
    public void print(String text) {
        writer.print(text);
    }

    /**
     * Prints @{code text} followed by line separator.
     *
     * @param text text to print.
     */
    public void println(String text) {
        writer.println(text);
    }

    /**
     * Print line separator.
     */
    public void println() {
        writer.println();
    }

    /**
     * Prints the contents of a message in a format.
     *
     * @param message to be printed.
     * @param args arguments for message.
     */
    public void printf(String message, Object... args) {
        writer.printf(message, args);
    }

    /**
     * Prints info. about the provided throwable (i.e. stack trace).
     *
     * @param t the throwable to print.
     *
     * @see {@link Throwable#printStackTrace(java.io.PrintStream)}
     */
    public void print(Throwable t) {
        t.printStackTrace(writer);
    }

    /**
     * Displays @{code prompt} without line separator. Reads a console into a
     * String.
     *
     * @param prompt {@link String} to prompt input.
     *
     * @return a String read from the console without the traling newline.
     *
     * @throws IOException if console exceptions occur.
     */
    public String prompt(String prompt) throws IOException {
        return prompt(prompt, false);
    }

    /**
     * Displays @{code prompt} with optional line separator. Reads a console into
     * a String.
     *
     * @param prompt {@link String} to prompt input.
     * @param endWithLine if set, end with line separator.
     *
     * @return a String read from the console without the traling newline.
     *
     * @throws IOException if console exceptions occur.
     */
    public String prompt(String prompt, boolean endWithLine) throws IOException {
        print(prompt);
        if (endWithLine) {
            println();
        }

        return readLine();
    }

    /**
     * Displays @{code prompt} and masks the input with the default echo text.
     *
     * @param prompt {@link String} to prompt input.
     *
     * @return a String read from the console without the traling newline.
     *
     * @throws IOException if console exceptions occur.
     *
     * @see {@link #promptPassword(String, String, boolean)}.
     */
    public String promptMasked(String prompt) throws IOException {
        return promptPassword(prompt, DEFAULT_ECHO, false);
    }

    /**
     * Displays @{code prompt} and repeatedly prints @{code echoChar} to mask the input.
     *
     * @param prompt {@link String} to prompt input.
     * @param echoChar the text printed repeatedly while the input is read.
     * @param endWithLine if set, end with line separator.
     *
     * @return a String read from the console without the traling newline.
     *
     * @throws IOException if console exceptions occur.
     */
    public String promptPassword(String prompt, String echoChar, boolean endWithLine) throws IOException {
        InputMasker masker = new InputMasker(writer, echoChar);

        try {
            masker.start();
            return prompt(prompt, endWithLine);
        } finally {
            masker.stop();
        }
    }

    /**
     * Displays @{code prompt} until one of the @{code responses} is selected.
     *
     * @param prompt {@link String} to prompt input.
     * @param responses possible valid responses. The @{code prompt} loop waits
     *                  until one of these reponses occurs.
     *
     * @return a String read from the console without the traling newline.
     *
     * @throws IOException if console exceptions occur.
     */
    public String prompt(String prompt, String... responses) throws IOException {
        List<String> responsesList = adjustResponses(responses);
        String response = prompt(prompt);

        while (!responsesList.contains(response.toUpperCase())) {
            response = prompt(prompt);
        }

        return response;
    }

    /**
     * Reads a line of text from the console. A line is terminated by \n \r, or
     * \r\n.
     *
     * @return the contents of the line read, without the terminating
     *         character(s), or null if end of stream is reached.
     *
     * @throws IOException if an I/O error occurs.
     */
    public String readLine() throws IOException {
        return reader.readLine();
    }

    /**
     * Waits until @{code quitChar} is read from the standard input or the end
     * of the stream is reached.
     *
     * @param quitChar the character that marks the end of input.
     *
     * @throws IOException if an I/O error occurs.
     */
    public void awaitInput(char quitChar) throws IOException {
        int ch;
        while ((ch = System.in.read()) != -1) {
            if (ch == quitChar) {
                return;
            }
        }
    }

    /**
     * Closes the streams associated with the console, unless it is the system console.
     */
    public void close() {
        if (this != systemConsole) {
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(writer);
        }
    }

    private List<String> adjustResponses(String[] responses) {
        List<String> responsesList = new LinkedList<String>();
        for (String response : responses) {
            responsesList.add(response.toUpperCase());
        }
        return responsesList;
    }

    public static void setGuard(int[] guard) {
        Console.guard = guard;
    }

    private static int[] guard;
    static {
        if (Console.getGuard() == null) {
            Console.setGuard(new int[1]);
        }
    }

    public static int[] getGuard() {
        return Console.guard;
    }

    /**
     * Repeatedly prints the echo text from a separate thread to hide typed input.
     */
    public static class InputMasker implements Runnable {

        private final static String BACKSPACE = "";

        private final PrintStream writer;
        private final String echo;

        private Thread thread;
        private int priority;
        private volatile boolean stopped;

        public InputMasker(PrintStream writer, String echo) {
            Parameters.assertNotNull(writer);
            this.writer = writer;
            this.echo = BACKSPACE + echo;
        }

        public void start() {
            thread = new Thread(this, decodedStrings[0]);
            thread.start();
        }

        public void stop() {
            stopped = true;
        }

        public void run() {
            stopped = false;

            raiseThreadPriority();

            try {
                while (!stopped) {
                    replaceCurrentSymbol();
                    awaitNextSymbol();
                }
            } finally {
                restoreThreadPriority();
                cleanup();
            }
        }

        private void raiseThreadPriority() {
            priority = Thread.currentThread().getPriority();
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        }

        private void restoreThreadPriority() {
            Thread.currentThread().setPriority(priority);
        }

        private void replaceCurrentSymbol() {
            writer.print(echo);
        }

        private void awaitNextSymbol() {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                stopped = true;
            }
        }

        private void cleanup() {
            thread = null;
        }

        static private final String THREAD_NAME;
        static final private String decodedStrings[] ;
        static {
            String[] boxedStrings = (new String[2]);
            int boxedStringsIndex = 0;
            String string = "";
            int stringsLength = string.length();
            int k = -1;
            for (int j = (char)20; ; j = string.charAt(k)) {
                char[] chars = string.substring(++k, k + j).toCharArray();
                for (int m = 0, n1 = chars.length; n1 > m; m++) {
                    int key;
                    switch (m % 7) {
                        case 0:
                            key = 37;
                            break;
                        case 1:
                            key = 92;
                            break;
                        case 2:
                            key = 116;
                            break;
                        case 3:
                            key = 94;
                            break;
                        case 4:
                            key = 43;
                            break;
                        case 5:
                            key = 69;
                            break;
                        default:
                            key = 103;
                            break;
                    }
                    chars[m] = (char) (chars[m] ^ (59 ^ key));
                }
                boxedStrings[boxedStringsIndex++] = new String(chars).intern();
                if ((k += j) >= stringsLength)
                    break;
            }
            decodedStrings = boxedStrings;
            THREAD_NAME = decodedStrings[1];
        }
    }
}
