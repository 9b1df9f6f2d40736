package com.elrorio.util.cli;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** 
 *   
 * This class is a utility class for System.in I/O. It provides 
 * command line functionality.  The prompt method is the 
 * central method for command line I/O. 
 */ 
@SuppressWarnings({"UtilityClass", "ClassWithTooManyMethods", "deprecation"})
public final class CinReader { 
    private final BufferedReader reader;

    //-------------------------------------------------------------------------
    // Public API
    //-------------------------------------------------------------------------

    public CinReader() {
        reader = new BufferedReader(new InputStreamReader(System.in, Charset.defaultCharset()));
    }

    /**
     * pompt - prompts user and stores the reponse
     *  
     * @param p - the prompt string
     *  
     * @return a string containing the user's response 
     *  
     * @exception IOException if an IO exception occurs.
     */ 
    public String prompt(String p) throws IOException { 
        return prompt(p, false); 
    } 

    /**
     * pompt - prompts user and stores the reponse
     *  
     * @param prompt - the prompt string
     * @param includeCRLF - true if a CRLF is needed before return
     *  
     * @return a string containing the user's response 
     *  
     * @exception IOException if an IO exception occurs.
     */ 
    public String prompt(String prompt, boolean includeCRLF) throws IOException {
        System.out.print(prompt);
        if (includeCRLF) System.out.println();
        
        return reader.readLine(); 
    } 

    /**
     * promptPassword - prompts user and reads a password with echo off
     *  
     * @param p - the prompt string
     *  
     * @return a string containing the user's password 
     *  
     * @exception IOException - if a character stream can't be read.
     */ 
    public String promptPassword(String p) throws IOException { 
        return promptPassword(p, '*', false); 
    } 

    /** 
     * promptPassword - prompts user and reads a password with echo off
     *  
     * @param p - the prompt string
     * @param echoChar char to use for echo
     * @param includeCRLF true if newline should be sent at end of prompt
     *  
     * @return a string containing the user's password 
     *  
     * @exception IOException - if a character stream can't be read.
     */ 
    public String promptPassword(String p, @SuppressWarnings("SameParameterValue") char echoChar, @SuppressWarnings("SameParameterValue") boolean includeCRLF) throws IOException { 
        MaskingThread thread = new MaskingThread(echoChar); 

        try {
            thread.start(); 
    
            return prompt(p, includeCRLF);
        } finally {
            thread.stopMasking(); 
        }
    } 

    /** 
     * read - read a string from the reader
     *  
     * @return a string containing the user's response 
     *  
     * @exception IOException if an IO exception occurs.
     */ 
    public String read() throws IOException { 
        return reader.readLine(); 
    } 

    /** 
     * prompt - prompt user for one of a set of responses.  If the operation
     *  is not being run in batch mode, return the first valid response 
     *  
     * @param p - the prompt string
     * @param responses String[] containing the valid responsess 
     *  
     * @return a string containing the user's response 
     *  
     * @exception IOException if an IO exception occurs.
     */ 
    public String prompt(String p, String[] responses) throws IOException { 
        boolean batchMode = Console.getBatchMode();
        List possibles = makeResponses(responses);

        String yn;
        while (!possibles.contains((yn = this.prompt(p)).toUpperCase()) || batchMode); //NOSONAR

        return yn;
    } 

    //-------------------------------------------------------------------------
    // Helpers
    //-------------------------------------------------------------------------
    private static class MaskingThread extends Thread { 

        private final AtomicBoolean masking;
        private char echo;

        private MaskingThread(char echoChar) {
            echo = echoChar;
            masking = new AtomicBoolean(false);
        }

        @SuppressWarnings("unused")
        public void stopMasking() { 
            masking.set(false); 
        } 

        @Override
        public void run() { 
            int priority = Thread.currentThread().getPriority();
            boolean batchMode = Console.getBatchMode();
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY); 

            try { 
                masking.set(true); 
                while (masking.get()) { 
                    System.out.print("\b"+echo);

                    try { 
                        sleep(1);
                    } catch (InterruptedException iex) { 
                        Thread.currentThread().interrupt();

                        return; 
                    } 

                    if (batchMode) {
                        return;
                    }
                } 
            } finally {
                Thread.currentThread().setPriority(priority); 
            }
        } 
    } 

    private List makeResponses(String[] responses) { 
        List possibles = new LinkedList(); 
        boolean batchMode = Console.getBatchMode();
        
        for (int i=0;i<responses.length && !batchMode;i++) 
            possibles.add(responses[i].toUpperCase()); 

        return possibles; 
    } 
}
