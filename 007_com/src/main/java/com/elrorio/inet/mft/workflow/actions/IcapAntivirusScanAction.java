package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ResponseException;
import com.elrorio.inet.HttpHeader;
import com.elrorio.inet.HeaderList;
import com.elrorio.inet.HeaderParser;
import com.elrorio.inet.Header;
import com.elrorio.inet.Response;
import com.elrorio.inet.ProtocolClient;
import com.elrorio.inet.mft.events.IcapAntivirusViolationEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Time;
import com.elrorio.util.StringUtils;
import com.elrorio.util.IoUtils;
import com.elrorio.util.log.SingleHandlerLogger;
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
import java.util.Iterator;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IcapAntivirusScanAction extends AbstractAction {

    private static final String[] STRINGS = decodeStrings();

    protected static final String DESCRIPTION = STRINGS[11];
    protected static final String METHOD_REQMOD = STRINGS[20];
    protected static final String METHOD_RESPMOD = STRINGS[18];
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(STRINGS[12],
                        new StringField(), true, false, STRINGS[22]),
                new PropertyDescriptor(STRINGS[26],
                        new IntegerField(1344, 1, 65535, 1), true, false, STRINGS[0]),
                new PropertyDescriptor(STRINGS[5],
                        new StringField(""), true, false),
                new PropertyDescriptor(STRINGS[1],
                        new ChoiceField(new String[] {STRINGS[7], STRINGS[13]}), true, false),
                new PropertyDescriptor(STRINGS[3],
                        new FileField(), false, false),
                new PropertyDescriptor(STRINGS[14],
                        new FileField(), true, false),
                new PropertyDescriptor(STRINGS[4],
                        new StringField(), true, false),
                new PropertyDescriptor(STRINGS[9],
                        new StringField(), false, false),
                new PropertyDescriptor(STRINGS[2],
                        new StringField(), false, false),
                new PropertyDescriptor(STRINGS[21],
                        STRINGS[25],
                        new IntegerField(30, 1, 7200, 10), true, true, STRINGS[0]),
                new PropertyDescriptor(STRINGS[10],
                        new FileField(), false, true),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
    };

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

    public IcapAntivirusScanAction() {
        super(STRINGS[15]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return STRINGS[27];
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setTimeout(int seconds) {
        this.timeout = Time.seconds(Math.max(seconds, 1));
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setHeadersFile(String headersFile) {
        this.headersFile = headersFile;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setStatusViolationRegexp(String statusViolationRegexp) {
        this.statusViolationRegexp = statusViolationRegexp;
    }

    public void setHeadersViolationRegexp(String headersViolationRegexp) {
        this.headersViolationRegexp = headersViolationRegexp;
    }

    public void setBodyViolationRegexp(String bodyViolationRegexp) {
        this.bodyViolationRegexp = bodyViolationRegexp;
    }

    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }

    @Override
    protected void execute() throws Exception {
        Logger logger;

        if (StringUtils.isNotBlank(debugFile)) {
            logger = debugStreamLogger();
        } else {
            logger = Logger.getLogger(UUID.randomUUID().toString());
        }

        try (ProtocolClient client = ProtocolClient.open(
                new SocketConnector(
                        new ConnectionDescriptor(new TransportAddress(hostname, port), timeout)),
                ConnectionProtector.NULL, logger)) {

            client.connect();
            try (InputStream stream = Files.newInputStream(Paths.get(file))) {
                String uri = uri();
                HeaderList headers = headers();
                Response response = METHOD_REQMOD.equalsIgnoreCase(method)
                        ? client.send(uri, headers, null, stream)
                        : client.send(uri, headers, null, null, stream);

                logger.log(Level.INFO, response.toString());
                assertNoViolations(response, logger);
            } catch (ResponseException ex) {
                throw new Exception(String.format(STRINGS[16], ex.response.reason, Integer.valueOf(ex.response.code)));
            }
        } finally {
            close(logger);
        }
    }

    private String uri() {
        return path.startsWith(STRINGS[6])
                ?   path
                :   String.format(STRINGS[24], hostname, Integer.valueOf(port), path.startsWith("")
                                                            ?   path
                                                            :   ("" + path));
    }

    private HeaderList headers() throws Exception {
        HeaderList headers = StringUtils.isNotBlank(headersFile) ? readHeaders() : new HeaderList();

        if (HttpHeader.HOST.of(headers) == null) {
            HttpHeader.HOST.set(headers, hostname);
        }

        if (HttpHeader.ALLOW.of(headers) == null) {
            HttpHeader.ALLOW.set(headers, STRINGS[17]);
        }

        return headers;
    }

    private HeaderList readHeaders() throws Exception {
        try (InputStream stream = Files.newInputStream(Paths.get(headersFile))) {
            return new HeaderList(HeaderParser.parse(stream));
        }
    }

    private Logger debugStreamLogger() throws Exception {
        Path path = Paths.get(debugFile);
        Files.createDirectories(path.getParent());
        return SingleHandlerLogger.forPath(path, Level.FINEST);
    }

    private void close(Logger logger) {
        if (logger instanceof SingleHandlerLogger) {
            ((SingleHandlerLogger) logger).closeStream();
        }
    }

    private void assertNoViolations(Response response, Logger logger) throws Exception {
        if (response.responseHead == null
                || !String.valueOf(response.responseHead.code).matches(statusViolationRegexp)) {

            // headers are only checked when the response carries a head
            if (response.responseHead != null && StringUtils.isNotBlank(headersViolationRegexp)) {
                Iterator<Header> iterator = response.responseHead.headers.iterator();

                while (iterator.hasNext()) {
                    Header header = iterator.next();

                    if (header.value.matches(headersViolationRegexp)) {
                        domain.eventBus().post(new IcapAntivirusViolationEvent(domain.name(), file));

                        throw new Exception(String.format(STRINGS[23],
                                header.name, header.value, headersViolationRegexp));
                    }
                }
            }

            if (StringUtils.isNotBlank(bodyViolationRegexp)) {
                String body = IoUtils.readString(new InputStreamReader(response.body, StandardCharsets.UTF_8));

                if (body.matches(bodyViolationRegexp)) {
                    domain.eventBus().post(new IcapAntivirusViolationEvent(domain.name(), file));
                    
                    logger.log(Level.WARNING, body);

                    throw new Exception(String.format(STRINGS[19], bodyViolationRegexp));
                }
            }

        } else {
            domain.eventBus().post(new IcapAntivirusViolationEvent(domain.name(), file));

            throw new Exception(String.format(STRINGS[8],
                    response.responseHead.reason, Integer.valueOf(response.responseHead.code), statusViolationRegexp));
        }
    }

    // Builds the string table from its two encoded blocks.
    private static String[] decodeStrings() {
        String[] strings = new String[28];
        int count = decodeBlock("", 10, 77, strings, 0);
        decodeBlock("", 4, 121, strings, count);
        return strings;
    }

    // Each block holds segments; every segment after the first is preceded by its length character.
    private static int decodeBlock(String block, int firstLength, int key, String[] strings, int count) {
        int length = block.length();
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = block.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += segmentLength) >= length) {
                return count;
            }
            segmentLength = block.charAt(position);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 69;
            case 1:
                return 32;
            case 2:
                return 64;
            case 3:
                return 113;
            case 4:
                return 77;
            case 5:
                return 22;
            default:
                return 81;
        }
    }
}
