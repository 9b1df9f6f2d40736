package com.elrorio.util.cli;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;

/**
 * Helper class to fetch user's input
 *
 */
public final class CinReader {

    private final BufferedReader reader = new BufferedReader
            (new InputStreamReader(System.in, Charset.defaultCharset()));

    public String prompt(String prompt) throws IOException {
        return prompt(prompt, false);
    }

    public String prompt(String prompt, boolean newLine) throws IOException {
        System.out.print(prompt);
        if(newLine) {
            System.out.println();
        }
        return reader.readLine();
    }

    public String promptPassword(String prompt) throws IOException {
        return promptPassword(prompt, '*', false);
    }

    public String promptPassword(String prompt, char echo, boolean newLine) throws IOException {
        MaskingThread maskingThread = new MaskingThread(echo);

        try {
            maskingThread.start();
            return prompt(prompt, newLine);
        }
        finally {
            maskingThread.stopMasking();
        }
    }

    public String read() throws IOException {
        return reader.readLine();
    }

    /**
     * Reads response until user enters valid response.
     *
     * @param prompt    prompt message
     * @param responses valid responses, these are not case sensitive
     *
     * @return user response
     */
    public String prompt(String prompt, String[] responses) throws IOException {
        List validResponses = makeResponses(responses);
        while(true) {
            String response = prompt(prompt);
            if(validResponses.contains(response.toUpperCase())) {
                return response;
            }
        }
    }

    private List makeResponses(String[] responses) {
        List validResponses = new LinkedList();
        for(int i = 0;i<responses.length;i++) {
            validResponses.add(responses[i].toUpperCase());
        }

        return validResponses;
    }

    private static class MaskingThread extends Thread {
        private volatile boolean masking;
        private char echo;

        private MaskingThread(char echo) {
            this.echo = echo;
        }

        public void stopMasking() {
            masking = false;
        }

        @Override
        public void run() {
            int priority = Thread.currentThread().getPriority();
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            try {
                masking = true;
                while(masking) {
                    System.out.print("\b" + echo);
                    try {
                        Thread.currentThread().sleep(1);
                    }
                    catch(InterruptedException ie) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
            finally {
                Thread.currentThread().setPriority(priority);
            }
        }
    }
}
