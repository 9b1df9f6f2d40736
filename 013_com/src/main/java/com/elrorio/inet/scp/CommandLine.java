/*
 * Holds an SCP command's path and options, and the nested Formatter converts between this form and
 * a text line. parse expects the word scp, then dash-prefixed option groups, then a path that
 * takes the rest of the line. It requires at least one known option and a path. format writes the
 * reverse: it puts all options after one dash, or gives each option its own dash.
 */
package com.elrorio.inet.scp;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

public class CommandLine {

  public CommandLine(String path, List<CommandOption> options) {
    this.path = path;
    this.options = options;
  }

  public CommandLine(String path, CommandOption... options) {
    this(path, Arrays.asList(options));
  }

  public String toString() {
    return "CommandLine {" +
        "path='" + path + '\'' +
        ", options=" + options +
        '}';
  }

  public final String path;

  public final List<CommandOption> options;

  public static class Formatter {

    public Formatter(boolean formatOptionsSeparated) {
      this.formatOptionsSeparated = formatOptionsSeparated;
    }

    public CommandLine parse(String data) throws IOException {
      StringReader reader = new StringReader(data);
      String command = readWord(reader);
      assertCommandValid(command);

      List<CommandOption> options = CollectionTools.newLinkedList();
      String path = null;
      // The first word without a leading dash starts the path, and parsePath consumes the rest of
      // the reader. So later dashes become part of the path: "scp -rf my -dir" gives the path "my
      // -dir".
      for (String word; !eof(word = readWord(reader)); ) {
        if (isOption(word)) {
          parseOptions(word, options);
        } else {
          if (path != null) {
            throw new IOException("Unexpected command line part: " + word);
          } else {
            path = parsePath(word, reader);
          }
        }
      }

      assertHasOptions(options);
      assertHasPath(path);

      return new CommandLine(path, options);
    }

    public String format(CommandLine value) {
      String optionsLine = formatOptions(value.options);
      String path = formatPath(value.path);
      return String.format("scp %s %s", optionsLine, path);
    }

    /**
     * Skips leading whitespace, then collects characters up to the next whitespace or the end.
     * That ending whitespace character is consumed. Returns null when only whitespace remains, and
     * parse takes that as the end of input.
     */
    private String readWord(StringReader reader) throws IOException {
      StringBuilder buf = new StringBuilder();

      int ch;
      while (!eof(ch = reader.read()) && Character.isWhitespace((char) ch)) {
        // skip leading whitespace
      }
      if (eof(ch)) {
        return null;
      } else {
        do {
          buf.append((char) ch);
        } while (!eof(ch = reader.read()) && !Character.isWhitespace((char) ch));
      }

      return buf.length() > 0 ? buf.toString() : null;
    }

    private boolean isOption(String word) {
      return word.startsWith("-");
    }

    /**
     * Each character after the dash is one option, so "-prf" gives PRESERVE_FILE_ATTRIBUTES,
     * RECURSIVE and READ. Unknown letters are dropped, and a lone "-" adds nothing.
     */
    private void parseOptions(String line, List<CommandOption> options) {
      for (int i = 1; i < line.length(); i++) {
        char optionValue = line.charAt(i);
        try {
          CommandOption option = CommandOption.valueOf(optionValue);
          options.add(option);
        } catch (Exception e) {
          // do nothing: ignore unknown options.
        }
      }
    }

    /**
     * Rejoins the first path word with the rest of the line, using one space in place of the
     * separator that readWord consumed. Inner spacing is kept: "\"my", then " file\"", becomes
     * "\"my  file\"". The result is then trimmed and its enclosing quotes stripped, matching
     * formatPath.
     */
    private String parsePath(String line, StringReader reader) throws IOException {
      StringBuilder buf = new StringBuilder(line);
      buf.append(' ');
      int ch;
      while (!eof(ch = reader.read())) {
        buf.append((char) ch);
      }
      return StringTools.strip(buf.toString().trim(), "\"", "\"");
    }

    private void assertCommandValid(String command) throws IOException {
      if (!"scp".equalsIgnoreCase(command)) {
        throw new IOException("Unexpected command: " + command);
      }
    }

    private void assertHasOptions(List<CommandOption> options) throws IOException {
      if (options.isEmpty()) {
        throw new IOException("Required options not present.");
      }
    }

    private void assertHasPath(String path) throws IOException {
      if (path == null) {
        throw new IOException("Path not present.");
      }
    }

    private boolean eof(int ch) {
      return ch == -1;
    }

    private boolean eof(String line) {
      return line == null;
    }

    /**
     * With separation off, [READ, RECURSIVE] gives "-fr"; with it on, the same list gives "-f -r".
     * An empty list gives just "-".
     */
    private String formatOptions(List<CommandOption> options) {
      StringBuilder buf = new StringBuilder("-");
      int i = 0;
      for (CommandOption option : options) {
        if (i++ > 0 && formatOptionsSeparated) {
          buf.append(" -");
        }
        buf.append(option.value);
      }
      return buf.toString();
    }

    /**
     * Quotes any path that contains a space, so that parse reads it back as a single path. A null
     * path causes a NullPointerException here.
     */
    private String formatPath(String path) {
      return path.contains(" ") ? "\"" + path + "\"" : path;
    }

    private final boolean formatOptionsSeparated;
  }
}
