package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.inet.filetransfer.AdHocTransferObject;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.StringTools;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Properties;

/**
 * Renders e-mail message.
 */
public class AdHocTransferMessageRenderer {

    private static final String dateFormat;
    private static final String defaultPassword;
    private static final String[] strings;

    static {
        strings = new String[] {
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare(""))
        };
        dateFormat = decode(prepare(""));
        defaultPassword = decode(prepare(""));
    }

    private Properties properties;
    private URI uri;
    private AdHocTransferAdvice advice;
    private String domain;
    private char[] password;
    private StringBuilder body;

    /**
     * Creates a renderer.
     *
     * @param properties message header, footer, and password string templates (will not be changed)
     * @param uri        transfer server address (will not be changed)
     * @param advice     {@link com.elrorio.inet.filetransfer.AdHocTransferAdvice#getMessage()} + list of transfer objects (will not be changed)
     * @param domain     domain name (will not be changed)
     * @param password   transfer password (will not be changed)
     */
    public AdHocTransferMessageRenderer(
            Properties properties,
            URI uri,
            AdHocTransferAdvice advice,
            String domain,
            char[] password) {
        Assert.notNull(properties);
        this.properties = properties;

        Assert.notNull(uri);
        this.uri = uri;

        Assert.notNull(advice);
        this.advice = advice;

        this.domain = domain;
        this.password = password;
    }

    /**
     * Renders e-mail body.
     *
     * @return message body
     */
    public String render() {
        int b = ServerConstants.flag;

        body = new StringBuilder();

        appendHeader();
        appendPassword();
        appendMessage();
        for (AdHocTransferObject object : advice) {
            appendObject(object);
            if (b != 0) {
                break;
            }
        }
        appendFooter();

        String s = (String) RegexFunctions.lineBreakSubstituter().evaluate(body.toString());
        body = null;
        return s;
    }

    /**
     * Appends header string to message body.
     * Renders header string if necessary value exists.
     * Does not append anything if the header template is blank.
     */
    private void appendHeader() {
        String s;

        s = properties.getProperty(strings[4]);
        if (StringTools.isValidString(s)) {
            s = (String) RegexFunctions.pathReplacer(domain).evaluate(s);
            String s1 = String.format(strings[3], s);
            body.append(s1);
        }
    }

    /**
     * Appends one-time password to message body.
     * Renders password string if necessary value exists.
     * Does not append anything if the password is sent separately or is empty.
     */
    private void appendPassword() {
        String s;

        if (advice.isSendPasswordSeparately() || password == null || password.length == 0) {
            return;
        }

        s = properties.getProperty(strings[2], defaultPassword);
        s = (String) RegexFunctions.charsLineReplacer(password).evaluate(s);
        s = String.format(strings[3], s);
        body.append(s);
    }

    /**
     * Appends message text to message body.
     * Renders message text if necessary value exists.
     */
    private void appendMessage() {
        String s;

        s = advice.getMessage();
        if (!StringTools.isValidString(s)) {
            return;
        }
        s = String.format(strings[1], s);
        body.append(s);
    }

    /**
     * Appends transfer object descriptor to message body.
     *
     * @param object object to generate message text for
     */
    private void appendObject(AdHocTransferObject object) {
        String name;
        String size;
        String expirationDate;
        String uri;
        String line;

        name = VirtualPaths.getName(object.getPath());
        size = ByteFormat.format(object.getSize());
        expirationDate = new SimpleDateFormat(dateFormat).
                format(object.getTransferLimits().getExpirationDate());
        uri = object.getEntryPoint(this.uri).toASCIIString();
        line = String.format(strings[0], name, size, expirationDate, uri);
        body.append(line);
    }

    /**
     * Appends footer string to message body.
     * Renders footer string if necessary value exists.
     * Does not append anything if the footer template is blank.
     */
    private void appendFooter() {
        String s;

        s = properties.getProperty(strings[5]);
        if (StringTools.isValidString(s)) {
            s = (String) RegexFunctions.pathReplacer(domain).evaluate(s);
            s = String.format(strings[3], s);
            body.append(s);
        }
    }

}
