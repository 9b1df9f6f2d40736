/*
 * Console helper that prints a prompt to standard output and reads one line from standard input.
 * promptPassword runs a background thread that keeps printing a backspace and the echo character,
 * overwriting typed text until the line is read. The prompt with allowed answers repeats until the
 * reply matches one of them, ignoring case.
 */
package com.elrorio.util.cli;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public final class CinReader
{

//-------------------------------------------------< Data >----------------------------------------------------------//

    private final BufferedReader reader;

//------------------------------------------------< Construction >---------------------------------------------------//

    public CinReader()
    {
        // A single reader serves every call, so lines it has already buffered are not lost between
        // prompts.
        reader = new BufferedReader(new InputStreamReader(System.in));
    }

    public String prompt(String msg) throws IOException
    {
        return prompt(msg, false);
    }

    public String prompt(String msg, boolean newline) throws IOException
    {
        System.out.print(msg);
        if (newline)
        {
            System.out.println();
        }

        return read();
    }

    public String promptPassword(String msg) throws IOException
    {
        return promptPassword(msg, '*', false);
    }

    public String promptPassword(String msg, char echoChar, boolean newline) throws IOException
    {
        // The masking thread is stopped in finally even when reading throws. Its flag is volatile,
        // so the thread sees the change.
        MaskingThread masking = new MaskingThread(echoChar);
        try
        {
            masking.start();
            return prompt(msg, newline);
        }
        finally
        {
            masking.stopMasking();
        }
    }

    public String read() throws IOException
    {
        return reader.readLine();
    }

    public String prompt(String msg, String[] answers) throws IOException {
        List possible = makeResponses(answers);
        String answer;
        do {
            answer = prompt(msg);
        } while (!possible.contains(answer.toUpperCase()));

        return answer;
    }

//--------------------------------------------< Helpers >------------------------------------------------------------//

    private List makeResponses(String[] answers) {
        List answer = new LinkedList();
        for (int i = 0; i < answers.length; i++) {
            answer.add(answers[i].toUpperCase());
        }
        return answer;
    }

    private class MaskingThread extends Thread
    {
        private volatile boolean masking;
        private char echoChar;

        private MaskingThread(char echoChar)
        {
            this.echoChar = echoChar;
        }

        public void stopMasking()
        {
            masking = false;
        }

        public void run()
        {
            // The thread raises its own priority so the masking output keeps pace with typing, and
            // restores the old priority in finally.
            int priority = Thread.currentThread().getPriority();
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            try
            {
                masking = true;
                while (masking)
                {
                    // Backspace moves the cursor back one place, and the echo character overwrites
                    // whatever was typed there, about once per millisecond.
                    System.out.print("\b" + echoChar);
                    try
                    {
                        Thread.currentThread().sleep(1);
                    }
                    catch (InterruptedException iex)
                    {
                        // Restores the interrupt flag and ends masking.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            finally
            {
                Thread.currentThread().setPriority(priority);
            }
        }
    }

}
