package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ClassMarker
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

    public CommandProcess agentProcessFor(String agentId, String transferId, String phaseId,
            Variable[] vars, CommandProcessFactory processFactory) throws Exception {

        String wd = workingDirectoryFor(vars);
        String c = commandFor(vars);
        String[] args = argumentsFor(vars);
        String os = outputStreamFileFor(vars);
        String es = errorStreamFileFor(vars);

        return processFactory.createAgentProcess(agentId, snapshot.name, transferId, wd, c, args, os, es, snapshot.expectedExitCode, phaseId);
    }

    public CommandProcess localProcessFor(String transferId, String phaseId, Variable[] vars,
                                         CommandProcessFactory processFactory) throws Exception {

        String wd = workingDirectoryFor(vars);
        String c = commandFor(vars);
        String[] args = argumentsFor(vars);
        String os = outputStreamFileFor(vars);
        String es = errorStreamFileFor(vars);

        return processFactory.createLocalProcess(transferId, snapshot.name, wd, c, args, os, es, snapshot.expectedExitCode, phaseId);
    }

    private String workingDirectoryFor(Variable[] vars) {
        return Variable.replace(snapshot.workingDirectory, vars);
    }

    private String commandFor(Variable[] vars) {
        return Variable.replace(snapshot.command, vars);
    }

    private String[] argumentsFor(Variable[] vars) {
        String[] result = new String[snapshot.arguments.length];
        Parameters[] flags = File.getParameters();
        for(int i = 0; i < snapshot.arguments.length; i++) {
            if (flags != null) {
                return result;
            }
            result[i] = Variable.replace(snapshot.arguments[i], vars);
        }
        return result;
    }

    private String outputStreamFileFor(Variable[] vars) {
        return Variable.replace(snapshot.outputStreamFile, vars);
    }

    private String errorStreamFileFor(Variable[] vars) {
        return Variable.replace(snapshot.errorStreamFile, vars);
    }

    @ClassMarker
    public static class Snapshot {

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

        public Snapshot(Snapshot snapshot) {
            this(snapshot.name, snapshot.workingDirectory, snapshot.command, snapshot.arguments.clone(),
                    snapshot.outputStreamFile, snapshot.errorStreamFile, snapshot.expectedExitCode, snapshot.version);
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
            return new StringBuilder()
                .append(labels[2])
                .append(name)
                .append('\'')
                .append(labels[1])
                .append(workingDirectory)
                .append('\'')
                .append(labels[5])
                .append(command)
                .append('\'')
                .append(labels[6])
                .append(Arrays.toString(arguments))
                .append(labels[4])
                .append(outputStreamFile)
                .append('\'')
                .append(labels[7])
                .append(errorStreamFile)
                .append('\'')
                .append(labels[3])
                .append(expectedExitCode)
                .append(labels[0])
                .append(version)
                .append('}')
                .toString();
        }

        private static final String[] labels;

        // decodes the label strings used by toString; the labels come from two encoded blocks with different keys
        static {
            String[] decoded = new String[8];
            int count = 0;
            String encoded = "";
            int encodedLength = "".length();
            char partLength = '\n';
            int key = 52;
            boolean secondBlock = false;
            int index = -1;
            while (true) {
                index++;
                char[] chars = encoded.substring(index, index + partLength).toCharArray();
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 21;
                            break;
                        case 1:
                            mask = 52;
                            break;
                        case 2:
                            mask = 51;
                            break;
                        case 3:
                            mask = 24;
                            break;
                        case 4:
                            mask = 43;
                            break;
                        case 5:
                            mask = 36;
                            break;
                        default:
                            mask = 39;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((index += partLength) < encodedLength) {
                    partLength = encoded.charAt(index);
                    continue;
                }
                if (secondBlock) {
                    break;
                }
                encoded = "";
                encodedLength = "".length();
                partLength = '\f';
                index = -1;
                key = 70;
                secondBlock = true;
            }
            labels = decoded;
        }
    }
}
