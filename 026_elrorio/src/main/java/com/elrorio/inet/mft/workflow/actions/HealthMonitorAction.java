package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.StreamCloser;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.primitive.CommonLineReader;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.MemoField;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

@ComponentAnnotation
public class HealthMonitorAction extends AbstractAction {
    private static final String[] STRINGS;

    static {
        String[] strings = new String[8];
        int count = decodeStrings(strings, 0, "", '\u0005', 112);
        decodeStrings(strings, count, "", '\t', 73);
        STRINGS = strings;
    }

    protected static final String DESCRIPTION = STRINGS[2];
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(STRINGS[5], new StringField(), true, false),
            new PropertyDescriptor(STRINGS[6], new FileField(), false, false),
            new PropertyDescriptor(STRINGS[0], new MemoField(), false, false),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
    protected String globalVariableName;
    protected String hostsFile;
    protected String hosts;

    public HealthMonitorAction() {
        super(STRINGS[3]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return STRINGS[4];
    }

    public void setGlobalVariableName(String globalVariableName) {
        Parameters.assertNotNull(globalVariableName);
        this.globalVariableName = globalVariableName;
    }

    public void setHostsFile(String hostsFile) {
        Parameters.assertNotNull(hostsFile);
        this.hostsFile = hostsFile;
    }

    public void setHosts(String hosts) {
        Parameters.assertNotNull(hosts);
        this.hosts = hosts;
    }


    @Override
    protected void execute() throws Exception {
        if (StringUtils.isNotEmpty(hostsFile)) {
            try (InputStream stream = Files.newInputStream(Paths.get(hostsFile)); HostEntryReader reader = new HostEntryReader(stream)) {
                processEntries(reader);
            }
        }
        if (resultMessage == null && StringUtils.isNotEmpty(hosts)) {
            try (HostEntryReader reader = new HostEntryReader(new ByteArrayInputStream(hosts.getBytes(StandardCharsets.UTF_8)))) {
                processEntries(reader);
            }
        }
        if (resultMessage == null) {
            throw new Exception(STRINGS[1]);
        }
    }

    private void processEntries(HostEntryReader reader) throws IOException {
        HostEntry entry;
        while ((entry = reader.read()) != null) {
            try {
                entry.test();
                domain.setVariable(globalVariableName, entry.applicationInstanceId);
                resultMessage = String.format(STRINGS[7], globalVariableName, entry.applicationInstanceId);
                return;
            } catch (Exception ignored) {
                // host not reachable, try the next one
            }
        }
    }

    // Splits the packed data into length-prefixed segments and decodes each one into the target array
    private static int decodeStrings(String[] target, int count, String data, int firstLength, int key) {
        int[] masks = {111, 114, 7, 15, 28, 113, 125};
        int length = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = data.substring(offset, offset + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            offset += length;
            if (offset >= data.length()) {
                return count;
            }
            length = data.charAt(offset);
            offset++;
        }
    }

    public static class HostEntryReader implements AutoCloseable {
        private final CommonLineReader reader;

        public HostEntryReader(InputStream stream) {
            reader = new CommonLineReader(stream, 1024);
        }

        public HostEntry read() throws IOException {
            String line = reader.readLine(StandardCharsets.UTF_8);
            return StringUtils.isNotEmpty(line) ? HostEntry.entryFor(line) : null;
        }

        @Override
        public void close() {
            reader.close();
        }
    }

    public static class HostEntry {
        public final String applicationInstanceId;
        public final String host;
        public final int port;
        private static final String[] LABELS = new String[3];

        static {
            decodeLabels(LABELS, "", '"', 70);
        }

        public static HostEntry entryFor(String text) {
            Scanner scanner = new Scanner(text).useDelimiter(" ");
            String applicationInstanceId = scanner.next();
            String host = scanner.next();
            int port = scanner.nextInt();
            return new HostEntry(applicationInstanceId, host, port);
        }

        public HostEntry(String applicationInstanceId, String host, int port) {
            this.applicationInstanceId = applicationInstanceId;
            this.host = host;
            this.port = port;
        }

        public void test() throws Exception {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(host, port));
            } finally {
                StreamCloser.close(socket);
            }
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            return builder.append(LABELS[0]).append(applicationInstanceId).append('\'').append(LABELS[1]).append(host)
                    .append('\'').append(LABELS[2]).append(port).append('}').toString();
        }

        // Splits the packed data into length-prefixed segments and decodes each one into the target array
        private static void decodeLabels(String[] target, String data, int firstLength, int key) {
            int[] masks = {91, 74, 95, 30, 64, 116, 101};
            int count = 0;
            int length = firstLength;
            int offset = 0;
            while (true) {
                char[] chars = data.substring(offset, offset + length).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                    index++;
                } while (index < chars.length);
                target[count++] = new String(chars).intern();
                offset += length;
                if (offset >= data.length()) {
                    return;
                }
                length = data.charAt(offset);
                offset++;
            }
        }
    }
}
