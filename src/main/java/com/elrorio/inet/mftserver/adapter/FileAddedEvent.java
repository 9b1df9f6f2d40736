package com.elrorio.inet.mftserver.adapter;

import freemarker.cache.StringTemplateLoader;
import freemarker.core.TemplateClassResolver;
import freemarker.template.Configuration;
import freemarker.template.SimpleObjectWrapper;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

class FileAddedEvent {

    private final StringTemplateLoader templateLoader = new StringTemplateLoader();
    private final Configuration configuration;

    private FileAddedEvent() {
        templateLoader.putTemplate(strings[2], strings[0]);
        configuration = new Configuration(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS);
        configuration.setNewBuiltinClassResolver(TemplateClassResolver.SAFER_RESOLVER);
        configuration.setTemplateLoader(templateLoader);
        configuration.setObjectWrapper(new SimpleObjectWrapper(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS));
        configuration.setOutputEncoding(StandardCharsets.UTF_8.name());
    }

    public String render(String template, Object value) throws Exception {
        // templates are cached under the hash code of their source text
        String key = String.valueOf(template.hashCode());
        try {
            if (templateLoader.findTemplateSource(key) == null) {
                templateLoader.putTemplate(key, template);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
        StringWriter writer = new StringWriter();
        configuration.getTemplate(key).process(value, writer);
        return writer.toString();
    }

    private static final String[] strings;
    private static final String TEXT_CONSTANT;

    static {
        String[] decoded = new String[3];
        int n = 0;
        String d = "";
        int end = "".length();
        char current = 452;
        int i = -1;
        while (true) {
            char[] chars = d.substring(++i, i + current).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 91;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (56 ^ mask));
            }
            decoded[n++] = new String(chars).intern();
            if ((i += current) < end) {
                current = d.charAt(i);
                continue;
            }
            break;
        }
        strings = decoded;
        TEXT_CONSTANT = strings[1];
    }

    private static Exception passThrough(Exception e) {
        return e;
    }
}
