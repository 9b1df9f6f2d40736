package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.BeanMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@BeanMarker
public class Command {

  private Snapshot snapshot;

  public Command(Snapshot snapshot) {
    this.snapshot = new Snapshot(snapshot);
  }

  public String name() {
    return snapshot.getName();
  }

  public Snapshot snapshot() {
    return new Snapshot(snapshot);
  }

  public void update(Snapshot snapshot) {
    this.snapshot = new Snapshot(snapshot);
  }

  public CommandProcess agentProcessFor(String processId, String agentId, String commandText, Variable[] variables,
      CommandProcessFactory processFactory) throws Exception {
    String workingDirectory = workingDirectoryFor(variables);
    String command = commandFor(variables);
    String[] arguments = argumentsFor(variables);
    String outputStreamFile = outputStreamFileFor(variables);
    String errorStreamFile = errorStreamFileFor(variables);

    return processFactory.createAgentProcess(processId, snapshot.name, agentId, workingDirectory, command, arguments,
        outputStreamFile, errorStreamFile, snapshot.expectedExitCode, commandText);
  }

  public CommandProcess localProcessFor(String processId, String commandText, Variable[] variables,
      CommandProcessFactory processFactory) throws Exception {
    String workingDirectory = workingDirectoryFor(variables);
    String command = commandFor(variables);
    String[] arguments = argumentsFor(variables);
    String outputStreamFile = outputStreamFileFor(variables);
    String errorStreamFile = errorStreamFileFor(variables);

    return processFactory.createLocalProcess(processId, snapshot.name, workingDirectory, command, arguments,
        outputStreamFile, errorStreamFile, snapshot.expectedExitCode, commandText);
  }

  private String workingDirectoryFor(Variable[] variables) {
    return Variable.replace(snapshot.workingDirectory, variables);
  }

  private String commandFor(Variable[] variables) {
    return Variable.replace(snapshot.command, variables);
  }

  private String[] argumentsFor(Variable[] variables) {
    String[] arguments = new String[snapshot.arguments.length];
    boolean flag = File.flag();
    for (int i = 0; i < snapshot.arguments.length; i++) {
      if (!flag) {
        return arguments;
      }
      arguments[i] = Variable.replace(snapshot.arguments[i], variables);
      if (!flag) {
        break;
      }
    }

    return arguments;
  }

  private String outputStreamFileFor(Variable[] variables) {
    return Variable.replace(snapshot.outputStreamFile, variables);
  }

  private String errorStreamFileFor(Variable[] variables) {
    return Variable.replace(snapshot.errorStreamFile, variables);
  }


  @BeanMarker
  public static class Snapshot {

    private String name;
    private String workingDirectory;
    private String command;
    private String[] arguments;
    private String outputStreamFile;
    private String errorStreamFile;
    private int expectedExitCode;
    private int version;

    public Snapshot(String name, String workingDirectory, String command, String[] arguments, String outputStreamFile,
        String errorStreamFile, int expectedExitCode, int version) {
      Parameters.assertNotNull(name);
      this.name = name;
      Parameters.assertNotNull(workingDirectory);
      this.workingDirectory = workingDirectory;
      Parameters.assertNotNull(command);
      this.command = command;
      Parameters.assertNotNull(arguments);
      this.arguments = arguments;
      Parameters.assertNotNull(outputStreamFile);
      this.outputStreamFile = outputStreamFile;
      Parameters.assertNotNull(errorStreamFile);
      this.errorStreamFile = errorStreamFile;
      this.expectedExitCode = expectedExitCode;
      this.version = version;
    }

    public Snapshot(Snapshot command) {
      this(command.name, command.workingDirectory, command.command, command.arguments.clone(), command.outputStreamFile,
          command.errorStreamFile, command.expectedExitCode, command.version);
    }

    public Snapshot() {
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      Parameters.assertNotNull(name);
      this.name = name;
    }

    public String getWorkingDirectory() {
      return workingDirectory;
    }

    public void setWorkingDirectory(String workingDirectory) {
      Parameters.assertNotNull(workingDirectory);
      this.workingDirectory = workingDirectory;
    }

    public String getCommand() {
      return command;
    }

    public void setCommand(String command) {
      Parameters.assertNotNull(command);
      this.command = command;
    }

    public String[] getArguments() {
      return arguments;
    }

    public void setArguments(String[] arguments) {
      Parameters.assertNotNull(arguments);
      this.arguments = arguments;
    }

    public String getOutputStreamFile() {
      return outputStreamFile;
    }

    public void setOutputStreamFile(String outputStreamFile) {
      Parameters.assertNotNull(outputStreamFile);
      this.outputStreamFile = outputStreamFile;
    }

    public String getErrorStreamFile() {
      return errorStreamFile;
    }

    public void setErrorStreamFile(String errorStreamFile) {
      Parameters.assertNotNull(errorStreamFile);
      this.errorStreamFile = errorStreamFile;
    }

    public int getExpectedExitCode() {
      return expectedExitCode;
    }

    public void setExpectedExitCode(int expectedExitCode) {
      this.expectedExitCode = expectedExitCode;
    }

    public int getVersion() {
      return version;
    }

    public void setVersion(int version) {
      this.version = version;
    }

    private static final String[] labels;

    // Decodes the packed labels used by toString; they come from two packed strings with different keys.
    static {
      String[] strings = new String[8];
      int count = 0;
      String packed = "";
      int length = packed.length();
      char size = '\u000b';
      int offset = -1;
      int key = 68;
      boolean secondPart = false;

      while (true) {
        offset++;
        char[] chars = packed.substring(offset, offset + size).toCharArray();
        int index = 0;
        boolean decode = chars.length <= 1;
        while (true) {
          if (decode) {
            int mask;
            switch (index % 7) {
              case 0:
                mask = 10;
                break;
              case 1:
                mask = 72;
                break;
              case 2:
                mask = 3;
                break;
              case 3:
                mask = 9;
                break;
              case 4:
                mask = 70;
                break;
              case 5:
                mask = 18;
                break;
              default:
                mask = 87;
                break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
            decode = false;
            continue;
          }
          if (chars.length <= index) {
            break;
          }
          decode = true;
        }
        strings[count++] = new String(chars).intern();
        offset += size;
        if (offset < length) {
          size = packed.charAt(offset);
          continue;
        }
        if (secondPart) {
          break;
        }
        packed = "";
        length = packed.length();
        size = '\u0010';
        offset = -1;
        key = 19;
        secondPart = true;
      }

      labels = strings;
    }

    @Override
    public String toString() {
      return new StringBuilder().append(labels[6])
          .append(name)
          .append('\'')
          .append(labels[7])
          .append(workingDirectory)
          .append('\'')
          .append(labels[0])
          .append(command)
          .append('\'')
          .append(labels[5])
          .append(Arrays.toString(arguments))
          .append(labels[3])
          .append(outputStreamFile)
          .append('\'')
          .append(labels[2])
          .append(errorStreamFile)
          .append('\'')
          .append(labels[1])
          .append(expectedExitCode)
          .append(labels[4])
          .append(version)
          .append('}')
          .toString();
    }
  }

}
