package com.elrorio.util.cli;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;

public final class CinReader {

    /**
     * Reader for the standard input
     */
    private final BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, Charset.defaultCharset()));

    /**
     * Print question string to the console and return user input answer
     * @param question questions string
     * @return user input
     * @throws java.io.IOException
     */
    public String prompt(final String question) throws IOException {
        return prompt(question, false);
    }

    public String prompt(final String question, final boolean newLine) throws IOException {
        System.out.print(question);
        if (newLine) {
            System.out.println();
        }

        return reader.readLine();
    }

    /**
     * Print question string to the console and return password user input answer
     *
     * @param question questions string
     * @return user input
     * @throws java.io.IOException
     */
    public String promptPassword(final String question) throws IOException {
        return promptPassword(question, '*', false);
    }

    public String promptPassword(final String question, final char echoCharacter, final boolean newLine) throws IOException {
        final MaskingThread maskingThread = new MaskingThread(echoCharacter);
        try {
            maskingThread.start();
            return prompt(question, newLine);
        } finally {
            maskingThread.stopMasking();
        }
    }

    /**
     * Read user response from command line input
     *
     * @return user response
     * @throws java.io.IOException if an error occurs
     */
    public String read() throws IOException {
        return reader.readLine();
    }

    /**
     * Ask question and parse responsed, until user response is not one of responses
     * @param question string
     * @param responses array of possible responses
     * @return user input
     * @throws java.io.IOException
     */
    public String prompt(final String question, final String[] responses) throws IOException {
        final List resp = makeResponses(responses);

        String answer = "";
        do {
            answer = prompt(question);
        } while (!resp.contains(answer.toUpperCase()));

        return answer;
    }

    /**
     * Makes request response list
     *
     * @param responses array of string
     * @return list of responses
     */
    private List makeResponses(final String[] responses) {
        final List list = new LinkedList();

        for (int i = 0; (i < responses.length); i++) {
            final String response = responses[i];
            list.add(response.toUpperCase());
        }

        return list;
    }

    /**
     * This runnable task will mask user input from the console
     * by writing the echo character. To stop masking method
     * {@link MaskingThread#stopMasking} needs to
     * be invoked.
     */
    private static class MaskingThread extends Thread {

        /**
         * used as a flag for masking the echo
         */
        private volatile boolean masking;
        private final char echo;

        private MaskingThread(final char echo) {
            this.echo = echo;
        }

        public void stopMasking() {
            masking = false;
        }

        @Override
        public void run() {
            final int priority = Thread.currentThread().getPriority();
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            try {
                masking = true;
                while (masking) {
                    System.out.print("\b" + echo);
                    try {
                        Thread.currentThread();
                        Thread.sleep(1);
                    }
                    catch (InterruptedException iex) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            } finally {
                Thread.currentThread().setPriority(priority);
            }
        }
    }
}
