package com.elrorio.inet.mft.subsystems;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;

import java.io.StringReader;
import java.io.StringWriter;

public class FreemarkerTemplateEngine implements TemplateEngine {

    private static final String templateName = decode("");
    private static final String templateSource = decode("");
    private static final String outputEncoding = decode("");

    private final StringTemplateLoader templateLoader = new StringTemplateLoader();
    private final Configuration configuration;

    public FreemarkerTemplateEngine() {
        registerTemplate();
        this.configuration = new Configuration();
        configure();
    }

    public String render(String template, Object data) throws TemplateRenderException {
        String templateId = String.valueOf(template.hashCode());
        if (this.templateLoader.findTemplateSource(templateId) == null) {
            this.templateLoader.putTemplate(templateId, template);
        }
        Template compiledTemplate;
        try {
            StringWriter writer = new StringWriter();
            compiledTemplate = this.configuration.getTemplate(templateId);
            compiledTemplate.process(data, writer);
            return writer.toString();
        } catch (Exception e) {
            throw new TemplateRenderException(e);
        }
    }

    public void renderInline(String template, Object data) throws TemplateRenderException {
        try {
            StringWriter writer = new StringWriter();
            Template compiledTemplate = new Template("", new StringReader(template), this.configuration);
            compiledTemplate.process(data, writer);
        } catch (Exception e) {
            throw new SubsystemException2(e);
        }
    }

    private void registerTemplate() {
        this.templateLoader.putTemplate(templateName, templateSource);
    }

    private void configure() {
        this.configuration.setTemplateLoader(this.templateLoader);
        this.configuration.setObjectWrapper(new DefaultObjectWrapper());
        this.configuration.setOutputEncoding(outputEncoding);
    }

    // Reverses the XOR scrambling applied to string constants.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
