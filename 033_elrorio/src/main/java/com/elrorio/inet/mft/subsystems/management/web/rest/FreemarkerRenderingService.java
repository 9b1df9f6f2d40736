/*
 * Renders named FreeMarker templates, loaded from a configured source, against a caller-supplied
 * context object, writing the text to an output stream. serviceFor builds a configuration rooted
 * at a directory, and the constructor installs the instance as its own template exception handler.
 * Template errors are therefore rethrown, stopping rendering, and render reports every failure as
 * an OperationException.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.util.Debug;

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

    /**
     * Character encoding used for the writer that wraps the caller's output stream.
     */
    private static final String CHARSET;

    static {
        CHARSET = decode("");
    }

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        // Same position-keyed XOR routine as in the sibling resource, but with its own five key
        // values.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Templates are resolved relative to baseDir; any exception from setting that directory
     * propagates to the caller.
     */
    public static FreemarkerRenderingService serviceFor(File baseDir) throws Exception {
        Configuration configuration = new Configuration();
        configuration.setDirectoryForTemplateLoading(baseDir);
        configuration.setObjectWrapper(new DefaultObjectWrapper());

        return new FreemarkerRenderingService(configuration);
    }

    private final Configuration configuration;

    public FreemarkerRenderingService(Configuration configuration) {
        Debug.checkNotNull(configuration);

        this.configuration = configuration;
        // Registers this instance on the shared configuration, so errors from every template it
        // loads go through handleTemplateException.
        this.configuration.setTemplateExceptionHandler(this);
    }

    @Override
    public void render(String pageName, Object context, OutputStream outputStream)
            throws OperationException {
        try {
            final Template template = configuration.getTemplate(pageName);
            // The writer is flushed but not closed, leaving the caller's stream open.
            final Writer out = new OutputStreamWriter(outputStream, CHARSET);
            template.process(context, out);
            // Needed because OutputStreamWriter buffers, so output could otherwise stay unwritten.
            out.flush();
        } catch (Throwable throwable) {
            // Template lookup, encoding and processing failures all reach callers as this one
            // exception type.
            throw new OperationException(throwable);
        }
    }

    @Override
    public void handleTemplateException(TemplateException e, Environment environment, Writer writer) throws TemplateException {
        // Rethrowing aborts processing at the first template error instead of letting rendering
        // continue.
        throw e;
    }
}
