package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.GetAdviceSettingsAction;
import com.elrorio.inet.mft.GetEntryPointUriAction;
import com.elrorio.inet.mft.SendEmailAction;
import com.elrorio.util.ActionException;
import com.elrorio.util.ActionProcessor;
import com.elrorio.util.Assert;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.TimeUtils;
import com.elrorio.util.TypedProperties;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

public class EmailAdviceSender implements AdviceSender {

    private final ActionProcessor mailer;

    public EmailAdviceSender(ActionProcessor mailer) {
        Assert.notNull(mailer);
        this.mailer = mailer;
    }

    @Override
    public void send(AdHocTransferAdvice advice, AdHocTransferDetails details) throws AdHocTransferException {
        try {
            sendMessage(advice, buildBody(advice, details));
            advice.setDispatchTime(TimeUtils.now());
        } catch (IOException e) {
            throw new AdHocTransferException(e);
        }
    }

    private void sendMessage(AdHocTransferAdvice advice, String body) throws AdHocTransferException, IOException {
        try {
            mailer.process(new SendEmailAction(advice.getRecipient(), advice.getCcRecipients(), advice.getBccRecipients(),
                    advice.getSender(), advice.getReplyTo(), advice.getSubject(), body));
        } catch (ActionException e) {
            throw ExceptionUtils.wrap(e);
        }
    }

    protected String buildBody(AdHocTransferAdvice advice, AdHocTransferDetails details) throws AdHocTransferException {
        TypedProperties props = new TypedProperties(loadProperties());
        URI uri = resolveUri(props, details);
        AdviceMessageBuilder builder = new AdviceMessageBuilder(props, uri);
        return builder.render(advice, details.getPassword());
    }

    private URI resolveUri(TypedProperties props, AdHocTransferDetails details) throws AdHocTransferException {
        URI uri = fetchBaseUri(details.isSecure());
        String host = props.getProperty(lookupStrings[1], details.getServerName());
        int port = props.getIntProperty(lookupStrings[0], details.getServerPort());
        if (!StringUtils.hasText(host)) {
            // fall back to the server name from the details, then to the base URI
            if (StringUtils.hasText(details.getServerName())) {
                host = details.getServerName();
                port = details.getServerPort();
            } else {
                host = uri.getHost();
                port = uri.getPort();
            }
        }
        return buildUri(uri.getScheme(), host, port, uri.getPath());
    }

    private Properties loadProperties() throws AdHocTransferException {
        try {
            return mailer.process(new GetAdviceSettingsAction()).getResult();
        } catch (ActionException e) {
            throw new AdHocTransferException(e);
        }
    }

    private URI fetchBaseUri(boolean secure) throws AdHocTransferException {
        try {
            return mailer.process(new GetEntryPointUriAction(secure)).getResult();
        } catch (ActionException e) {
            throw new AdHocTransferException(e);
        }
    }

    private URI buildUri(String scheme, String host, int port, String path) throws AdHocTransferException {
        try {
            return new URI(scheme, null, host, port == 80 || port == 443 ? -1 : port, path, null, null);
        } catch (URISyntaxException e) {
            throw new AdHocTransferException(e);
        }
    }

    private static final String[] lookupStrings;

    static {
        String[] strings = new String[2];
        strings[0] = decode("");
        strings[1] = decode("");
        lookupStrings = strings;
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
