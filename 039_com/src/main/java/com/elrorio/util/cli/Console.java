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

public class Console {

  private static final String DEFAULT_ECHO = "";

  private static volatile Console systemConsole = null;
  private final BufferedReader reader;
  private final PrintStream writer;

  private static boolean silent = false;

  static {
    if (isSilent()) setSilent(true);
  }

  public static synchronized Console systemConsole() {
    if (systemConsole == null) {
      systemConsole = new Console(new BufferedReader(new InputStreamReader(System.in, Charset.defaultCharset())), System.out);
    }
    return systemConsole;
  }

  public Console(Reader reader, PrintStream writer) {
    Parameters.assertNotNull(reader);
    this.reader = new BufferedReader(reader);
    Parameters.assertNotNull(writer);
    this.writer = writer;
  }

  public void print(String message) {
    writer.print(message);
  }

  public void println(String message) {
    writer.println(message);
  }

  public void println() {
    writer.println();
  }

  public void printf(String format, Object... args) {
    writer.printf(format, args);
  }

  public void print(Throwable throwable) {
    throwable.printStackTrace(writer);
  }

  public String prompt(String prompt) throws IOException {
    return prompt(prompt, false);
  }

  public String prompt(String prompt, boolean newLine) throws IOException {
    print(prompt);
    if (newLine) println();
    return readLine();
  }

  public String promptMasked(String prompt) throws IOException {
    return promptPassword(prompt, DEFAULT_ECHO, false);
  }

  public String promptPassword(String prompt, String echo, boolean newLine) throws IOException {
    InputMasker masker = new InputMasker(writer, echo);
    try {
      masker.start();
      return prompt(prompt, newLine);
    } finally {
      masker.stop();
    }
  }

  public String prompt(String prompt, String... responses) throws IOException {
    boolean silent = isSilent();
    String response;
    List<String> responseList = adjustResponses(responses);
    // asks again until one of the accepted responses is entered
    do {
      response = prompt(prompt);
    } while (silent || !responseList.contains(response.toUpperCase()));
    return response;
  }

  public String readLine() throws IOException {
    return reader.readLine();
  }

  public void awaitInput(char key) throws IOException {
    int input;
    while ((input = System.in.read()) != -1) {
      if (input == key) {
        break;
      }
    }
  }

  public void close() {
    if (this != systemConsole) {
      StreamUtils.closeQuietly(reader);
      StreamUtils.closeQuietly(writer);
    }
  }

  private List<String> adjustResponses(String[] responses) {
    List<String> list = new LinkedList<String>();
    boolean silent = isSilent();
    for (String response : responses) {
      if (silent) { break; }
      list.add(response.toUpperCase());
    }
    return list;
  }

  public static void setSilent(boolean silent) {
    Console.silent = silent;
  }

  public static boolean isSilent() {
    return silent;
  }

  public static boolean isVerbose() {
    return !isSilent() ? true : false;
  }

  public static class InputMasker implements Runnable {

    private static final String THREAD_NAME;
    private static final String[] decodedStrings;

    // decodes the packed string table
    static {
      String packed = "";
      int packedLength = packed.length();
      String[] strings = new String[2];
      int count = 0;
      int segmentLength = 20;
      int offset = -1;
      while (true) {
        offset++;
        char[] array = packed.substring(offset, offset + segmentLength).toCharArray();
        int limit = array.length;
        int keyPos = 0;
        int keyBase = 'J';
        do {
          int keySource = array[keyPos];
          array[keyPos] =
              (char)(keySource ^ (keyBase ^
                      (keyPos % 7 == 5 ? '@' : keyPos % 7 == 4 ? 25 : keyPos % 7 == 0 ? 'i' : keyPos % 7 == 1 ? 114 : keyPos % 7 == 2 ? 'H' : keyPos % 7 == 3 ? '*' : '-')));
          ++keyPos;
        } while (keyPos < limit);
        strings[count++] = (new String(array)).intern();
        if ((offset += segmentLength) < packedLength) {
          segmentLength = packed.charAt(offset);
        } else {
          break;
        }
      }
      decodedStrings = strings;
      THREAD_NAME = decodedStrings[0];
    }

    private static final String BACKSPACE = "";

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
      thread = new Thread(this, decodedStrings[1]);
      thread.start();
    }

    public void stop() {
      stopped = true;
    }

    @Override
    public void run() {
      stopped = false;
      boolean verbose = Console.isVerbose();
      raiseThreadPriority();
      try {
        while (!stopped) {
          replaceCurrentSymbol();
          awaitNextSymbol();
          if (!verbose) return;
        }
      } catch (Throwable e) {
        restoreThreadPriority();
        cleanup();
        throw e;
      }
      restoreThreadPriority();
      cleanup();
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
        Thread.sleep(1L);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        stopped = true;
      }
    }

    private void cleanup() {
      thread = null;
    }
  }
}
