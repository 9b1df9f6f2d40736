package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.StringUtil;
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

/**
 * Tests Host/Port combinations to determine which of a list of applications is available.
 */
@ApiMarker
public class HealthMonitorAction extends AbstractAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String globalVariableName;
    protected String hostsFile;
    protected String hosts;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[8];
        int count = unpack("", '\t', 95, new int[]{62, 119, 86, 9, 40, 54, 104}, strings, 0);
        unpack("", '<', 71, new int[]{62, 119, 86, 9, 40, 54, 104}, strings, count);
        STRINGS = strings;
        DESCRIPTION = STRINGS[2];
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(STRINGS[3], new StringField(), true, false)
                , new PropertyDescriptor(STRINGS[0], new FileField(), false, false)
                , new PropertyDescriptor(STRINGS[5], new MemoField(), false, false)
                , ACTION_PRIORITY_DESCRIPTOR
                , TRIGGER_ERROR_MESSAGE_DESCRIPTOR
                , LOG_ACTION_DESCRIPTOR
        };
    }

    public HealthMonitorAction() {
        super(STRINGS[6]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return STRINGS[1];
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

        if (StringUtil.isNotBlank(hostsFile)) {
            try (InputStream stream = Files.newInputStream(Paths.get(hostsFile))) {
                try (HostEntryReader reader = new HostEntryReader(stream)) {
                    processEntries(reader);
                }
            }
        }

        if (resultMessage == null && StringUtil.isNotBlank(hosts)) {
            try (HostEntryReader reader = new HostEntryReader(new ByteArrayInputStream(hosts.getBytes(StandardCharsets.UTF_8)))) {
                processEntries(reader);
            }
        }

        if (resultMessage == null) {
            throw new Exception(STRINGS[7]);
        }

    }

    private void processEntries(HostEntryReader reader) throws IOException {

        HostEntry hostEntry;
        while ((hostEntry = reader.read()) != null) {
            try {

                hostEntry.test();

                domain.setGlobalVariable(globalVariableName, hostEntry.applicationInstanceId);

                resultMessage = String.format(STRINGS[4], globalVariableName, hostEntry.applicationInstanceId);
                return;

            } catch (Exception ignored) {
            }
        }
    }

    // Decodes a packed sequence of length-prefixed, XOR-masked chunks into the target array
    private static int unpack(String packed, int firstLength, int key, int[] mask, String[] target, int index) {
        int chunkLength = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            target[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packed.length()) {
                return index;
            }
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    public static class HostEntry {

        public final String applicationInstanceId;
        public final String host;
        public final int port;

        private static final String[] STRINGS;

        static {
            String[] strings = new String[3];
            unpack("", '"', 126, new int[]{62, 88, 19, 9, 84, 29, 30}, strings, 0);
            STRINGS = strings;
        }

        public static HostEntry entryFor(String in) {
            Scanner scanner = new Scanner(in).useDelimiter(" ");
            return new HostEntry(scanner.next(), scanner.next(), scanner.nextInt());
        }

        public HostEntry(String applicationInstanceId, String host, int port) {
            this.applicationInstanceId = applicationInstanceId;
            this.host = host;
            this.port = port;
        }

        public void test() throws Exception {
            Socket client = new Socket();
            client.connect(new InetSocketAddress(host, port));
            IoUtils.close(client);
        }

        @Override
        public String toString() {
            return STRINGS[0] +
                    applicationInstanceId + '\'' +
                    STRINGS[2] + host + '\'' +
                    STRINGS[1] + port +
                    '}';
        }
    }

    public static class HostEntryReader implements AutoCloseable {

        private final CommonLineReader reader;

        public HostEntryReader(InputStream stream) {
            reader = new CommonLineReader(stream, 1024);
        }

        public HostEntry read() throws IOException {
            String line = reader.readLine(StandardCharsets.UTF_8);
            return StringUtil.isNotBlank(line) ? HostEntry.entryFor(line) : null;
        }

        @Override
        public void close() {
            reader.close();
        }
    }

}
