package com.elrorio.inet.mftserver.adapter;

import freemarker.cache.StringTemplateLoader;
import freemarker.core.TemplateClassResolver;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * FreeMarker implementation of a <code>AttributeAccessor</code>.
 */
public class FreeMarkerTemplateEngine implements AttributeAccessor {

    private static final String encoding;

    private final StringTemplateLoader templateLoader = new StringTemplateLoader();

    private final Configuration configuration;

    public FreeMarkerTemplateEngine() {
        registerDefaultTemplate();
        configuration = new Configuration();
        configure();
    }

    @Override
    public String readAttribute(String template, Object obj) throws AdapterException {
        String templateName = String.valueOf(template.hashCode());
        try {
            if (templateLoader.findTemplateSource(templateName) == null) {
                templateLoader.putTemplate(templateName, template);
            }
        } catch (Exception e) {
            throw e;
        }
        try {
            StringWriter string = new StringWriter();
            configuration.getTemplate(templateName).process(obj, string);
            return string.toString();
        } catch (Exception e) {
            throw new AdapterException(e);
        }
    }

    @Override
    public void writeAttribute(String content, Object val) throws AdapterException {
        try {
            StringWriter writer = new StringWriter();
            Reader reader = new StringReader(content);
            Template template = new Template("", reader, configuration);
            template.process(val, writer);
        } catch (Exception e) {
            throw new CauseAdapterException(e);
        }
    }

    private void registerDefaultTemplate() {
        templateLoader.putTemplate(templateStrings[0], templateStrings[2]);
    }

    private void configure() {
        configuration.setTemplateLoader(templateLoader);
        configuration.setObjectWrapper(new DefaultObjectWrapper());
        configuration.setOutputEncoding(StandardCharsets.UTF_8.name());
        // templates may come from users, so ?new must not instantiate arbitrary classes
        configuration.setNewBuiltinClassResolver(TemplateClassResolver.SAFER_RESOLVER);
    }

    private static final String[] templateStrings;

    // decodes the obfuscated string table
    static {
        String[] strs = new String[3];
        int i = 0;
        String str = "";
        int length = str.length();
        char chunkLength = '\r';
        int index = -1;
        while (true) {
            char[] chars = str.substring(++index, index + chunkLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0: key = 108; break;
                    case 1: key = 104; break;
                    case 2: key = 86; break;
                    case 3: key = 74; break;
                    case 4: key = 93; break;
                    case 5: key = 15; break;
                    default: key = 39; break;
                }
                chars[j] = (char) (chars[j] ^ (98 ^ key));
                j++;
            } while (j < chars.length);
            strs[i++] = new String(chars).intern();
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = str.charAt(index);
        }
        templateStrings = strs;
        encoding = templateStrings[1];
    }

}
