/*
 * Renders FreeMarker templates against a data model, either by caching the template text in an
 * in-memory string loader under a name made from its hash code, or by parsing a one-off template.
 * The constructor first registers one named template from a decoded string table, then creates the
 * FreeMarker configuration and points it at that same loader, so registered and cached templates
 * are found through one lookup. render reports failures as TemplateException and processTemplate
 * as TemplateRuntimeException.
 */
package com.elrorio.inet.mftserver.adapter;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

public class TemplateEngine implements TemplateProcessor {

    /**
     * Set in the static initializer to the third decoded entry.
     */
    private static final String fallbackName;
    private final StringTemplateLoader templateLoader = new StringTemplateLoader();
    private final Configuration configuration;
    /**
     * Decoded entries; entries 0 and 1 are the name and text that registerTemplates puts into the
     * loader.
     */
    private static final String[] templateTexts;
    static {
        // Unpacks the length-prefixed, XOR-masked string table.
        String packed = "";
        String[] decoded = new String[3];
        int count = 0;
        // The first chunk's length is fixed; each later chunk's length is read from the char just
        // before it.
        int chunkLength = 13;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                // Each char is XORed with 115 combined with a mask that repeats every seven
                // positions.
                chars[index] = (char) (chars[index] ^ (115 ^ decodeMask(index)));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk; if input remains, the char at the new offset is the next
            // chunk's length, and the increment at the top of the loop steps over it.
            if ((offset += chunkLength) < packed.length()) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            templateTexts = decoded;
            fallbackName = templateTexts[2];
            break;
        }
    }

    /**
     * Picks one of seven fixed values by the index modulo 7.
     */
    private static int decodeMask(int index) {
        switch (index % 7) {
            case 0:
                return 58;
            case 1:
                return 92;
            case 2:
                return 108;
            case 3:
                return 67;
            case 4:
                return 127;
            case 5:
                return 33;
            default:
                return 113;
        }
    }

    public TemplateEngine() {
        // Runs before the Configuration exists; it only uses the loader, which is already
        // initialized as a field.
        registerTemplates();
        configuration = new Configuration();
        configure();
    }

    @Override
    public String render(String text, Object data) throws TemplateException {
        // Equal texts give equal names, so a repeated text reuses its loader entry instead of
        // being registered again.
        String templateName = String.valueOf(text.hashCode());

        try {
            if (templateLoader.findTemplateSource(templateName) == null)
                templateLoader.putTemplate(templateName, text);
        } catch (Exception ex) {
            // The exception leaves unchanged and undeclared through rethrow; the throw keyword
            // only satisfies the compiler.
            throw rethrow(wrapException(ex));
        }

        try {
            StringWriter writer = new StringWriter();
            configuration.getTemplate(templateName).process(data, writer);
            return writer.toString();
        } catch (Exception ex) {
            // Lookup, parse and processing errors all become TemplateException.
            throw new TemplateException(ex);
        }
    }

    @Override
    public void processTemplate(String template, Object data) throws TemplateException {
        try {
            StringWriter writer = new StringWriter();
            // Parsed straight from the string with an empty name, so the loader is not used and
            // nothing is stored.
            Template localTemplate = new Template("", new StringReader(template), configuration);
            localTemplate.process(data, writer);
        } catch (Exception ex) {
            throw new TemplateRuntimeException(ex);
        }
    }

    private void registerTemplates() {
        templateLoader.putTemplate(templateTexts[0], templateTexts[1]);
    }

    private void configure() {
        configuration.setTemplateLoader(templateLoader);
        configuration.setObjectWrapper(new DefaultObjectWrapper());
        configuration.setOutputEncoding(StandardCharsets.UTF_8.name());
    }

    private static Exception wrapException(Exception exception) {
        return exception;
    }

    // Throws the given exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
