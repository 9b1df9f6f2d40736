/*
 * Builds the parts of an e-mail from a Properties set. Each lookup falls back to the caller's
 * default when the key is missing or its value is empty, and it may pass the result through a
 * UnaryFunction. createEmailUri reads the host and the port under two fixed keys that the static
 * initializer decodes; the port falls back to its default when the value isn't a valid integer.
 * Subject and body are set by naming a resource key, while recipient and sender are plain fields;
 * each getter returns null until its setter has been called.
 */
package com.elrorio.inet.mft.common;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

public class EmailResourceTemplate {
    private Properties resources;
    private String recipient;
    private String sender;
    private String subject;
    private String body;
    /**
     * Index 0 holds the key for the port and index 1 the key for the host, as createEmailUri uses
     * them.
     */
    private static final String[] resourceKeys;

    static {
        String[] encoded = new String[] { "", "" };
        String[] decoded;

        decoded = new String[encoded.length];
        int index = 0;
        // Each entry is decoded separately, so every key restarts at key slot 0.
        for(; encoded.length > index; index++) {
            String value = decodeString(toKeyChars(encoded[index]));

            decoded[index] = value;
        }

        resourceKeys = decoded;
    }

    public EmailResourceTemplate(Properties resources) {
        Assert.notNull(resources);

        this.resources = resources;
    }

    public URI createEmailUri(String protocol, String host, int defaultPort, String path, String query) throws URISyntaxException {
        // The host argument is only a fallback; a non-empty host property overrides it.
        host = getEmailResource(resourceKeys[1], host, null);

        // A property value of "2525" gives port 2525, while "abc" or a missing key gives
        // defaultPort.
        int port = getEmailResource(resourceKeys[0], defaultPort);
        // User info and fragment are null; this constructor quotes illegal characters itself and
        // throws URISyntaxException if the parts can't form a valid URI.
        return new URI(protocol, null, host, port, path, query, null);
    }

    public void setSubjectKey(String key, String defaultSubject) {
        subject = getEmailResource(key, defaultSubject, null);
    }

    /**
     * The functor sees the final value, whether it came from the properties or from defaultBody.
     */
    public void setBodyKey(String key, String defaultBody, UnaryFunction<String, String> functor) {
        body = getEmailResource(key, defaultBody, functor);
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    protected int getEmailResource(String key, int defaultPort) {
        try {
            // The default is turned into text so getProperty can return it for a missing key; it
            // is then parsed back, which turns a value such as " 25" into NumberFormatException
            // and so into defaultPort.
            return Integer.parseInt(resources.getProperty(key, String.valueOf(defaultPort)));
        } catch (NumberFormatException e) {
            return defaultPort;
        }
    }

    protected String getEmailResource(String key, String defaultValue, UnaryFunction<String, String> functor) {
        String value = resources.getProperty(key, defaultValue);

        // getProperty falls back only for a missing key, so this check also swaps a present but
        // empty value for the default, which may itself be null.
        if (value == null || value.length() == 0) {
            value = defaultValue;
        }

        // With no functor, the value is returned as chosen, and that can be null when defaultValue
        // is null.
        return functor != null ? functor.evaluate(value) : value;
    }

    private static char[] toKeyChars(String value){
        char[] chars = value.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 81;
        return chars;
    }

    // XOR-decodes the characters in place with a repeating five-value key
    private static String decodeString(char[] chars){
        int length = chars.length;
        int index = 0;
        for(; length > index; index++)
            chars[index] ^= index % 5 == 0 ? (char)63 : index % 5 == 1 ? (char)16 : index % 5 == 2 ? (char)97 : index % 5 == 3 ? (char)79 : (char)81;

        return new String(chars).intern();
    }
}
