package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.util.Preconditions;

import freemarker.core.Environment;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.File;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FreemarkerRenderingService implements PageRenderingService, TemplateExceptionHandler {

    private static final String CHARSET;

    // Decodes the obfuscated charset name
    static {
        char[] chars0 = "".toCharArray();
        int length = chars0.length;
        int start = 0;
        int remaining = length;
        char[] chars1 = chars0;
        int decoded;
        if (length <= 1) {
            decoded = 0;
        } else {
            decoded = 1;
        }
        while (true) {
            if (decoded == 0) {
                char[] chars2 = chars1;
                int position = start;
                while (true) {
                    char c = chars2[position];
                    int mask;
                    switch (start % 5) {
                        case 0:
                            mask = 119;
                            break;
                        case 1:
                            mask = 44;
                            break;
                        case 2:
                            mask = 71;
                            break;
                        case 3:
                            mask = 94;
                            break;
                        default:
                            mask = 124;
                            break;
                    }
                    chars2[position] = (char) (c ^ mask);
                    start++;
                    if (remaining != 0) {
                        break;
                    }
                    chars2 = chars1;
                    position = remaining;
                }
                decoded = 1;
                continue;
            }
            if (remaining <= start) {
                String value = new String(chars1).intern();
                CHARSET = value;
                break;
            }
            decoded = 0;
        }
    }

    public static FreemarkerRenderingService serviceFor(File directory) throws Exception {
        Configuration configuration = new freemarker.template.Configuration();
        configuration.setDirectoryForTemplateLoading(directory);
        configuration.setObjectWrapper(new DefaultObjectWrapper());

        return new FreemarkerRenderingService(configuration);
    }

    private final Configuration configuration;

    public FreemarkerRenderingService(Configuration configuration) {
        Preconditions.checkNotNull(configuration);

        this.configuration = configuration;
        this.configuration.setTemplateExceptionHandler(this);
    }

    @Override
    public void render(String templateName, Object dataModel, OutputStream stream) throws OperationException {
        try {
            Template template = configuration.getTemplate(templateName);
            Writer writer = new OutputStreamWriter(stream, CHARSET);
            template.process(dataModel, writer);
            writer.flush();
        } catch (Throwable t) {
            throw new OperationException(t);
        }
    }

    public void handleTemplateException(TemplateException e, Environment environment, Writer writer) throws TemplateException {
        throw e;
    }
}
