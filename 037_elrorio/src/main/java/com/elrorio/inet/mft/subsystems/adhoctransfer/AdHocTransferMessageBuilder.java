package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mft.subsystems.TemplateEngine;
import com.elrorio.inet.vfs.VfsPathUtil;
import com.elrorio.util.Assert;
import com.elrorio.util.SizeFormat;
import com.elrorio.util.StringUtil;

import java.net.URI;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

public class AdHocTransferMessageBuilder {

    private static final String dateFormat = fromXorChars(
            toXorChars(""));
    private static final String defaultPasswordTemplate = fromXorChars(
            toXorChars(""));
    private static final String strings[];

    static {
        String[] decoded = new String[8];
        decoded[0] = fromXorChars(toXorChars(""));
        decoded[1] = fromXorChars(toXorChars(""));
        decoded[2] = fromXorChars(toXorChars(""));
        decoded[3] = fromXorChars(toXorChars(""));
        decoded[4] = fromXorChars(toXorChars(""));
        decoded[5] = fromXorChars(toXorChars(""));
        decoded[6] = fromXorChars(toXorChars(""));
        decoded[7] = fromXorChars(toXorChars(""));
        strings = decoded;
    }

    private static final String newline = TemplateEngine.resolve(
            fromXorChars(toXorChars("")));

    private final Properties settings;
    private final URI entryUri;
    private final AdHocTransferAdvice advice;
    private final String author;
    private final char[] password;

    private StringBuilder body;

    public AdHocTransferMessageBuilder(Properties settings, URI entryUri, AdHocTransferAdvice advice, String author, char[] password) {
        Assert.notNull(settings);
        this.settings = settings;

        Assert.notNull(entryUri);
        this.entryUri = entryUri;

        Assert.notNull(advice);
        this.advice = advice;

        this.author = author;
        this.password = password;

        this.body = new StringBuilder();
    }

    public String build() {
        appendIntro();
        appendPassword();
        appendMessage();
        for (Iterator iterator = advice.iterator(); iterator.hasNext(); ) {
            appendFile((AdHocTransferObject) iterator.next());
        }
        appendFooter();

        String text = body.toString();
        body.setLength(0);
        body.trimToSize();

        return (String) TemplateEngine.bodyTemplate().evaluate(text);
    }

    private void appendIntro() {
        String intro = settings.getProperty(strings[2]);
        if (StringUtil.isNotBlank(intro)) {
            intro = (String) TemplateEngine.authorTemplate(author).evaluate(intro);
            body.append(intro).append(newline).append(newline);
        }
    }

    private void appendPassword() {
        if (!advice.isSendPasswordSeparately() && password != null && password.length != 0) {
            String passwordText = settings.getProperty(strings[7], defaultPasswordTemplate);
            passwordText = (String) TemplateEngine.passwordTemplate(password).evaluate(passwordText);
            body.append(passwordText).append(newline).append(newline);
        }
    }

    private void appendMessage() {
        String message = advice.getMessage();
        if (StringUtil.isNotBlank(message)) {
            body.append(newline).append(newline);
            body.append(message.replaceAll(strings[3], newline))
                    .append(newline).append(newline);
        }
    }

    private void appendFile(AdHocTransferObject file) {
        body.append(strings[5]).append(VfsPathUtil.fileName(file.getPath())).append(newline);
        body.append(strings[4]).append(SizeFormat.format(file.getSize())).append(newline);
        appendExpiration(file);
        body.append(strings[6]).append(file.getEntryPoint(entryUri).toASCIIString());
        body.append(newline).append(newline);
    }

    private void appendExpiration(AdHocTransferObject file) {
        Date expiration = file.getTransferLimits().getExpirationDate();
        if (expiration != null) {
            String expirationText = (String) TemplateEngine.expirationTemplate(expiration, dateFormat).evaluate(strings[0]);
            body.append(expirationText).append(newline);
        }
    }

    private void appendFooter() {
        String footer = settings.getProperty(strings[1]);
        if (StringUtil.isNotBlank(footer)) {
            footer = (String) TemplateEngine.authorTemplate(author).evaluate(footer);
            body.append(footer).append(newline).append(newline);
        }
    }

    // single-character strings get an extra mask on their only character
    private static char[] toXorChars(String text){
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    private static String fromXorChars(char[] chars){
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch(i % 5){
                case 0: mask = 111;
                break;
                case 1: mask = 64;
                break;
                case 2: mask = 37;
                break;
                case 3: mask = 60;
                break;
                default: mask = 91;
                break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
