package com.elrorio.inet.mftserver.adapter;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

class TemplateRenderer {

    private final Configuration configuration;
    private final StringTemplateLoader templateLoader = new StringTemplateLoader();

    private static final String templateName;
    private static final String[] templateStrings;

    // Decodes the packed string table used by this class.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u01c4';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 56;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (74 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            break;
        }
        templateStrings = decoded;
        templateName = templateStrings[0];
    }

    private TemplateRenderer(){
        registerTemplates();
        configuration = new Configuration();
        configure();
    }

    public String render(String template, Object data) throws Exception {
        // Templates are cached in the loader under the hash code of their source.
        String resolvedTemplateName = String.valueOf(template.hashCode());
        try {
            if (templateLoader.findTemplateSource(resolvedTemplateName) == null)
                templateLoader.putTemplate(resolvedTemplateName, template);
        } catch (Exception ex) {
            throw unwrap(ex);
        }
        StringWriter stringWriter = new StringWriter();
        configuration.getTemplate(resolvedTemplateName).process(data, stringWriter);
        return stringWriter.toString();
    }

    private void registerTemplates(){
        templateLoader.putTemplate(templateStrings[2], templateStrings[1]);
    }

    private void configure(){
        configuration.setTemplateLoader(templateLoader);
        configuration.setObjectWrapper(new DefaultObjectWrapper());
        configuration.setOutputEncoding(StandardCharsets.UTF_8.name());
    }

    private static Exception unwrap(Exception throwable) {
        return throwable;
    }
}
