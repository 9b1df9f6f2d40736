package com.elrorio.util.console;

import com.elrorio.util.FtpEventListener;
import com.elrorio.util.Guard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;

/**
 * Console utility class that can prompt for input.
 */
@SuppressWarnings("UseOfSystemOutOrSystemErr")
public class Console {

    private static final String EMPTY = "";
    private static volatile Console instance;

    private final BufferedReader reader;
    private final PrintStream out;

    /**
     * Get an instance of this console utility class. Note that the instance
     * is connected to {@code System.in} and {@code System.out}.
     * @return Console util instance.
     */
    public static synchronized Console getInstance() {
        if (instance == null) {
            instance = new Console(new BufferedReader(new InputStreamReader(System.in, Charset.defaultCharset())), System.out);
        }
        return instance;
    }

    /**
     * Create a Console
     * @param reader reader to read input.
     * @param out Print stream to output results to.
     */
    public Console(Reader reader, PrintStream out) {
        FtpEventListener.requireNonNull(reader);
        this.reader = new BufferedReader(reader);
        FtpEventListener.requireNonNull(out);
        this.out = out;
    }

    /**
     * Print text to the console stream without a line terminator.
     * @param message text to print.
     */
    public void print(String message) {
        out.print(message);
    }

    /**
     * Print text to the console stream and include EOL.
     * @param message text to print.
     */
    public void println(String message) {
        out.println(message);
    }

    /**
     * Print new line.
     */
    public void println() {
        out.println();
    }

    /**
     * Print formatted text to the console stream.
     * @param format string format.
     * @param params format arguments.
     */
    public void printf(String format, Object... params) {
        out.printf(format, params);
    }

    /**
     * Print stack trace.
     * @param throwable exception's stack trace to print.
     */
    public void printStackTrace(Throwable throwable) {
        throwable.printStackTrace(out);
    }

    /**
     * Prompt for input, do not add a new line after prompt.
     * @param prompt prompt text
     * @return User input
     * @throws IOException Thrown if an error occurs reading the console.
     */
    public String promptLine(String prompt) throws IOException {
        return prompt(prompt, false);
    }

    /**
     * Prompt for input.
     * @param message prompt message.
     * @param newLine Add a new line after prompt message.
     * @return String input.
     * @throws IOException Thrown if an error occurs reading the console.
     */
    public String prompt(String message, boolean newLine) throws IOException {
        print(message);
        if (newLine) {
            println();
        }
        return readLine();
    }

    /**
     * Prompt for input, and display a progress indicator while reading.
     * @param message text containing the prompt.
     * @return User input.
     * @throws IOException Thrown if an error occurs reading the console.
     */
    public String promptWithSpinner(String message) throws IOException {
        return promptWithSpinner(message, EMPTY, false);
    }

    /**
     * Prompt for input, and display a progress indicator while reading.
     * @param message text containing the prompt.
     * @param newLineText text printed repeatedly by the progress indicator while input is read.
     * @param newLine Add a new line after prompt message.
     * @return User input.
     * @throws IOException Thrown if an error occurs reading the console.
     */
    public String promptWithSpinner(String message, String newLineText, boolean newLine) throws IOException {
        ProgressIndicator progressIndicator = new ProgressIndicator(out, newLineText);
        try {
            progressIndicator.start();
            return prompt(message, newLine);
        } finally {
            progressIndicator.stop();
        }
    }

    /**
     * Prompt for input, and validate it against all the possible input values, ignoring case.
     * If input does not match any of the provided values, the method will continue to prompt for input until the user enters
     * one of the provided values.
     * @param message text containing the prompt.
     * @param values possible input values.
     * @return User input.
     * @throws IOException Thrown if an error occurs reading the console.
     */
    public String promptOneOf(String message, String... values) throws IOException {
        List<String> altValues = upperCased(values);
        String input;
        while (true) {
            input = promptLine(message);
            if (altValues.contains(input.toUpperCase())) {
                break;
            }
        }
        return input;
    }

    /**
     * Read console input.
     * @return input.
     * @throws IOException Thrown if an error occurs reading the console.
     */
    public String readLine() throws IOException {
        return reader.readLine();
    }

    /**
     * Read standard input until the given character is read or the stream ends.
     * @param targetChar character to wait for.
     * @throws IOException Thrown if an error occurs reading input stream.
     */
    public void waitFor(char targetChar) throws IOException {
        int next;
        while ((next = System.in.read()) != -1) {
            if (next == targetChar) {
               return;
           }
        }
    }

    /**
     * Close the reader and output stream, unless this is the shared instance.
     */
    public void close() {
        if (this == instance) {
            return;
        }
        Guard.close(reader);
        Guard.close(out);
    }

    private List<String> upperCased(String[] values) {
        List<String> altValues = new LinkedList<String>();
        for (String value : values) {
            altValues.add(value.toUpperCase());
        }
        return altValues;
    }

}
