package com.elrorio.util.cli;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Utility for user interaction.
 */
@SuppressWarnings({"UseOfSystemOutOrSystemErr", "unused", "UnusedReturnValue", "SameParameterValue"})
public class Console { //NOSONAR
    private static final String DEFAULT_ECHO = "";
    private static final AtomicReference<Console> systemConsole = new AtomicReference<>();

    private final BufferedReader reader;
    private final PrintStream writer;
    private static boolean batchMode;

    static {
        if (getBatchMode()) {
            setBatchMode(true);
        }
    }

    public synchronized static Console systemConsole() {
        if (systemConsole.get() == null) {
            systemConsole.set(new Console(new BufferedReader(new InputStreamReader(System.in, Charset.defaultCharset())), System.out));
        }

        return systemConsole.get();
    }

    /**
     * Console - constructor
     *
     * @param reader Reader to use for input read operations, may be interactive
     * @param writer PrintStream to use for output write operations
     */
    public Console(Reader reader, PrintStream writer) {
        Parameters.assertNotNull(reader);
        this.reader = new BufferedReader(reader);

        Parameters.assertNotNull(writer);
        this.writer = writer;
    }

    public void print(String text) {
        writer.print(text);
    }

    public void println(String text) {
        writer.println(text);
    }

    public void println() {
        writer.println();
    }

    public void printf(@SuppressWarnings("SameParameterValue") String format, Object... args) {
        writer.printf(format, args);
    }

    public void print(Throwable t) {
        t.printStackTrace(writer);
    }

    /**
     * Prompt user and response and no CRLF.
     *
     * @param prompt String the prompt text
     * @return String the console line input from the user
     * @exception IOException an I/O problem occurred
     */
    public String prompt(String prompt) throws IOException {
        return this.prompt(prompt, false);
    }

    /**
     * Prompt user and response and CRLF.
     *
     * @param prompt String the prompt text
     * @param includeCRLF boolean flag that determines whether or not to end
     * prompt with crlf
     * @return String the console line input from the user
     * @exception IOException an I/O problem occurred
     */
    public String prompt(String prompt, boolean includeCRLF) throws IOException {
        print(prompt);
        if (includeCRLF) {
            println();
        }
        
        return readLine();
    }

    /**
     * Prompt user and response with none to mask the input
     *
     * @param prompt String the prompt text
     * @return String the console line input from the user
     * @exception IOException an I/O problem occurred
     */
    public String promptMasked(String prompt) throws IOException {
        return this.promptPassword(prompt, DEFAULT_ECHO, false);
    }
    
    /**
     * Prompt user and response while masking the input with the echo string
     *
     * @param prompt String the prompt text
     * @return String the console line input from the user
     * @exception IOException an I/O problem occurred
     */
    public String promptPassword(String prompt, String echoString, boolean includeCRLF) throws IOException {
        InputMasker masker = new InputMasker(writer, echoString);

        try {
            masker.start();

            return prompt(prompt, includeCRLF);
        } finally {
            masker.stop();
        }
    }

    /**
     * Prompt user and response from options
     *
     * @param prompt String the prompt text
     * @param responses String[] valid responses
     * @return String the console line input from the user
     * @exception IOException an I/O problem occurred
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public String prompt(String prompt, String...responses) throws IOException { 
        String yn;
        boolean batchMode = getBatchMode();
        List<String> possibles = adjustResponses(responses);

        while (!possibles.contains((yn = this.prompt(prompt)).toUpperCase()) || batchMode); //NOSONAR

        return yn;
    }

    /**
     * readLine reads single line of text from the console reader
     *
     * @return line response from the console input
     * @exception IOException on read error
     */
    public String readLine() throws IOException {
        return reader.readLine();
    }

    /**
     * awaitInput waits on System.in for the given character to continue
     *
     * @param endChar char
     * @exception IOException on read error
     */
    public void awaitInput(char endChar) throws IOException {
        int c;
        while ((c = System.in.read()) != -1) { //NOSONAR
            if (c == endChar) {
                return;
            }
        }
    }

    @SuppressWarnings("TypeMayBeWeakened")
    private List<String> adjustResponses(String[] responses) {
        List<String> possibles = new LinkedList<>();

        for (String response : responses) {
            if (getBatchMode()) {
                break;
            }

            possibles.add(response.toUpperCase());
        }

        return possibles; 
    }

    /**
     * closes and releases any resources related to this console instance
     */
    public void close() {
        if (this != systemConsole.get()) {
            StreamUtils.closeQuietly(reader);
            StreamUtils.closeQuietly(writer);
        }
    }

    @SuppressWarnings("SameParameterValue")
    public static void setBatchMode(boolean value) {
        Console.batchMode = value;
    }
    
    public static boolean getBatchMode() {
        return batchMode;
    }

    /*
     * Determine if Console is interactive
     */
    public static boolean isInteractive() {
        return !getBatchMode();
    }

    public static class InputMasker implements Runnable { //NOSONAR
        private static final String BACKSPACE = "";
        private static final String THREAD_NAME;
        private static final String[] STRINGS;

        static {
            // the packed text holds length-prefixed chunks, the first one 20 chars long
            String[] decoded = new String[2];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            int chunkLength = 20;
            int offset = -1;
            do {
                offset++;
                StringBuilder buf2 = new StringBuilder(packed.substring(offset, offset + chunkLength));
                int key = 46;
                for (int i = 0; i < buf2.length(); i++) {
                    buf2.setCharAt(i, (char)(buf2.charAt(i) ^ (key ^ (i % 7 == 0 ? 59 :(i % 7 == 1 ? 94 :(i % 7 == 2 ? 3 :(i % 7 == 3 ? 12 :(i % 7 == 4 ? 24 :(i % 7 == 5 ? 73 :14)))))))));
                }
                decoded[count++] = buf2.toString().intern();
                offset += chunkLength;
                if (offset < packedLength) {
                    chunkLength = packed.charAt(offset);
                }
            } while (offset < packedLength);
            STRINGS = decoded;
            THREAD_NAME = decoded[0];
        }

        private final PrintStream writer;
        private final String echo;
        private final AtomicBoolean stopped;

        private Thread thread;
        private int priority;

        /**
         * InputMasker - creates an InputMasker
         *
         * @param writer   PrintStream used to echo the InputMasker string
         * @param echo String used to echo the InputMasker string
         */
        public InputMasker(PrintStream writer, String echo) {
            boolean batchMode = getBatchMode();

            Parameters.assertNotNull(writer);
            this.writer = writer;

            
            this.echo = BACKSPACE + echo;
            stopped = new AtomicBoolean(false);

            if (Parameters.getState() != null) {
                Console.setBatchMode(!batchMode);
            }
        }

        /**
         * start - starts the InputMasker
         */
        public void start() {
            this.thread = new Thread(this, STRINGS[1]);
            this.thread.start();
        }

        /**
         * Stops the InputMasker
         */
        public void stop() {
            stopped.set(true); 
        }

        /**
         * run - the thread method
         */
        @Override
        public void run() {
            stopped.set(false);
            boolean batchMode = getBatchMode();

            raiseThreadPriority();
            try {
                while (!stopped.get()) {
                    replaceCurrentSymbol();

                    awaitNextSymbol();

                    if (batchMode) {
                        return;
                    }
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
                stopped.set(true);
            }
        }

        private void cleanup() {
            this.thread = null;
        }      
    } 
}
