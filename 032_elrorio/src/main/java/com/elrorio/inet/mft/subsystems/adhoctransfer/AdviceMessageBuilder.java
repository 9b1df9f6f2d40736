package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mft.application.ApplicationDefaults;
import com.elrorio.inet.mft.subsystems.TemplateFunctions;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.functor.RegexValueReplacer;
import com.elrorio.util.functor.UnaryFunction;

import java.net.URI;
import java.util.Collection;
import java.util.Properties;
import java.util.regex.Pattern;

public class AdviceMessageBuilder {

    private static final Properties defaultSettings;
    private static final String itemsPlaceholder;
    private static final String separator;
    private static final Pattern escapePattern;
    private static final String expirationFormat;
    private static final String[] lookupStrings;
    private final Properties settings;
    private final URI baseUri;

    static {
        String[] strings = new String[6];
        expirationFormat = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[4] = decode(prepare(""));
        strings[5] = decode(prepare(""));
        lookupStrings = strings;
        defaultSettings = ApplicationDefaults.defaultProperties;
        itemsPlaceholder = TemplateFunctions.resolve(decode(prepare("")));
        separator = TemplateFunctions.resolve(decode(prepare("")));
        escapePattern = Pattern.compile(decode(prepare("")));
    }

    public AdviceMessageBuilder(Properties settings, URI baseUri) {
        Assert.notNull(settings);
        this.settings = settings;
        Assert.notNull(baseUri);
        this.baseUri = baseUri;
    }

    public String render(AdHocTransferAdvice advice, char[] password) {
        String message = buildMessage(advice, password);
        return buildFunction(advice, password).evaluate(message);
    }

    private String buildMessage(AdHocTransferAdvice advice, char[] password) {
        StringBuilder sb = new StringBuilder();
        sb.append(getSetting(lookupStrings[5], false));
        sb.append(separator).append(separator);
        if (hasPassword(advice, password)) {
            sb.append(getSetting(lookupStrings[4], true));
            sb.append(separator).append(separator);
        }
        String message = advice.getMessage();
        if (message != null && !message.isEmpty()) {
            sb.append(escapePattern.matcher(message).replaceAll(separator));
            sb.append(separator).append(separator);
        }
        sb.append(itemsPlaceholder);
        sb.append(separator).append(separator);
        sb.append(getSetting(lookupStrings[3], false));
        return sb.toString();
    }

    private String buildObjectSection(AdHocTransferObject object) {
        StringBuilder sb = new StringBuilder();
        sb.append(getSetting(lookupStrings[0], false));
        sb.append(separator);
        if (hasExpiration(object)) {
            sb.append(getSetting(lookupStrings[2], true));
            sb.append(separator);
        }
        sb.append(getSetting(lookupStrings[1], true));
        sb.append(separator);
        return sb.toString();
    }

    private UnaryFunction<String, String> buildFunction(AdHocTransferAdvice advice, char[] password) {
        UnaryFunction<String, String> function = TemplateFunctions.authorReplacer(advice.getAuthor())
                .then(new RegexValueReplacer(itemsPlaceholder, buildObjectList(advice.getItems())))
                .then(TemplateFunctions.generalReplacer());
        if (hasPassword(advice, password)) {
            return function.then(TemplateFunctions.passwordReplacer(new String(password)));
        } else {
            return function;
        }
    }

    private UnaryFunction<String, String> buildObjectFunction(AdHocTransferObject object) {
        UnaryFunction<String, String> function = TemplateFunctions.fileReplacer(PathUtils.getFileName(object.getPath()), object.getSize())
                .then(TemplateFunctions.entryPointReplacer(object.getEntryPoint(baseUri)))
                .then(TemplateFunctions.generalReplacer());
        if (hasExpiration(object)) {
            return function.then(TemplateFunctions.expirationReplacer(object.getTransferLimits().getExpirationDate(), expirationFormat));
        } else {
            return function;
        }
    }

    private String buildObjectList(Collection<AdHocTransferObject> items) {
        StringBuilder sb = new StringBuilder();
        for (AdHocTransferObject object : items) {
            String objectSection = buildObjectFunction(object).evaluate(buildObjectSection(object));
            sb.append(objectSection).append(separator);
        }
        return sb.toString();
    }

    private boolean hasExpiration(AdHocTransferObject object) {
        return object.getTransferLimits().getExpirationDate() != null;
    }

    private boolean hasPassword(AdHocTransferAdvice advice, char[] password) {
        return !advice.isSendPasswordSeparately() && password != null && password.length != 0;
    }

    private String getSetting(String key, boolean defaultEnabled) {
        String value = settings.getProperty(key);
        if (defaultEnabled && (value == null || value.isEmpty())) {
            return defaultSettings.getProperty(key);
        }
        return value;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x28;
        return chars;
    }

    private static String decode(char[] chars) {
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
