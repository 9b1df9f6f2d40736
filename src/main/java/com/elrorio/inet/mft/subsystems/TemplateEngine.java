package com.elrorio.inet.mft.subsystems;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;

import java.io.StringReader;
import java.io.StringWriter;

public class TemplateEngine implements PropertyResolver {

    private final StringTemplateLoader templateLoader;
    private final Configuration configuration;

    public TemplateEngine() {
        templateLoader = new StringTemplateLoader();

        registerDefaultTemplate();

        configuration = new Configuration();
        configure();
    }

    @Override
    public String resolve(String text, Object dataModel) throws PropertyResolutionException {
        String templateName = String.valueOf(text.hashCode());

        if (templateLoader.findTemplateSource(templateName) == null) {
            templateLoader.putTemplate(templateName, text);
        }

        try {
            StringWriter writer = new StringWriter();
            Template template = configuration.getTemplate(templateName);

            template.process(dataModel, writer);

            return writer.toString();
        } catch (Exception e) {
            throw new PropertyResolutionException(e);
        }
    }

    @Override
    public void assign(String text, Object dataModel) throws PropertyResolutionException {
        try {
            StringWriter writer = new StringWriter();
            Template template = new Template("", new StringReader(text), configuration);

            template.process(dataModel, writer);
        } catch (Exception e) {
            throw new PropertyAssignmentException(e);
        }
    }

    private void registerDefaultTemplate() {
        templateLoader.putTemplate(defaultTemplateName, defaultTemplateSource);
    }

    private void configure() {
        configuration.setTemplateLoader(templateLoader);
        configuration.setObjectWrapper(new DefaultObjectWrapper());
        configuration.setOutputEncoding(outputEncoding);
    }

    // Strings are stored XOR-encoded with a five-value repeating key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String defaultTemplateName;
    private static final String defaultTemplateSource;
    private static final String outputEncoding;
    static {
        defaultTemplateName = decode("");
        defaultTemplateSource = decode("");
        outputEncoding = decode("");
    }
}
