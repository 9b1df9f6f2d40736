package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.SettingsHolder;
import com.elrorio.inet.HttpHeader;
import com.elrorio.inet.RequestHeader;
import com.elrorio.inet.RawRequest;
import com.elrorio.inet.RawResponse;
import com.elrorio.inet.HeaderCodec;
import com.elrorio.inet.Header2;
import com.elrorio.inet.HttpHeaders2;
import com.elrorio.inet.IcapClient;
import com.elrorio.inet.IcapResponse;
import com.elrorio.inet.mft.events.IcapAntivirusViolationEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Time;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.TextUtil;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.io.NullInputStream;
import com.elrorio.util.log.RedirectableLogger;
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

/**
 * Initiates an ICAP antivirus scan.
 */
@SuppressWarnings({"PMD.TooManyFields", "PMD.SignatureDeclareThrowsException"})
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

    /**
     * Create IcapAntivirusScanAction instance.
     */
    public IcapAntivirusScanAction() {
        super(LOOKUP_STRINGS[26]);
    }

    @Override
    public String getGroup() {
        return LOOKUP_STRINGS[5];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return LOOKUP_STRINGS[31];
    }

    /**
     * Set the hostname of the ICAP server.
     *
     * @param hostname ICAP server bound interface
     */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /**
     * Set the port number of the ICAP server.
     *
     * @param port ICAP server bound port
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Set the connection timeout.
     *
     * @param timeout timeout in seconds, at least 1
     */
    public void setTimeout(int timeout) {
        this.timeout = Time.seconds(Math.max(timeout, 1));
    }

    /**
     * Set the ICAP method.
     *
     * @param method ICAP method
     */
    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Set the ICAP path.
     *
     * @param path ICAP path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Set the file containing ICAP headers.
     *
     * @param headersFile headers file
     */
    public void setHeadersFile(String headersFile) {
        this.headersFile = headersFile;
    }

    /**
     * Set file to be scanned.
     *
     * @param file file to be scanned
     */
    public void setFile(String file) {
        this.file = file;
    }

    /**
     * Set status regexp to validate.
     *
     * @param statusViolationRegexp regexp to validate status
     */
    public void setStatusViolationRegexp(String statusViolationRegexp) {
        this.statusViolationRegexp = statusViolationRegexp;
    }

    /**
     * Set headers regexp to validate.
     *
     * @param headersViolationRegexp regexp to validate headers
     */
    public void setHeadersViolationRegexp(String headersViolationRegexp) {
        this.headersViolationRegexp = headersViolationRegexp;
    }

    /**
     * Set body regexp to validate.
     *
     * @param bodyViolationRegexp regexp to validate body
     */
    public void setBodyViolationRegexp(String bodyViolationRegexp) {
        this.bodyViolationRegexp = bodyViolationRegexp;
    }

    /**
     * Set debug log file.
     *
     * @param debugFile debug log file
     */
    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }

    @Override
    protected void execute() throws Exception {
        Logger logger = TextUtil.isNotBlank(debugFile) ? debugStreamLogger() : Logger.getLogger(UUID.randomUUID().toString());
        try (IcapClient client = IcapClient.create(new SocketConnector(new ConnectionDescriptor(new TransportAddress(hostname, port), timeout)), ConnectionProtector.NULL, logger)) {
            client.connect();
            Path path = Paths.get(file);
            try (InputStream stream = Files.newInputStream(path)) {
                IcapResponse response;
                String uri = uri();
                HttpHeaders2 requestHeaders = headers();
                HttpHeaders2 bodyHeaders = new HttpHeaders2();
                HttpHeader.CONTENT_LENGTH.set(bodyHeaders, Files.size(path));
                if (LOOKUP_STRINGS[15].equalsIgnoreCase(method)) {
                    response = client.send(uri, requestHeaders, new RawRequest(path.getFileName().toString(), LOOKUP_STRINGS[17], bodyHeaders.entries(), new NullInputStream()), stream);
                } else {
                    response = client.sendWithEncapsulated(uri, requestHeaders, null, new RawResponse(LOOKUP_STRINGS[3], 200, LOOKUP_STRINGS[28], bodyHeaders.entries(), new NullInputStream()), stream);
                }
                logger.log(Level.INFO, CharTranslator.normalizeWhitespace(response.toString()));
                assertNoViolations(response, logger);
            } catch (SettingsHolder e) {
                throw new Exception(String.format(LOOKUP_STRINGS[8], e.settings.reasonPhrase, e.settings.statusCode));
            }
        } finally {
            close(logger);
        }
    }

    private String uri() {
        return path.startsWith(LOOKUP_STRINGS[22]) ? path : String.format(LOOKUP_STRINGS[2], hostname, port, path.startsWith("") ? path : "" + path);
    }

    private HttpHeaders2 headers() throws Exception {
        HttpHeaders2 headers = TextUtil.isNotBlank(headersFile) ? readHeaders() : new HttpHeaders2();
        if (RequestHeader.HOST.of(headers) == null) {
            RequestHeader.HOST.set(headers, String.format(LOOKUP_STRINGS[13], hostname, port));
        }
        if (RequestHeader.ALLOW.of(headers) == null) {
            RequestHeader.ALLOW.set(headers, LOOKUP_STRINGS[11]);
        }
        return headers;
    }

    private HttpHeaders2 readHeaders() throws Exception {
        try (InputStream in = Files.newInputStream(Paths.get(headersFile))) {
            return new HttpHeaders2(HeaderCodec.readHeaders(in));
        }
    }

    private Logger debugStreamLogger() throws Exception {
        Path path = Paths.get(debugFile);
        Files.createDirectories(path.getParent());
        return RedirectableLogger.forPath(path, Level.FINEST);
    }

    private void close(Logger logger) {
        if (logger instanceof RedirectableLogger) {
            ((RedirectableLogger)logger).flush();
        }
    }

    private void assertNoViolations(IcapResponse response, Logger logger) throws Exception {
        if (response.encapsulatedResponse != null) {
            if (String.valueOf(response.encapsulatedResponse.statusCode).matches(statusViolationRegexp)) {
                domain.getEventBus().post(new IcapAntivirusViolationEvent(domain.getName(), file));
                throw new Exception(String.format(LOOKUP_STRINGS[33], response.encapsulatedResponse.reasonPhrase, response.encapsulatedResponse.statusCode, statusViolationRegexp));
            }
            if (TextUtil.isNotBlank(headersViolationRegexp)) {
                for (Header2 header : response.encapsulatedResponse.headers) {
                    if (header.value.matches(headersViolationRegexp)) {
                        domain.getEventBus().post(new IcapAntivirusViolationEvent(domain.getName(), file));
                        throw new Exception(String.format(LOOKUP_STRINGS[12], header.name, header.value, headersViolationRegexp));
                    }
                }
            }
        }
        if (TextUtil.isNotBlank(bodyViolationRegexp)) {
            String body = StreamUtils.readString(new InputStreamReader(response.body, StandardCharsets.UTF_8));
            if (body.matches(bodyViolationRegexp)) {
                domain.getEventBus().post(new IcapAntivirusViolationEvent(domain.getName(), file));
                logger.log(Level.WARNING, body);
                throw new Exception(String.format(LOOKUP_STRINGS[16], bodyViolationRegexp));
            }
        }
    }

    // Decodes the string table: two encoded parts, each split into length-prefixed chunks.
    static {
        String[] strings = new String[36];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0007';
        int index = -1;
        int key = 36;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 52;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0003';
            index = -1;
            key = 61;
            lastPart = true;
        }
        LOOKUP_STRINGS = strings;
        METHOD_REQMOD = strings[14];
        METHOD_RESPMOD = strings[18];
        DESCRIPTION = strings[23];
        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(strings[9], new StringField(), true, false, strings[32]), new PropertyDescriptor(strings[20], new IntegerField(1344, 1, 65535, 1), true, false, strings[19]), new PropertyDescriptor(strings[4], new StringField(""), true, false, strings[30]), new PropertyDescriptor(strings[27], new ChoiceField(new String[]{strings[14], strings[0]}), true, false, strings[6]), new PropertyDescriptor(strings[25], new FileField(), false, false, strings[6]), new PropertyDescriptor(strings[1], new FileField(), true, false, strings[6]), new PropertyDescriptor(strings[29], new StringField(), false, false, strings[6]), new PropertyDescriptor(strings[21], new StringField(), false, false, strings[6]), new PropertyDescriptor(strings[10], new StringField(), false, false, strings[6]), new PropertyDescriptor(strings[35], strings[24], new IntegerField(30, 1, 7200, 10), true, true, strings[19]), new PropertyDescriptor(strings[7], new FileField(), false, true, strings[34]), ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};

    }

    private final static String[] LOOKUP_STRINGS;
}
