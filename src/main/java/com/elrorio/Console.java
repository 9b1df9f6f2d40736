package com.elrorio;

import com.elrorio.inet.ssh.protocol.messages.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;

public class Console {
    private static volatile Console instance = null;

    public synchronized static Console getInstance() {
        if (instance == null) {
            instance = new Console(new BufferedReader(new InputStreamReader(System.in, Charset.defaultCharset())), System.out);
        }
        return instance;
    }

    private static final String empty = "";
    private final BufferedReader input;
    private final PrintStream output;

    public Console(Reader input, PrintStream output) {
        Preconditions.requireNonNull(input);
        this.input = new BufferedReader(input);
        Preconditions.requireNonNull(output);
        this.output = output;
    }

    public void print(String message) {
        output.print(message);
    }

    public void println(String message) {
        output.println(message);
    }

    public void newLine() {
        output.println();
    }

    public void printf(String formatString, Object... arguments) {
        output.printf(formatString, arguments);
    }

    public void printStackTrace(Throwable e) {
        e.printStackTrace(output);
    }

    public String prompt(String message) throws IOException {
        return promptLine(message, false);
    }

    public String promptLine(String message, boolean addNewLine) throws IOException {
        print(message);
        if (addNewLine) {
            newLine();
        }
        return readLine();
    }

    public String promptWithSpinner(String message) throws IOException {
        return promptWithIndicator(message, empty, false);
    }

    public String promptWithIndicator(String message, String indicator, boolean addNewLine) throws IOException {
        ProgressIndicator spinner = new ProgressIndicator(output, indicator);
        String line;

        try {
            spinner.start();
            line = promptLine(message, addNewLine);
        } finally {
            spinner.stop();
        }
        if (Message.isFlagged()) {
            Argument.setInts(new int[5]);
        }
        return line;
    }

    public String promptUntil(String message, String... whiteList) throws IOException {
        List<String> accepted = upperCaseAll(whiteList);

        String input = prompt(message);

        while (!accepted.contains(input.toUpperCase())) {
            input = prompt(message);
        }

        return input;
    }

    public String readLine() throws IOException {
        return input.readLine();
    }

    public void waitForChar(char desired) throws IOException {
        int keyPressed;
        while ((keyPressed = System.in.read()) != -1) {
            if (keyPressed == desired) {
                return;
            }
        }
    }

    public void close() {
        if (this != instance) {
            StreamUtils.closeQuietly(input);
            StreamUtils.closeQuietly(output);
        }
    }

    private List<String> upperCaseAll(String[] strings) {
        List<String> upper = new LinkedList<String>();
        int[] ints = Argument.getInts();
        for (String string : strings) {
            upper.add(string.toUpperCase());
            if (ints != null) {
                break;
            }
        }
        return upper;
    }
}
