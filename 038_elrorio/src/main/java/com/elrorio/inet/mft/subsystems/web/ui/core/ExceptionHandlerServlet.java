package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.ApiMarker;

import freemarker.cache.FileTemplateLoader;
import freemarker.cache.MultiTemplateLoader;
import freemarker.cache.StringTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.cache.WebappTemplateLoader;
import freemarker.core.Environment;
import freemarker.core.TemplateClassResolver;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@ApiMarker
public class ExceptionHandlerServlet extends HttpServlet {
    private static final long serialVersionUID = 8585172050921290896L;

    private static final String DEFAULT_TEMPLATE_NAME;
    private static final String DEFAULT_TEMPLATE;

    private Configuration configuration;
    private String templateBaseDir;

    @Override
    public void init() throws ServletException {
        String baseDir = getInitParameter(stringTable[17]);

        if (baseDir != null &&
                new File(getServletContext().getRealPath(baseDir)).isDirectory())
            templateBaseDir = baseDir;
        else if (baseDir != null) {
            log(stringTable[8] + baseDir);
        }

        try {
            List<TemplateLoader> loaders = new ArrayList<>();

            loaders.add(new WebappTemplateLoader(getServletContext()));

            try {
                loaders.add(new FileTemplateLoader(new File("")));
            } catch (IOException e) {
                log(e.getMessage());
            }

            StringTemplateLoader templateLoader = new StringTemplateLoader();
            templateLoader.putTemplate(stringTable[18],
                    stringTable[4]);
            loaders.add(templateLoader);

            Configuration config =
                    new Configuration(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS);
            config.setNewBuiltinClassResolver(TemplateClassResolver.SAFER_RESOLVER);
            config.setTemplateLoader(
                    new MultiTemplateLoader(loaders.toArray(new TemplateLoader[loaders.size()])));
            config.setObjectWrapper(new DefaultObjectWrapper());
            config.setURLEscapingCharset(StandardCharsets.ISO_8859_1.name());
            config.setLocalizedLookup(false);
            config.setTemplateExceptionHandler((e, environment, writer) -> {
                log(stringTable[15], e);
                throw e;
            });

            configuration = config;
        } catch (Throwable e) {
            throw new UnavailableException(e.getMessage());
        }
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        handle(req, resp);
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        handle(req, resp);
    }

    private void handle(HttpServletRequest req, HttpServletResponse resp)
            throws IOException {
        Integer errorCode = (Integer) req.getAttribute(stringTable[0]);
        String messageCode = (String) req.getAttribute(stringTable[5]);
        Throwable exception = (Throwable) req.getAttribute(stringTable[3]);
        String contextPath = (String) req.getAttribute(stringTable[13]);

        Template template;

        try {
            if (errorCode != null)
                template = resolveTemplate(String.format(stringTable[14],
                        errorCode));
            else
                template = resolveTemplate(stringTable[10]);
        } catch (IOException e) {
            template = resolveTemplate(stringTable[11]);
        }

        Map<String, Object> dataModel = new HashMap<>();
        dataModel.put(stringTable[16], resources(req));
        dataModel.put(stringTable[12], errorCode);
        dataModel.put(stringTable[9], messageCode);
        dataModel.put(stringTable[7], contextPath);
        dataModel.put(stringTable[6], exception);

        try {
            resp.setContentType(stringTable[2]);
            renderTemplate(template, dataModel, req.getLocale(), resp.getOutputStream());
        } catch (TemplateException e) {
            log(e.getMessage());
            throw new IOException(e);
        }
    }

    private Resources resources(HttpServletRequest request) {
        return new Resources(WebTools.loadDefaultResourceBundle(request.getServletContext(), request.getLocale()));
    }

    private void renderTemplate(Template template,
                                Object dataModel, Locale locale,
                                OutputStream os) throws IOException,
            TemplateException {
        Environment environment =
                template.createProcessingEnvironment(dataModel,
                        new OutputStreamWriter(os, StandardCharsets.UTF_8), null);
        environment.setLocale(locale);
        environment.process();
    }

    private Template resolveTemplate(String name) throws IOException {
        if (templateBaseDir != null && !stringTable[18].equals(name))
            name = templateBaseDir + "" + name;

        return configuration != null ? configuration.getTemplate(name) : null;
    }

    private static final String[] stringTable;

    // Decodes the string table: each chunk is XOR-ed with a block key and a rotating 7-value mask.
    static {
        String[] strings = new String[19];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001f';
        int offset = -1;
        nextBlock:
        while (true) {
            int key = 11;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int part = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 110;
                            break;
                        case 1:
                            mask = 64;
                            break;
                        case 2:
                            mask = 15;
                            break;
                        case 3:
                            mask = 60;
                            break;
                        case 4:
                            mask = 112;
                            break;
                        case 5:
                            mask = 123;
                            break;
                        default:
                            mask = 36;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String decoded = new String(chars).intern();
                strings[count++] = decoded;
                offset += chunkLength;
                if (part == 0) {
                    if (offset >= packedLength) {
                        stringTable = strings;
                        DEFAULT_TEMPLATE = stringTable[1];
                        DEFAULT_TEMPLATE_NAME = stringTable[18];
                        break nextBlock;
                    }
                    chunkLength = packed.charAt(offset);
                } else {
                    if (offset < packedLength) {
                        chunkLength = packed.charAt(offset);
                        continue nextBlock;
                    }
                    packed = "";
                    packedLength = "".length();
                    chunkLength = '\u0010';
                    offset = -1;
                }
                key = 20;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                part = 0;
            }
        }
    }
}
