package com.elrorio.inet.mftserver.adapter;

import freemarker.cache.StringTemplateLoader;
import freemarker.core.TemplateClassResolver;
import freemarker.template.Configuration;
import freemarker.template.SimpleObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateExceptionHandler;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

class TemplateEngine {
    private static final String secondaryText;
    private static final String[] strings;
    private final Configuration configuration;
    private final StringTemplateLoader templateLoader = new StringTemplateLoader();

    // Decodes the class's string constants.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\u01c4';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (27 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
            } else {
                break;
            }
        }
        strings = decoded;
        secondaryText = strings[1];
    }

    private TemplateEngine() {
        templateLoader.putTemplate(strings[2], strings[0]);
        configuration = new Configuration(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS);
        configuration.setNewBuiltinClassResolver(TemplateClassResolver.SAFER_RESOLVER);
        configuration.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
        configuration.setTemplateLoader(templateLoader);
        configuration.setObjectWrapper(new SimpleObjectWrapper(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS));
        configuration.setOutputEncoding(StandardCharsets.UTF_8.name());
    }

    public String render(String model, Object context) throws WrappedException {

        try {
            StringWriter renderedTemplate = new StringWriter();
            String key = String.valueOf(model.hashCode());

            try {
                if (templateLoader.findTemplateSource(key) == null) {
                    templateLoader.putTemplate(key, model);
                }
            } catch (Exception e) {
                throw throwing(e);
            }

            Template template = configuration.getTemplate(key);

            template.process(context, renderedTemplate);

            return renderedTemplate.toString();
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    private static Exception throwing(Exception e) {
        return e;
    }
}
