package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.HostHeader;
import com.elrorio.inet.HostPortContext;
import com.elrorio.inet.IcapClient;
import com.elrorio.inet.IcapResponse;
import com.elrorio.inet.HeaderIO;
import com.elrorio.inet.NameValueList;
import com.elrorio.inet.NamedValue4;
import com.elrorio.inet.mft.events.IcapAntivirusViolationEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Time;
import com.elrorio.util.StringUtils;
import com.elrorio.util.StreamUtils;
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

public class IcapAntivirusScanAction extends AbstractAction
{
    private static final String[] STRINGS = decodeStrings();

    protected static final String DESCRIPTION = STRINGS[8];

    protected static final String METHOD_REQMOD = STRINGS[11];
    protected static final String METHOD_RESPMOD = STRINGS[2];

    protected static final PropertyDescriptor[] DESCRIPTORS = {
        new PropertyDescriptor(
            STRINGS[25],
            STRINGS[27],
            new StringField(),
            true,
            false
        ),
        new PropertyDescriptor(
            STRINGS[1],
            STRINGS[20],
            new IntegerField(1344, 1, 65535, 1),
            true,
            false
        ),
        new PropertyDescriptor(
            STRINGS[23],
            new StringField(""),
            true,
            false
        ),
        new PropertyDescriptor(
            STRINGS[9],
            new ChoiceField(new String[]{ STRINGS[5], STRINGS[14] }),
            true,
            false
        ),
        new PropertyDescriptor(
            STRINGS[0],
            new FileField(),
            false,
            false
        ),
        new PropertyDescriptor(
            STRINGS[26],
            new FileField(),
            true,
            false
        ),
        new PropertyDescriptor(
            STRINGS[6],
            new StringField(),
            true,
            false
        ),
        new PropertyDescriptor(
            STRINGS[12],
            new StringField(),
            false,
            false
        ),
        new PropertyDescriptor(
            STRINGS[15],
            new StringField(),
            false,
            false
        ),
        new PropertyDescriptor(
            STRINGS[21],
            STRINGS[7],
            STRINGS[20],
            new IntegerField(30, 1, 7200, 10),
            true,
            true
        ),
        new PropertyDescriptor(
            STRINGS[19],
            new FileField(),
            false,
            true
        ),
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

    public IcapAntivirusScanAction()
    {
        super(STRINGS[4]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription()
    {
        return STRINGS[22];
    }

    public void setHostname(final String icapServerHostName)
    {
        this.hostname = icapServerHostName;
    }

    public void setPort(final int icapServerPort)
    {
        this.port = icapServerPort;
    }

    public void setTimeout(final int icapConnectionTimeout)
    {
        this.timeout = Time.seconds(Math.max(icapConnectionTimeout, 1));
    }

    public void setMethod(final String icapMethod)
    {
        this.method = icapMethod;
    }

    public void setPath(final String icapPath)
    {
        this.path = icapPath;
    }

    public void setHeadersFile(final String headersFile)
    {
        this.headersFile = headersFile;
    }

    public void setFile(final String file)
    {
        this.file = file;
    }

    public void setStatusViolationRegexp(final String statusViolationRegexp)
    {
        this.statusViolationRegexp = statusViolationRegexp;
    }

    public void setHeadersViolationRegexp(final String headersViolationRegexp)
    {
        this.headersViolationRegexp = headersViolationRegexp;
    }

    public void setBodyViolationRegexp(final String bodyViolationRegexp)
    {
        this.bodyViolationRegexp = bodyViolationRegexp;
    }

    public void setDebugFile(final String debugFile)
    {
        this.debugFile = debugFile;
    }

    @Override
    protected void execute() throws Exception
    {
        Logger logger = StringUtils.isNotBlank(debugFile)
            ? debugStreamLogger()
            : Logger.getLogger(UUID.randomUUID().toString());

        try (IcapClient icapClient = IcapClient.create(
            new SocketConnector(
                new ConnectionDescriptor(
                    new TransportAddress(hostname, port),
                    timeout
                )
            ),
            ConnectionProtector.NULL,
            logger
        ))
        {
            icapClient.connect();
            try (InputStream body = Files.newInputStream(Paths.get(file)))
            {
                String uri = uri();
                NameValueList headers = headers();

                IcapResponse response = METHOD_REQMOD.equalsIgnoreCase(method)
                    ? icapClient.reqmod(uri, headers, null, body)
                    : icapClient.respmod(uri, headers, null, null, body);
                logger.log(Level.INFO, response.toString());
                assertNoViolations(response, logger);
            }
            catch (HostPortContext hostPortContext)
            {
                throw new Exception(
                    String.format(
                        STRINGS[24],
                        hostPortContext.hostPort.statusText,
                        hostPortContext.hostPort.statusCode
                    )
                );
            }
        }
        finally
        {
            close(logger);
        }
    }

    private String uri()
    {
        return path.startsWith(STRINGS[17])
            ? path
            : String.format(STRINGS[10], hostname, port, (path.startsWith("") ? path : "" + path));
    }

    private NameValueList headers() throws Exception
    {
        NameValueList headerList = StringUtils.isNotBlank(headersFile) ? readHeaders() : new NameValueList();
        if (HostHeader.HOST.of(headerList) == null)
        {
            HostHeader.HOST.set(headerList, hostname);
        }
        if (HostHeader.ALLOW.of(headerList) == null) {
            HostHeader.ALLOW.set(headerList, STRINGS[18]);
        }
        return headerList;
    }

    private NameValueList readHeaders() throws Exception
    {
        try (InputStream stream = Files.newInputStream(Paths.get(headersFile)))
        {
            NamedValue4[] headerLines = HeaderIO.readHeaders(stream);
            return new NameValueList(headerLines);
        }
    }

    private Logger debugStreamLogger() throws Exception
    {
        Path filePath = Paths.get(debugFile);
        Files.createDirectories(filePath.getParent());
        return SwappableLogger.createPathLogger(filePath, Level.FINEST);
    }

    private void close(Logger logger)
    {
        if (logger instanceof SwappableLogger)
        {
            SwappableLogger swappableLogger = (SwappableLogger)logger;
            swappableLogger.closeOutput();
        }
    }

    private void assertNoViolations(IcapResponse response, Logger logger) throws Exception
    {
        if (response.body != null && String.valueOf(response.body.statusCode).matches(statusViolationRegexp))
        {
            domain.post(new IcapAntivirusViolationEvent(domain.getName(), file));
            throw new Exception(
                String.format(
                    STRINGS[16],
                    response.body.statusText,
                    response.body.statusCode,
                    statusViolationRegexp
                )
            );
        }

        if (response.body != null && StringUtils.isNotBlank(headersViolationRegexp))
        {
            for (NamedValue4 header : response.body.headers)
            {
                if (header.value.matches(headersViolationRegexp))
                {
                    domain.post(new IcapAntivirusViolationEvent(domain.getName(), file));
                    throw new Exception(
                        String.format(
                            STRINGS[13],
                            header.name,
                            header.value,
                            headersViolationRegexp
                        )
                    );
                }
            }
        }

        if (StringUtils.isNotBlank(bodyViolationRegexp))
        {
            String bodyString = StreamUtils.toString(new InputStreamReader(response.stream, StandardCharsets.UTF_8));
            if (bodyString.matches(bodyViolationRegexp))
            {
                domain.post(new IcapAntivirusViolationEvent(domain.getName(), file));
                logger.log(Level.WARNING, bodyString);
                throw new Exception(
                    String.format(
                        STRINGS[3],
                        bodyViolationRegexp
                    )
                );
            }
        }
    }

    private static String[] decodeStrings()
    {
        String[] strings = new String[28];
        int count = decodeChunks("", '\u000b', 36, strings, 0);
        decodeChunks("", '\u0004', 115, strings, count);
        return strings;
    }

    // Decodes length-prefixed XOR-encoded chunks into target, starting at index; returns the next free index.
    private static int decodeChunks(String data, int length, int key, String[] target, int index)
    {
        int[] table = { 81, 102, 103, 16, 75, 89, 105 };
        int position = -1;
        while (true)
        {
            position++;
            char[] chars = data.substring(position, position + length).toCharArray();
            int i = 0;
            do
            {
                chars[i] ^= key ^ table[i % 7];
                i++;
            }
            while (i < chars.length);
            target[index++] = new String(chars).intern();
            if ((position += length) >= data.length())
            {
                return index;
            }
            length = data.charAt(position);
        }
    }

}
