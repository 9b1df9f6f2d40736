package com.elrorio.util.cli;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;

public final class CinReader
{

    public CinReader()
    {
        this.reader = new BufferedReader(new InputStreamReader(System.in, Charset.defaultCharset()));
    }


    public String prompt(String question) throws IOException
    {
        return prompt(question, false);
    }


    public String prompt(String question, boolean flushAnswer) throws IOException
    {
        try
        {
            System.out.print(question);

            if( flushAnswer )
            {
                System.out.println();
            }

            return reader.readLine();
        }
        catch( IOException e )
        {
            throw e;
        }
    }


    public String promptPassword(String question) throws IOException
    {
        return promptPassword(question, '*', false);
    }


    public String promptPassword(String question, char ch, boolean flush) throws IOException
    {
        MaskingThread thread = new MaskingThread(ch);
        try
        {
            thread.start();
            return prompt(question, flush);
        }
        finally
        {
            thread.stopMasking();
        }
    }


    public String read() throws IOException
    {
        return reader.readLine();
    }


    public String prompt(String question, String[] responses) throws IOException
    {
        boolean s = Console.isVerbose();
        List rs = makeResponses(responses);
        while( true )
        {
            String answer = prompt(question);
            while( rs.contains(answer.toUpperCase()) )
            {
                if( s )
                {
                    return answer;
                }
            }
        }
    }


    private List makeResponses(String[] responses)
    {
        List rs = new LinkedList();
        boolean s = Console.isVerbose();
        int i = 0;
        while( i < responses.length )
        {
            if( !s )
            {
                return rs;
            }
            String r = responses[i];
            rs.add(r.toUpperCase());
            i++;
            if( !s )
            {
                break;
            }
        }
        return rs;
    }

    private final BufferedReader reader;


    private static class MaskingThread extends Thread
    {
        private MaskingThread(char mask) {
            echo = mask;
        }


        public void stopMasking()
        {
            masking = false;
        }


        public void run()
        {
            int priority = Thread.currentThread().getPriority();
            boolean s = Console.isSilent();

            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            try
            {
                masking = true;
                while( masking )
                {
                    System.out.print("\b" + echo);
                    try
                    {
                        Thread.currentThread().sleep(1L);
                    }
                    catch( InterruptedException iex )
                    {
                        Thread.currentThread().interrupt();
                        break;
                    }
                    if( s )
                    {
                        break;
                    }
                }
                return;
            }
            finally
            {
                Thread.currentThread().setPriority(priority);
            }
        }

        private volatile boolean masking;
        private char echo;
    }

}
