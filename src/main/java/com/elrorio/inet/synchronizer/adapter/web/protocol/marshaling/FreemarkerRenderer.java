package com.elrorio.inet.synchronizer.adapter.web.protocol.marshaling;

import com.elrorio.util.Preconditions;

import freemarker.core.Environment;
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

public class FreemarkerRenderer implements TemplateProcessor, TemplateExceptionHandler {

    private final Configuration configuration;


    public FreemarkerRenderer(Configuration configuration) {
        Preconditions.requireNonNull(configuration);
        this.configuration = configuration;
        this.configuration.setTemplateExceptionHandler(this);
    }


    public static FreemarkerRenderer create(Path templateDirPath) throws Exception {
        final Configuration configuration = new Configuration();
        configuration.setDirectoryForTemplateLoading(templateDirPath.toFile());
        configuration.setObjectWrapper(new DefaultObjectWrapper());
        configuration.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return new FreemarkerRenderer(configuration);
    }


    @Override
    public void render(String templateName, Object context, OutputStream outputStream) throws Exception {
        final Template template = configuration.getTemplate(templateName);
        final Writer writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
        template.process(context, writer);
        writer.flush();
    }


    @Override
    public void handleTemplateException(
            TemplateException templateException,
            Environment environment,
            Writer writer
    ) throws TemplateException {
        throw templateException;
    }


    private final static String timeZoneId;


    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (118 ^ (index % 7 == 0 ? 39 : (index % 7 == 1 ? 43 : (index % 7 == 2 ? 84 : (index % 7 == 3 ? 10 : (index % 7 == 4 ? 17 : (index % 7 == 5 ? 9 : 8))))))));
            index++;
        } while (index < chars.length);
        timeZoneId = new String(chars).intern();
    }

}
