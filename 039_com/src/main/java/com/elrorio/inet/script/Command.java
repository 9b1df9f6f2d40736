package com.elrorio.inet.script;

import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.util.Arrays;

@SourceMarker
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

    public CommandProcess agentProcessFor(String agentAddress, String username, String syncId, Variable[] properties, CommandProcessFactory factory) throws Exception {
        String workingDirectory = workingDirectoryFor(properties);
        String command = commandFor(properties);
        String[] arguments = argumentsFor(properties);
        String outputStreamFile = outputStreamFileFor(properties);
        String errorStreamFile = errorStreamFileFor(properties);

        return factory.createAgentProcess(agentAddress, snapshot.name, username, workingDirectory,
                                          command, arguments, outputStreamFile, errorStreamFile,
                                          snapshot.expectedExitCode, syncId);
    }

    public CommandProcess localProcessFor(String username, String syncId, Variable[] properties, CommandProcessFactory factory) throws Exception {
        String workingDirectory = workingDirectoryFor(properties);
        String command = commandFor(properties);
        String[] arguments = argumentsFor(properties);
        String outputStreamFile = outputStreamFileFor(properties);
        String errorStreamFile = errorStreamFileFor(properties);

        return factory.createLocalProcess(username, snapshot.name, workingDirectory, command,
                                          arguments, outputStreamFile, errorStreamFile, snapshot.expectedExitCode,
                                          syncId);
    }

    private String workingDirectoryFor(Variable[] properties) {
        return Variable.replace(snapshot.workingDirectory, properties);
    }

    private String commandFor(Variable[] properties) {
        return Variable.replace(snapshot.command, properties);
    }

    private String[] argumentsFor(Variable[] properties) {
        String[] arguments = new String[snapshot.arguments.length];
        for (int i = 0; i < snapshot.arguments.length; i++) {
            arguments[i] = Variable.replace(snapshot.arguments[i], properties);
        }
        return arguments;
    }

    private String outputStreamFileFor(Variable[] properties) {
        return Variable.replace(snapshot.outputStreamFile, properties);
    }

    private String errorStreamFileFor(Variable[] properties) {
        return Variable.replace(snapshot.errorStreamFile, properties);
    }

    @SourceMarker
    public static class Snapshot {

        private String name;
        private String workingDirectory;
        private String command;
        private String[] arguments;
        private String outputStreamFile;
        private String errorStreamFile;
        private int expectedExitCode;
        private int version;

        public Snapshot(String name, String workingDirectory,
                        String command, String[] arguments,
                        String outputStreamFile, String errorStreamFile,
                        int expectedExitCode,
                        int version) {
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

        public Snapshot(Snapshot snapshot) {
            this(snapshot.name, snapshot.workingDirectory, snapshot.command,
                 snapshot.arguments.clone(), snapshot.outputStreamFile, snapshot.errorStreamFile,
                 snapshot.expectedExitCode, snapshot.version);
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

        @Override
        public String toString() {
            return (new StringBuilder()).append(labels[4]).append(name)
                    .append('\'').append(labels[6]).append(workingDirectory).append('\'')
                    .append(labels[7]).append(command).append('\'').append(labels[0])
                    .append(Arrays.toString(arguments)).append(labels[3]).append(outputStreamFile)
                    .append('\'').append(labels[5]).append(errorStreamFile).append('\'')
                    .append(labels[2]).append(expectedExitCode).append(labels[1]).append(version)
                    .append('}').toString();
        }

        private static final String[] labels;
        // Decodes the packed label strings used by toString(), in two parts with separate seeds.
        static {
            String[] decoded = new String[8];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            char chunkLength = '\f';
            int position = -1;
            int seed = 46;
            boolean secondPart = false;
            while (true) {
                position++;
                char[] chars = packed.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 6;
                            break;
                        case 1:
                            key = 115;
                            break;
                        case 2:
                            key = 50;
                            break;
                        case 3:
                            key = 53;
                            break;
                        case 4:
                            key = 70;
                            break;
                        case 5:
                            key = 63;
                            break;
                        default:
                            key = 29;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ key));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position < packedLength) {
                    chunkLength = packed.charAt(position);
                } else if (!secondPart) {
                    packed = "";
                    packedLength = packed.length();
                    chunkLength = '\u0014';
                    position = -1;
                    seed = 57;
                    secondPart = true;
                } else {
                    break;
                }
            }
            labels = decoded;
        }
    }
}
