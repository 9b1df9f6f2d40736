package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.util.Parameters;

import freemarker.core.Environment;
import freemarker.core.TemplateClassResolver;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.File;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class FreemarkerRenderingService implements PageRenderingService, TemplateExceptionHandler {

    private final Configuration configuration;

    public static FreemarkerRenderingService serviceFor(File resourcePath) throws Exception {
        return serviceFor(resourcePath, Locale.getDefault());
    }

    public static FreemarkerRenderingService serviceFor(File resourcePath, Locale locale) throws Exception {

        Configuration configuration = new Configuration(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS);
        configuration.setNewBuiltinClassResolver(TemplateClassResolver.SAFER_RESOLVER);
        configuration.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
        configuration.setDirectoryForTemplateLoading(resourcePath);
        configuration.setObjectWrapper(new DefaultObjectWrapper());
        configuration.setLocalizedLookup(false);

        configuration.setLocale(locale);

        return new FreemarkerRenderingService(configuration);
    }

    public FreemarkerRenderingService(Configuration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        this.configuration.setTemplateExceptionHandler(this);
    }

    @Override
    public void render(String id, Object model, OutputStream output) throws OperationException {
        try {
            Template template = configuration.getTemplate(id);
            Writer writer = new OutputStreamWriter(output, StandardCharsets.UTF_8);
            template.process(model, writer);
            writer.flush();
        } catch (Throwable throwable) {
            throw new OperationException(throwable);
        }
    }

    @Override
    public void handleTemplateException(TemplateException te, Environment env, Writer out) throws TemplateException {
        throw te;
    }
}
