package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.MailMessage;
import com.elrorio.inet.mft.PropertiesRequest;
import com.elrorio.inet.mft.ServerUriRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.RequestException;
import com.elrorio.util.ServerContext;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtil;
import com.elrorio.util.TypedProperties;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

public class AdHocTransferSender implements AdHocTransferHandler {

    private final ServerContext requestExecutor;

    public AdHocTransferSender(ServerContext requestExecutor) {
        Assert.notNull(requestExecutor);

        this.requestExecutor = requestExecutor;
    }

    public final void send(AdHocTransferAdvice advice, AdHocTransferDetails details) throws AdHocTransferException {
        try {
            dispatch(advice, buildMessageBody(advice.getAuthor(), advice, details));
            advice.setDispatchTime(System.currentTimeMillis());
        } catch (IOException e) {
            throw new AdHocTransferException(e);
        }
    }

    protected void dispatch(AdHocTransferAdvice advice, String body) throws IOException {
        try {
            requestExecutor.execute(new MailMessage(advice.getSender(), advice.getRecipient(), advice.getSubject(), body));
        } catch (RequestException e) {
            throw StreamUtils.toIOException(e);
        }
    }

    private String buildMessageBody(String author, AdHocTransferAdvice advice, AdHocTransferDetails details)
            throws AdHocTransferException {

        TypedProperties emailProperties = new TypedProperties(loadProperties());
        URI baseUri = resolveServerUri(emailProperties, details);

        AdHocTransferMessageBuilder builder =
                new AdHocTransferMessageBuilder(emailProperties, baseUri, advice, author, details.getPassword());

        return builder.build();
    }

    private URI resolveServerUri(TypedProperties properties, AdHocTransferDetails details) throws AdHocTransferException {
        URI baseUri = fetchServerUri(details.isSecure());

        String host = properties.getProperty(strings[1], details.getServerName());
        int port = properties.getInt(strings[0], details.getServerPort());
        if (!StringUtil.isNotBlank(host)) {
            if (StringUtil.isNotBlank(details.getServerName())) {
                host = details.getServerName();
                port = details.getServerPort();
            } else {
                host = baseUri.getHost();
                port = baseUri.getPort();
            }
        }

        return buildUri(baseUri.getScheme(), host, port, baseUri.getPath());
    }

    private Properties loadProperties() throws AdHocTransferException {
        try {
            return requestExecutor.execute(new PropertiesRequest()).getResult();
        } catch (RequestException e) {
            throw new AdHocTransferException(e);
        }
    }

    private URI buildUri(String scheme, String host, int port, String basePath) throws AdHocTransferException {
        try {
            // the default HTTP and HTTPS ports are left out of the URI
            return
                    new URI(scheme, null, host, port == 80 || port == 443 ? -1 : port, basePath, null, null);
        } catch (URISyntaxException e) {
            throw new AdHocTransferException(e);
        }
    }

    private URI fetchServerUri(boolean isSecure) throws AdHocTransferException {
        try {
            return requestExecutor.execute(new ServerUriRequest(isSecure)).getResult();
        } catch (RequestException e) {
            throw new AdHocTransferException(e);
        }
    }

    private static final String[] strings;
    static {
        String[] decoded = new String[2];
        decoded[0] = decode("".toCharArray());
        decoded[1] = decode("".toCharArray());
        strings = decoded;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 81;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
