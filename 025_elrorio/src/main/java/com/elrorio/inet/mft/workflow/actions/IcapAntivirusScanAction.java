package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.HeaderKey;
import com.elrorio.inet.IcapClient;
import com.elrorio.inet.IcapHeaders;
import com.elrorio.inet.IcapResponse;
import com.elrorio.inet.HttpHeaders2;
import com.elrorio.inet.Header2;
import com.elrorio.inet.ServiceRequest;
import com.elrorio.inet.mft.events.IcapAntivirusViolationEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Time;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.log.SwappableLogger;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IcapAntivirusScanAction extends AbstractAction {

    protected static final String DESCRIPTION;
    protected static final String METHOD_REQMOD;
    protected static final String METHOD_RESPMOD;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    private String hostname;
    private int port;
    private Time timeout;
    private String method;
    private String path;
    private String headersFile;
    private String file;
    private String statusViolationRegexp;
    private String headersViolationRegexp;
    private String bodyViolationRegexp;
    private String debugFile;
    private static final String[] strings;

    // decodes the class's string table from its two encoded blocks
    static {
        final String[] decoded = new String[28];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u0003';
        int position = -1;
        int key = 77;
        boolean lastBlock = false;
        while (true) {
            ++position;
            final char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 47;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = ')';
            position = -1;
            key = 95;
            lastBlock = true;
        }
        strings = decoded;
        METHOD_RESPMOD = strings[17];
        DESCRIPTION = strings[21];
        METHOD_REQMOD = strings[6];
        final PropertyDescriptor[] descriptors = new PropertyDescriptor[14];
        descriptors[0] = new PropertyDescriptor(strings[27], new StringField(), true, false, strings[15]);
        descriptors[1] = new PropertyDescriptor(strings[10], new IntegerField(1344, 1, 65535, 1), true, false, strings[3]);
        descriptors[2] = new PropertyDescriptor(strings[1], new StringField(""), true, false);
        descriptors[3] = new PropertyDescriptor(strings[24], new ChoiceField(new String[] { strings[6], strings[20] }), true, false);
        descriptors[4] = new PropertyDescriptor(strings[19], new FileField(), false, false);
        descriptors[5] = new PropertyDescriptor(strings[4], new FileField(), true, false);
        descriptors[6] = new PropertyDescriptor(strings[22], new StringField(), true, false);
        descriptors[7] = new PropertyDescriptor(strings[13], new StringField(), false, false);
        descriptors[8] = new PropertyDescriptor(strings[8], new StringField(), false, false);
        descriptors[9] = new PropertyDescriptor(strings[11], strings[0], new IntegerField(30, 1, 7200, 10), true, true, strings[3]);
        descriptors[10] = new PropertyDescriptor(strings[2], new FileField(), false, true);
        descriptors[11] = ACTION_PRIORITY_DESCRIPTOR;
        descriptors[12] = TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
        descriptors[13] = LOG_ACTION_DESCRIPTOR;
        DESCRIPTORS = descriptors;
    }
    
    public IcapAntivirusScanAction(){
        super(strings[12]);
    }
    
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return IcapAntivirusScanAction.DESCRIPTORS;
    }
    
    @Override
    public String getDescription() {
        return strings[26];
    }
    
    public void setHostname(final String hostname) {
        this.hostname = hostname;
    }
    
    public void setPort(final int port) {
        this.port = port;
    }
    
    public void setTimeout(final int seconds) {
        this.timeout = Time.seconds(Math.max(seconds, 1));
    }
    
    public void setMethod(final String method) {
        this.method = method;
    }
    
    public void setPath(final String path) {
        this.path = path;
    }
    
    public void setHeadersFile(final String headersFile) {
        this.headersFile = headersFile;
    }
    
    public void setFile(final String file) {
        this.file = file;
    }
    
    public void setStatusViolationRegexp(final String statusViolationRegexp) {
        this.statusViolationRegexp = statusViolationRegexp;
    }
    
    public void setHeadersViolationRegexp(final String headersViolationRegexp) {
        this.headersViolationRegexp = headersViolationRegexp;
    }
    
    public void setBodyViolationRegexp(final String bodyViolationRegexp) {
        this.bodyViolationRegexp = bodyViolationRegexp;
    }
    
    public void setDebugFile(final String debugFile) {
        this.debugFile = debugFile;
    }
    
    @Override
    protected void execute() throws Exception {
        final Logger log;
        if (StringUtils.isNotEmpty(this.debugFile)) {
            log = this.debugStreamLogger();
        }
        else {
            log = Logger.getLogger(UUID.randomUUID().toString());
        }
        try {
            try (final IcapClient client = IcapClient.create(new SocketConnector(new ConnectionDescriptor(new TransportAddress(this.hostname, this.port), this.timeout)), ConnectionProtector.NULL, log)) {
                client.connect();
                try (final InputStream input = Files.newInputStream(Paths.get(this.file))) {
                    final String target = this.uri();
                    final IcapHeaders requestHeaders = this.headers();
                    final IcapResponse response = strings[14].equalsIgnoreCase(this.method) ? client.requestModification(target, requestHeaders, null, input) : client.responseModification(target, requestHeaders, null, null, input);
                    log.log(Level.INFO, response.toString());
                    this.assertNoViolations(response, log);
                }
                catch (ServiceRequest e) {
                    throw new Exception(String.format(strings[23], e.credentials.statusText, Integer.valueOf(e.credentials.statusCode)));
                }
            }
        }
        finally {
            this.close(log);
        }
    }
    
    private String uri() {
        return this.path.startsWith(strings[9]) ? this.path : String.format(strings[5], this.hostname, Integer.valueOf(this.port), this.path.startsWith("") ? this.path : ("" + this.path));
    }
    
    private IcapHeaders headers() throws Exception {
        IcapHeaders headers;
        if (StringUtils.isNotEmpty(this.headersFile)) {
            headers = this.readHeaders();
        }
        else {
            headers = new IcapHeaders();
        }
        final IcapHeaders h = headers;
        if (HeaderKey.HOST.of(h) == null) {
            HeaderKey.HOST.set(h, this.hostname);
        }
        if (HeaderKey.ALLOW.of(h) == null) {
            HeaderKey.ALLOW.set(h, strings[18]);
        }
        return h;
    }
    
    private IcapHeaders readHeaders() throws Exception {
        try (final InputStream input = Files.newInputStream(Paths.get(this.headersFile))) {
            return new IcapHeaders(HttpHeaders2.readHeaders(input));
        }
    }
    
    private Logger debugStreamLogger() throws Exception {
        final Path path = Paths.get(this.debugFile);
        Files.createDirectories(path.getParent());
        return SwappableLogger.createPathLogger(path, Level.FINEST);
    }
    
    private void close(final Logger logger) {
        if (logger instanceof SwappableLogger) {
            ((SwappableLogger) logger).closeOutput();
        }
    }
    
    private void assertNoViolations(final IcapResponse response, final Logger logger) throws Exception {
        if (response.responsePart != null && String.valueOf(response.responsePart.statusCode).matches(this.statusViolationRegexp)) {
            this.domain.eventBus().post(new IcapAntivirusViolationEvent(this.domain.name(), this.file));
            throw new Exception(String.format(strings[16], response.responsePart.statusText, Integer.valueOf(response.responsePart.statusCode), this.statusViolationRegexp));
        }
        if (response.responsePart != null && StringUtils.isNotEmpty(this.headersViolationRegexp)) {
            for (final Header2 header : response.responsePart.headers) {
                if (header.value.matches(this.headersViolationRegexp)) {
                    this.domain.eventBus().post(new IcapAntivirusViolationEvent(this.domain.name(), this.file));
                    throw new Exception(String.format(strings[7], header.name, header.value, this.headersViolationRegexp));
                }
            }
        }
        if (StringUtils.isNotEmpty(this.bodyViolationRegexp)) {
            final String body = StreamUtils.toString(new InputStreamReader(response.body, StandardCharsets.UTF_8));
            if (body.matches(this.bodyViolationRegexp)) {
                this.domain.eventBus().post(new IcapAntivirusViolationEvent(this.domain.name(), this.file));
                logger.log(Level.WARNING, body);
                throw new Exception(String.format(strings[25], this.bodyViolationRegexp));
            }
        }
    }
}
