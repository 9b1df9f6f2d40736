package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.HttpHeader;
import com.elrorio.inet.Chunk;
import com.elrorio.inet.BlockSink;
import com.elrorio.inet.FrameUtil;
import com.elrorio.inet.IcapClient;
import com.elrorio.inet.IcapResponse;
import com.elrorio.inet.mft.events.IcapAntivirusViolationEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.DescriptorIOException;
import com.elrorio.util.Time;
import com.elrorio.util.Strings;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.log.StreamLogger;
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

	static {
		// Decodes the string table: two encoded sources, each split into length-prefixed chunks
		String[] decoded = new String[26];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0003';
		int index = -1;
		int key = 100;
		boolean secondSource = false;
		while (true) {
			index++;
			char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 60;
						break;
					case 1:
						mask = 108;
						break;
					case 2:
						mask = 89;
						break;
					case 3:
						mask = 120;
						break;
					case 4:
						mask = 70;
						break;
					case 5:
						mask = 50;
						break;
					default:
						mask = 103;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < length) {
				chunkLength = encoded.charAt(index);
				continue;
			}
			if (secondSource) {
				break;
			}
			encoded = "";
			length = "".length();
			chunkLength = '\u0004';
			index = -1;
			key = 37;
			secondSource = true;
		}
		strings = decoded;
		METHOD_REQMOD = strings[11];
		METHOD_RESPMOD = strings[23];
		DESCRIPTION = strings[9];
		DESCRIPTORS = new PropertyDescriptor[] {
			new PropertyDescriptor(strings[5], new StringField(), true, false), new PropertyDescriptor(strings[24], new IntegerField(1344, 1, 65535, 1), true, false), new PropertyDescriptor(strings[15], strings[0], new IntegerField(30, 1, 7200, 10), true, false), new PropertyDescriptor(strings[21], new StringField(""), true, false), new PropertyDescriptor(strings[7], new ChoiceField(new String[] {
				strings[13], strings[1]
			}), true, false), new PropertyDescriptor(strings[14], new FileField(), false, false), new PropertyDescriptor(strings[16], new FileField(), true, false), new PropertyDescriptor(strings[4], new StringField(), true, false), new PropertyDescriptor(strings[25], new StringField(), false, false), new PropertyDescriptor(strings[20], new StringField(), false, false), new PropertyDescriptor(strings[22], new FileField(), false, true),
			ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
		};
	}

	public IcapAntivirusScanAction()
	{
		super(strings[18]);
	}

	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		return DESCRIPTORS;
	}

	@Override
	public String getDescription()
	{
		return strings[19];
	}

	public void setHostname(String hostname)
	{
		this.hostname = hostname;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = Time.seconds(Math.max(timeout, 1));
	}

	public void setMethod(String method)
	{
		this.method = method;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public void setHeadersFile(String headersFile)
	{
		this.headersFile = headersFile;
	}

	public void setFile(String file)
	{
		this.file = file;
	}

	public void setStatusViolationRegexp(String statusViolationRegexp)
	{
		this.statusViolationRegexp = statusViolationRegexp;
	}

	public void setHeadersViolationRegexp(String headersViolationRegexp)
	{
		this.headersViolationRegexp = headersViolationRegexp;
	}

	public void setBodyViolationRegexp(String bodyViolationRegexp)
	{
		this.bodyViolationRegexp = bodyViolationRegexp;
	}

	public void setDebugFile(String debugFile)
	{
		this.debugFile = debugFile;
	}

	@Override
	protected void execute()
		throws Exception
	{
		Logger logger = Strings.hasText(debugFile) ? debugStreamLogger() : Logger.getLogger(UUID.randomUUID().toString());
		try
		{
			try (IcapClient client = IcapClient.create(new SocketConnector(new ConnectionDescriptor(new TransportAddress(hostname, port), timeout)), ConnectionProtector.NULL, logger))
			{
				client.connect();
				try (InputStream inputStream = Files.newInputStream(Paths.get(file)))
				{
					IcapResponse response;
					String uri = uri();
					BlockSink headers = headers();
					if (METHOD_REQMOD.equalsIgnoreCase(method))
						response = client.reqmod(uri, headers, null, inputStream);
					else
						response = client.respmod(uri, headers, null, null, inputStream);
					logger.log(Level.INFO, response.toString());
					assertNoViolations(response, logger);
				}
				catch (DescriptorIOException d)
				{
					throw new Exception(String.format(strings[3], new Object[] {
						d.descriptor.reason, Integer.valueOf(d.descriptor.code)
					}));
				}
			}
		}
		finally
		{
			close(logger);
		}
	}

	private String uri()
	{
		return path.startsWith(strings[2]) ? path : String.format(strings[17], new Object[] {
			hostname, Integer.valueOf(port), path.startsWith("") ? path : (new StringBuilder()).append("").append(path).toString()
		});
	}

	private BlockSink headers()
		throws Exception
	{
		BlockSink headers = Strings.hasText(headersFile) ? readHeaders() : new BlockSink();
		if(HttpHeader.HOST.of(headers) == null)
			HttpHeader.HOST.set(headers, hostname);
		if(HttpHeader.ALLOW.of(headers) == null)
			HttpHeader.ALLOW.set(headers, strings[10]);
		return headers;
	}

	private BlockSink readHeaders()
		throws Exception
	{
		try (InputStream stream = Files.newInputStream(Paths.get(headersFile)))
		{
			return new BlockSink(FrameUtil.parseHeaders(stream));
		}
	}

	private Logger debugStreamLogger()
		throws Exception
	{
		Path path = Paths.get(debugFile);
		Files.createDirectories(path.getParent());
		return StreamLogger.createFile(path, Level.FINEST);
	}

	private void close(Logger logger)
	{
		if(logger instanceof StreamLogger)
			((StreamLogger)logger).closeOutput();
	}

	private void assertNoViolations(IcapResponse response, Logger logger)
		throws Exception
	{
		// Status and header checks apply only when the response carries a head
		if (response.head != null)
		{
			if (String.valueOf(response.head.code).matches(statusViolationRegexp))
			{
				domain.fireEvent(new IcapAntivirusViolationEvent(domain.getName(), file));
				throw new Exception(String.format(strings[6], new Object[] {
					response.head.reason, Integer.valueOf(response.head.code), statusViolationRegexp
				}));
			}
			if (Strings.hasText(headersViolationRegexp)) {
				Iterator iterator = response.head.headers.iterator();
				while (iterator.hasNext())
				{
					Chunk header = (Chunk) iterator.next();
					if (header.value.matches(headersViolationRegexp))
					{
						domain.fireEvent(new IcapAntivirusViolationEvent(domain.getName(), file));
						throw new Exception(String.format(strings[12], new Object[] {
							header.name, header.value, headersViolationRegexp
						}));
					}
				}
			}
		}
		if (Strings.hasText(bodyViolationRegexp))
		{
			String body = StreamUtils.readString(new InputStreamReader(response.body, StandardCharsets.UTF_8));
			if (body.matches(bodyViolationRegexp))
			{
				domain.fireEvent(new IcapAntivirusViolationEvent(domain.getName(), file));
				logger.log(Level.WARNING, body);
				throw new Exception(String.format(strings[8], new Object[] {
					bodyViolationRegexp
				}));
			}
		}
	}
}
