package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.io.primitive.CommonLineReader;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.FileField;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

@SourceMarker
public class HealthMonitorAction extends AbstractAction {
    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    protected String globalVariableName;
    protected String hostsFile;
    private static final String[] strings;

    static {
        int[] mask = {83, 25, 35, 48, 102, 48, 89};
        String[] decoded = new String[7];
        int count = decodeStrings("", '\t', 50, mask, decoded, 0);
        decodeStrings("", '<', 76, mask, decoded, count);
        strings = decoded;
        DESCRIPTION = strings[6];
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(strings[4], new StringField(), true, false),
                new PropertyDescriptor(strings[0], new FileField(), true, false),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    public HealthMonitorAction() {
        super(strings[5]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return strings[3];
    }

    public void setGlobalVariableName(String globalVariableName) {
        Parameters.assertNotNull(globalVariableName);
        this.globalVariableName = globalVariableName;
    }

    public void setHostsFile(String hostsFile) {
        Parameters.assertNotNull(hostsFile);
        this.hostsFile = hostsFile;
    }

    @Override
    protected void execute() throws Exception {
        try (HostEntryReader reader = new HostEntryReader(Files.newInputStream(Paths.get(hostsFile)))) {
            HostEntry entry;
            while ((entry = reader.read()) != null) {
                try {
                    verifyHost(entry);
                    return;
                } catch (Exception e) {
                    // try the next host
                }
            }
        }
        throw new Exception(strings[2]);
    }

    private void verifyHost(HostEntry entry) throws Exception {
        try (Socket ignored = new Socket(entry.host, entry.port)) {
            domain.setVariable(globalVariableName, entry.applicationInstanceId);
            resultMessage = String.format(strings[1], globalVariableName, entry.applicationInstanceId);
        }
    }

    // Decodes one string constant: each char is XOR-ed with the key and a 7-entry mask.
    private static String decode(String data, int key, int[] mask) {
        char[] chars = data.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
        }
        return new String(chars).intern();
    }

    // Decodes consecutive segments; the first has the given length, each later one is prefixed by its length char.
    private static int decodeStrings(String data, int firstLength, int key, int[] mask, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            target[index++] = decode(data.substring(position, position + length), key, mask);
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }

    private static class HostEntry {
        public final String applicationInstanceId;
        public final String host;
        public final int port;
        private static final String[] strings = new String[3];

        static {
            decodeStrings("", '\u0007', 1, new int[]{114, 88, 36, 91, 104, 83, 100}, strings, 0);
        }

        private HostEntry(String applicationInstanceId, String host, int port) {
            this.applicationInstanceId = applicationInstanceId;
            this.host = host;
            this.port = port;
        }

        @Override
        public String toString() {
            return strings[1] +
                    applicationInstanceId + '\'' +
                    strings[2] + host + '\'' +
                    strings[0] + port +
                    '}';
        }
    }

    private static class HostEntryReader implements AutoCloseable {
        private final CommonLineReader reader;

        private HostEntryReader(InputStream is) {
            this.reader = new CommonLineReader(is, 1024);
        }

        public HostEntry read() throws IOException {
            String line = reader.readLine(StandardCharsets.UTF_8);
            return line == null ? null : HostEntryFormat.parse(line);
        }

        @Override
        public void close() throws Exception {
            reader.close();
        }
    }

    private static class HostEntryFormat {
        private static final String format = decode("", 104, new int[]{113, 33, 56, 56, 120, 60, 127});

        public static HostEntry parse(String line) throws IOException {
            Scanner scanner = new Scanner(line).useDelimiter(" ");
            String applicationInstanceId = scanner.next();
            String host = scanner.next();
            int port = scanner.nextInt();
            return new HostEntry(applicationInstanceId, host, port);
        }

        public static String format(HostEntry entry) throws IOException {
            return String.format(format, entry.applicationInstanceId, entry.host, entry.port);
        }
    }
}
