package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.LogAnnotation;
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

@LogAnnotation
public class HealthMonitorAction extends AbstractAction {
    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    protected String globalVariableName;
    protected String hostsFile;
    protected String hosts;

    private static final String[] STRINGS;
    static{
        // Decodes the string table from two encoded blocks of length-prefixed chunks
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        int chunkLength = '<';
        int key = 31;
        int position = -1;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 73;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u0012';
            key = 101;
            position = -1;
            lastBlock = true;
        }

        STRINGS = decoded;
        DESCRIPTION = HealthMonitorAction.STRINGS[6];
        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(HealthMonitorAction.STRINGS[7], new StringField(), true, false), new PropertyDescriptor(HealthMonitorAction.STRINGS[2], new FileField(), false, false), new PropertyDescriptor(HealthMonitorAction.STRINGS[1], new MemoField(), false, false), AbstractAction.ACTION_PRIORITY_DESCRIPTOR, AbstractAction.TRIGGER_ERROR_MESSAGE_DESCRIPTOR, AbstractAction.LOG_ACTION_DESCRIPTOR};
    }

    public HealthMonitorAction() {
        super(HealthMonitorAction.STRINGS[0]);
    }

    @Override
    public String getGroup() {
        return HealthMonitorAction.STRINGS[3];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return HealthMonitorAction.STRINGS[4];
    }

    public void setGlobalVariableName(final String globalVariableName) {
        Parameters.assertNotNull(globalVariableName);
        this.globalVariableName = globalVariableName;
    }

    public void setHostsFile(final String hostsFile) {
        Parameters.assertNotNull(hostsFile);
        this.hostsFile = hostsFile;
    }

    public void setHosts(final String hosts) {
        Parameters.assertNotNull(hosts);
        this.hosts = hosts;
    }

    @Override
    protected void execute() throws Exception {
        if (StringUtils.isNotEmpty(this.hostsFile)) {
            try (InputStream is = Files.newInputStream(Paths.get(this.hostsFile))) {
                try (HostEntryReader hostEntryReader = new HostEntryReader(is)) {
                    this.processEntries(hostEntryReader);
                }
            }
        }
        if (this.resultMessage == null && StringUtils.isNotEmpty(this.hosts)) {
            try (HostEntryReader hostEntryReader2 = new HostEntryReader(new ByteArrayInputStream(this.hosts.getBytes(StandardCharsets.UTF_8)))) {
                this.processEntries(hostEntryReader2);
            }
        }
        if (this.resultMessage == null) {
            throw new Exception(HealthMonitorAction.STRINGS[5]);
        }
    }

    private void processEntries(final HostEntryReader hostEntryReader) throws IOException {
        HostEntry entry;
        while ((entry = hostEntryReader.read()) != null) {
            try {
                entry.test();
                this.domain.setVariable(this.globalVariableName, entry.applicationInstanceId);
                this.resultMessage = String.format(HealthMonitorAction.STRINGS[8], this.globalVariableName, entry.applicationInstanceId);
                return;
            } catch (Exception ignore) {
                // host unreachable, try the next one
            }
        }
    }

    public static class HostEntryReader implements AutoCloseable
    {
        private final CommonLineReader reader;

        public HostEntryReader(final InputStream is) {
            this.reader = new CommonLineReader(is, 1024);
        }

        public HostEntry read() throws IOException {
            final String line = this.reader.readLine(StandardCharsets.UTF_8);
            return StringUtils.isNotEmpty(line) ? HostEntry.entryFor(line) : null;
        }

        @Override
        public void close() {
            this.reader.close();
        }
    }

    public static class HostEntry
    {
        public final String applicationInstanceId;
        public final String host;
        public final int port;

        private static final String[] STRINGS;
        static{
            // Decodes the string table from an encoded block of length-prefixed chunks
            String[] decoded = new String[3];
            int count = 0;
            String data = "";
            int dataLength = ""
                    .length();
            int chunkLength = '\u0007';
            int position = -1;
            while (true) {
                position++;
                char[] chars = data.substring(position, position + chunkLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 78;
                            break;
                        case 1:
                            mask = 20;
                            break;
                        case 2:
                            mask = 83;
                            break;
                        case 3:
                            mask = 63;
                            break;
                        case 4:
                            mask = 64;
                            break;
                        case 5:
                            mask = 123;
                            break;
                        default:
                            mask = 100;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (74 ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    continue;
                }
                break;
            }

            STRINGS = decoded;
        }

        public static HostEntry entryFor(String line) {
            final Scanner scanner = new Scanner(line).useDelimiter(" ");
            final String applicationInstanceId = scanner.next();
            final String host = scanner.next();
            final int port = scanner.nextInt();
            return new HostEntry(applicationInstanceId, host, port);
        }

        public HostEntry(final String applicationInstanceId, final String host, final int port) {
            super();
            this.applicationInstanceId = applicationInstanceId;
            this.host = host;
            this.port = port;
        }

        public void test() throws Exception {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(this.host, this.port));
            StreamUtils.closeQuietly(socket);
        }

        @Override
        public String toString() {
            return new StringBuilder().append(STRINGS[1]).append(applicationInstanceId).append('\'')
                    .append(STRINGS[2]).append(host).append('\'')
                    .append(STRINGS[0]).append(port)
                    .append('}').toString();
        }
    }

}
