package com.elrorio.inet.mftserver.adapter;

import freemarker.cache.StringTemplateLoader;
import freemarker.core.TemplateClassResolver;
import freemarker.template.Configuration;
import freemarker.template.SimpleObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateExceptionHandler;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

class TemplateRenderer {

    private static final String DEFAULT_TEMPLATE_NAME;

    static {
        // decodes the class's string constants, chunk by chunk
        String[] strings = new String[3];
        int count = 0;
        String value = "";
        int valueLength = value.length();
        char chunkLength = '\u01c4';

        int index = 22;

        int i = -1;
        while (true) {
            i++;
            char[] chars = value.substring(i, i + chunkLength).toCharArray();
            int n = 0;
            do {
                int o;

                switch (n % 7) {
                    case 0:
                        o = 27;
                        break;

                    case 1:
                        o = 31;
                        break;

                    case 2:
                        o = 23;
                        break;

                    case 3:
                        o = 47;
                        break;

                    case 4:
                        o = 30;
                        break;

                    case 5:
                        o = 23;
                        break;

                    default:
                        o = 61;
                }
                chars[n] = (char) (chars[n] ^ (index ^ o));
            } while (++n < chars.length);

            strings[count++] = new String(chars).intern();
            if ((i += chunkLength) >= valueLength) {
                break;
            }
            chunkLength = value.charAt(i);
        }

        templateStrings = strings;

        DEFAULT_TEMPLATE_NAME = TemplateRenderer.templateStrings[1];
    }

    private final StringTemplateLoader templateLoader = new StringTemplateLoader();
    private final Configuration configuration;

    private static final String[] templateStrings;

    private TemplateRenderer() {
        templateLoader.putTemplate(templateStrings[2], templateStrings[0]);
        configuration = new Configuration(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS);
        configuration.setNewBuiltinClassResolver(TemplateClassResolver.SAFER_RESOLVER);
        configuration.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
        configuration.setTemplateLoader(templateLoader);
        configuration.setObjectWrapper(new SimpleObjectWrapper(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS));
        configuration.setOutputEncoding(StandardCharsets.UTF_8.name());
    }

    public String render(String templateIn, Object model) throws AdapterException {
        try {
            String templateName = String.valueOf(templateIn.hashCode());

            try {
                if (templateLoader.findTemplateSource(templateName) == null) {
                    templateLoader.putTemplate(templateName, templateIn);
                }
            } catch (Exception e) {
                throw passThrough(e);
            }

            StringWriter out = new StringWriter();
            Template template = configuration.getTemplate(templateName);
            template.process(model, out);

            return out.toString();
        } catch (Exception e) {
            throw new AdapterException(e);
        }
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }
}
