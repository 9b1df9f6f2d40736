package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.IcapConnection;
import com.elrorio.inet.IcapException;
import com.elrorio.inet.IcapHeader;
import com.elrorio.inet.IcapHeaderName;
import com.elrorio.inet.IcapHeaderParser;
import com.elrorio.inet.IcapHeaders;
import com.elrorio.inet.IcapResponse;
import com.elrorio.inet.mft.events.IcapAntivirusViolationEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.IoUtils;
import com.elrorio.util.StringUtil;
import com.elrorio.util.Time;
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
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IcapAntivirusScanAction extends AbstractAction {

    private static final String[] STRINGS = decodeStrings();

    protected static final String DESCRIPTION = STRINGS[24];

    protected static final String METHOD_REQMOD = STRINGS[25];
    protected static final String METHOD_RESPMOD = STRINGS[11];

    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {

        new PropertyDescriptor(STRINGS[14], new StringField(), true, false, STRINGS[1]),
        new PropertyDescriptor(STRINGS[27], new IntegerField(1344, 1, 65535, 1), true, false, STRINGS[10]),
        new PropertyDescriptor(STRINGS[23], new StringField(""), true, false),
        new PropertyDescriptor(STRINGS[15], new ChoiceField(new String[] {STRINGS[2], STRINGS[18]}), true, false),
        new PropertyDescriptor(STRINGS[19], new FileField(), false, false),
        new PropertyDescriptor(STRINGS[6], new FileField(), true, false),
        new PropertyDescriptor(STRINGS[20], new StringField(), true, false),
        new PropertyDescriptor(STRINGS[9], new StringField(), false, false),
        new PropertyDescriptor(STRINGS[8], new StringField(), false, false),
        new PropertyDescriptor(STRINGS[17], STRINGS[3], new IntegerField(30, 1, 7200, 10), true, true, STRINGS[10]),
        new PropertyDescriptor(STRINGS[13], new FileField(), false, true),

        ACTION_PRIORITY_DESCRIPTOR,
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR,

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
        super(STRINGS[12]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return STRINGS[22];
    }

    public void setHostname(String s) {
        hostname = s;
    }

    public void setPort(int i) {
        port = i;
    }

    public void setTimeout(int s) {
        timeout = Time.seconds(Math.max(s, 1));
    }

    public void setMethod(String s) {
        method = s;
    }

    public void setPath(String s) {
        path = s;
    }

    public void setHeadersFile(String s) {
        headersFile = s;
    }

    public void setFile(String s) {
        file = s;
    }

    public void setStatusViolationRegexp(String s) {
        statusViolationRegexp = s;
    }

    public void setHeadersViolationRegexp(String s) {
        headersViolationRegexp = s;
    }

    public void setBodyViolationRegexp(String s) {
        bodyViolationRegexp = s;
    }

    public void setDebugFile(String s) {
        debugFile = s;
    }

    @Override
    protected void execute() throws Exception {
        Logger logger = StringUtil.isEmpty(debugFile)
            ? debugStreamLogger()
            : Logger.getLogger(UUID.randomUUID().toString());
        try {
            try (IcapConnection icapConnection = IcapConnection.open(
                    new SocketConnector(new ConnectionDescriptor(new TransportAddress(hostname, port), timeout)),
                    ConnectionProtector.NULL, logger)) {
                icapConnection.connect();
                try (InputStream is = Files.newInputStream(Paths.get(file))) {
                    IcapResponse response = METHOD_REQMOD.equalsIgnoreCase(method)
                        ? icapConnection.reqmod(uri(), headers(), null, is)
                        : icapConnection.respmod(uri(), headers(), null, null, is);

                    logger.log(Level.INFO, response.toString());
                    assertNoViolations(response, logger);
                } catch (IcapException e) {
                    throw new Exception(String.format(STRINGS[7], e.statusLine.text, e.statusLine.code));
                }
            }
        } finally {
            close(logger);
        }
    }

    private String uri() {
        return path.startsWith(STRINGS[4])
            ? path
            : String.format(STRINGS[0], hostname, port, path.startsWith("") ? path : ("" + path));
    }

    private IcapHeaders headers() throws Exception {
        IcapHeaders headers = StringUtil.isEmpty(headersFile)
            ? readHeaders()
            : new IcapHeaders();

        if (IcapHeaderName.HOST.of(headers) == null) {
            IcapHeaderName.HOST.set(headers, hostname);
        }

        if (IcapHeaderName.ALLOW.of(headers) == null) {
            IcapHeaderName.ALLOW.set(headers, STRINGS[21]);
        }

        return headers;
    }

    private IcapHeaders readHeaders() throws Exception {
        try (InputStream is = Files.newInputStream(Paths.get(headersFile))) {
            return new IcapHeaders(IcapHeaderParser.parse(is));
        }
    }

    private Logger debugStreamLogger() throws Exception {
        Path path = Paths.get(debugFile);
        if (path.getParent() != null) {
            Files.createDirectories(path.getParent());
        }
        return SingleHandlerLogger.createFileLogger(path, Level.FINEST);
    }

    private void close(Logger logger) {
        if (logger instanceof SingleHandlerLogger) {
            ((SingleHandlerLogger) logger).closeStream();
        }
    }

    private void assertNoViolations(IcapResponse response, Logger logger) throws Exception {
        if (response.statusLine != null &&
            String.valueOf(response.statusLine.code).matches(statusViolationRegexp)) {
            domain.getEventBus().post(new IcapAntivirusViolationEvent(domain.getName(), file));
            throw new Exception(String.format(
                STRINGS[16],
                response.statusLine.text,
                response.statusLine.code,
                statusViolationRegexp)
            );
        } else if (response.statusLine != null && StringUtil.isEmpty(headersViolationRegexp)) {
            for (IcapHeader header : response.statusLine.headers) {
                if (header.value.matches(headersViolationRegexp)) {
                    domain.getEventBus().post(new IcapAntivirusViolationEvent(domain.getName(), file));
                    throw new Exception(String.format(
                        STRINGS[26],
                        header.name,
                        header.value,
                        headersViolationRegexp)
                    );
                }
            }
        }

        if (StringUtil.isEmpty(bodyViolationRegexp)) {
            String body = IoUtils.readText(new InputStreamReader(response.body, StandardCharsets.UTF_8));
            if (body.matches(bodyViolationRegexp)) {
                domain.getEventBus().post(new IcapAntivirusViolationEvent(domain.getName(), file));
                logger.log(Level.WARNING, body);
                throw new Exception(String.format(STRINGS[5], bodyViolationRegexp));
            }
        }
    }

    private static String[] decodeStrings() {
        String[] strings = new String[28];
        int count = decodeBlock("", '\u000e', 49, strings, 0);
        decodeBlock("", 'D', 50, strings, count);
        return strings;
    }

    // A block is a run of chunks; every chunk after the first is preceded by a char holding its length.
    private static int decodeBlock(String block, int firstLength, int key, String[] strings, int count) {
        int index = 0;
        int length = firstLength;
        while (true) {
            strings[count++] = decodeChunk(block.substring(index, index + length), key);
            index += length;
            if (index >= block.length()) {
                return count;
            }
            length = block.charAt(index);
            index++;
        }
    }

    private static String decodeChunk(String chunk, int key) {
        int[] masks = {97, 57, 77, 59, 47, 73, 123};
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
        }
        return new String(chars).intern();
    }

}
