package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker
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

    public CommandProcess agentProcessFor(String agentInstanceId, String label, String taskId, Variable[] variables, CommandProcessFactory factory) throws Exception {
        String workingDirectory = workingDirectoryFor(variables);
        String command = commandFor(variables);
        String[] arguments = argumentsFor(variables);
        String outputStreamFile = outputStreamFileFor(variables);
        String errorStreamFile = errorStreamFileFor(variables);
        return factory.createAgentProcess(
                agentInstanceId,
                snapshot.name,
                label,
                workingDirectory,
                command,
                arguments,
                outputStreamFile,
                errorStreamFile,
                snapshot.expectedExitCode,
                taskId
        );
    }

    public CommandProcess localProcessFor(String instanceId, String taskId, Variable[] variables, CommandProcessFactory factory) throws Exception {
        String workingDirectory = workingDirectoryFor(variables);
        String command = commandFor(variables);
        String[] arguments = argumentsFor(variables);
        String outputStreamFile = outputStreamFileFor(variables);
        String errorStreamFile = errorStreamFileFor(variables);
        return factory.createLocalProcess(
                instanceId,
                snapshot.name,
                workingDirectory,
                command,
                arguments,
                outputStreamFile,
                errorStreamFile,
                snapshot.expectedExitCode,
                taskId
        );
    }

    private String workingDirectoryFor(Variable[] variables) {
        return Variable.replace(snapshot.workingDirectory, variables);
    }

    private String commandFor(Variable[] variables) {
        return Variable.replace(snapshot.command, variables);
    }

    private String[] argumentsFor(Variable[] variables) {
        String[] arguments = new String[snapshot.arguments.length];
        for (int i=0;i<snapshot.arguments.length;i++) {
            arguments[i] = Variable.replace(snapshot.arguments[i], variables);
        }
        return arguments;
    }

    private String outputStreamFileFor(Variable[] variables) {
        return Variable.replace(snapshot.outputStreamFile, variables);
    }

    private String errorStreamFileFor(Variable[] variables) {
        return Variable.replace(snapshot.errorStreamFile, variables);
    }

    @ApplicationMarker
    public static class Snapshot {

        private static final String[] labels;

        // Decodes the labels used by toString(); they come from two encoded parts
        static {
            String[] decoded = new String[8];
            int count = 0;
            String encoded = "";
            char chunkLength = '\u0010';
            int base = 34;
            boolean lastPart = false;
            int position = -1;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 3;
                            break;
                        case 1:
                            key = 40;
                            break;
                        case 2:
                            key = 110;
                            break;
                        case 3:
                            key = 115;
                            break;
                        case 4:
                            key = 8;
                            break;
                        case 5:
                            key = 109;
                            break;
                        default:
                            key = 53;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (base ^ key));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position < encoded.length()) {
                    chunkLength = encoded.charAt(position);
                    continue;
                }
                if (lastPart) {
                    break;
                }
                encoded = "";
                chunkLength = '\n';
                base = 39;
                position = -1;
                lastPart = true;
            }
            labels = decoded;
        }

        private String name;
        private String workingDirectory;
        private String command;
        private String[] arguments;
        private String outputStreamFile;
        private String errorStreamFile;
        private int expectedExitCode;
        private int version;

        public Snapshot(String name, String workingDirectory, String command, String[] arguments,
                        String outputStreamFile, String errorStreamFile, int expectedExitCode, int version) {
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

        public Snapshot(Snapshot other) {
            this(other.name, other.workingDirectory, other.command, other.arguments.clone(),
                    other.outputStreamFile, other.errorStreamFile, other.expectedExitCode, other.version);
        }

        public Snapshot() {}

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
            return labels[0] + name + '\'' +
                    labels[5] + workingDirectory + '\'' +
                    labels[3] + command + '\'' +
                    labels[1] + Arrays.toString(arguments) +
                    labels[7] + outputStreamFile + '\'' +
                    labels[2] + errorStreamFile + '\'' +
                    labels[4] + expectedExitCode +
                    labels[6] + version +
                    '}';
        }
    }
}
