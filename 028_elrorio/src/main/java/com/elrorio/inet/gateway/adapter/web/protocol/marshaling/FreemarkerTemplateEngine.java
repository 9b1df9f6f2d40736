package com.elrorio.inet.gateway.adapter.web.protocol.marshaling;

import com.elrorio.util.Preconditions;

import freemarker.core.Environment;
import freemarker.core.TemplateClassResolver;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.TimeZone;

public class FreemarkerTemplateEngine implements PageFormat, TemplateExceptionHandler {

    private final Configuration configuration;

    public FreemarkerTemplateEngine(Configuration configuration) {
        Preconditions.checkNotNull(configuration);
        this.configuration = configuration;
        this.configuration.setTemplateExceptionHandler(this);
    }

    public static FreemarkerTemplateEngine create(Path templateDirectory) throws Exception {
        final Configuration freemarker = new Configuration(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS);
        freemarker.setNewBuiltinClassResolver(TemplateClassResolver.SAFER_RESOLVER);
        Preconditions[] defaults = MarshalingDefaults.defaults();
        freemarker.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
        freemarker.setDirectoryForTemplateLoading(templateDirectory.toFile());
        try {
            freemarker.setObjectWrapper(new DefaultObjectWrapper());
            freemarker.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            FreemarkerTemplateEngine engine = new FreemarkerTemplateEngine(freemarker);
            if (defaults != null) {
                Preconditions.checkRequiredResources(new int[3]);
            }
            return engine;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    @Override
    public void render(String pathname, Object content, OutputStream output) throws Exception {
        Template template = configuration.getTemplate(pathname);
        Writer writer = new OutputStreamWriter(output, StandardCharsets.UTF_8);
        template.process(content, writer);
        writer.flush();
    }

    public void handleTemplateException(TemplateException e, Environment environment, Writer writer) throws TemplateException {
        throw e;
    }

    private static Exception wrap(Exception e) {
        return e;
    }

    private static final String timeZoneId;

    // Decodes the encoded string constant.
    static {
        char[] chars = "".toCharArray();
        int offset = 0;
        do {
            int key;
            switch (offset % 7) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 127;
                    break;
                case 4:
                    key = 35;
                    break;
                case 5:
                    key = 112;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[offset] ^= 103 ^ key;
            offset++;
        } while (offset < chars.length);
        timeZoneId = new String(chars).intern();
    }

}
