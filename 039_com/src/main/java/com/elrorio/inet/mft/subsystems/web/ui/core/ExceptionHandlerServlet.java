package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import freemarker.cache.FileTemplateLoader;
import freemarker.cache.MultiTemplateLoader;
import freemarker.cache.StringTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.cache.WebappTemplateLoader;
import freemarker.core.Environment;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jersey.repackaged.com.google.common.collect.Lists;

@SourceMarker
public class ExceptionHandlerServlet extends HttpServlet {

    private static final long serialVersionUID = 8585172050921290896L;
    private static final int[] TABLE_MASKS = {48, 103, 101, 26, 112, 94, 118};
    private static final int[] HANDLER_MASKS = {8, 10, 110, 106, 26, 20, 10};
    private static final String DEFAULT_TEMPLATE_NAME;
    private static final String DEFAULT_TEMPLATE;
    private Configuration configuration;
    private String templateBaseDir;
    private static final String[] STRINGS;

    static {
        // The string table is stored as length-prefixed chunks in two encoded blocks
        String[] decoded = new String[18];
        int count = 0;
        String block = "";
        int blockLength = block.length();
        int chunkLength = '\u0185';
        int position = -1;
        int key = 52;
        boolean secondBlock = false;
        while (true) {
            position++;
            decoded[count++] = decode(block.substring(position, position + chunkLength), key, TABLE_MASKS);
            position += chunkLength;
            if (position < blockLength) {
                chunkLength = block.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            block = "";
            blockLength = block.length();
            chunkLength = 5;
            position = -1;
            key = 2;
            secondBlock = true;
        }
        STRINGS = decoded;
        DEFAULT_TEMPLATE_NAME = STRINGS[7];
        DEFAULT_TEMPLATE = STRINGS[3];
    }

    @Override
    public void init() throws ServletException {

        String[] resourceKeys = Resources.getResourceKeys();
        String prop = getInitParameter(STRINGS[14]);
        if (prop != null) {
            if (new File(getServletContext().getRealPath(prop)).isDirectory()) {
                templateBaseDir = prop;
                if (resourceKeys == null) {
                    log(STRINGS[9] + prop);
                }
            } else {
                log(STRINGS[9] + prop);
            }
        }
        try {
            List<TemplateLoader> loaders = Lists.newArrayList();
            //  all template path is relative to webapp root
            loaders.add(new WebappTemplateLoader(getServletContext()));
            //  all template path is relative to current working directory
            try {
                loaders.add(new FileTemplateLoader(new File("")));
            } catch (IOException e) {
                log(e.getMessage());
            }
            StringTemplateLoader stringTemplateLoader = new StringTemplateLoader();
            stringTemplateLoader.putTemplate(DEFAULT_TEMPLATE_NAME, STRINGS[0]);
            loaders.add(stringTemplateLoader);
            Configuration cfg = new Configuration();
            cfg.setTemplateLoader(new MultiTemplateLoader(loaders.toArray(new TemplateLoader[loaders.size()])));
            cfg.setObjectWrapper(new DefaultObjectWrapper());
            cfg.setURLEscapingCharset(StandardCharsets.ISO_8859_1.name());
            cfg.setLocalizedLookup(false);
            cfg.setTemplateExceptionHandler(new TemplateExceptionHandler() {
                private final String logMessage = decode("", 23, HANDLER_MASKS);

                @Override
                public void handleTemplateException(TemplateException te, Environment env, Writer out)
                        throws TemplateException {
                    log(logMessage, te);
                    throw te;
                }
            });
            configuration = cfg;
        } catch (Throwable ex) {
            throw new UnavailableException(ex.getMessage());
        }
        if (Parameters.getFlags() != null) {
            Resources.setResourceKeys(new String[5]);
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

    private void handle(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Integer statusCode = (Integer) req.getAttribute(STRINGS[10]);
        String message = (String) req.getAttribute(STRINGS[11]);
        Throwable exception = (Throwable) req.getAttribute(STRINGS[5]);
        String requestUri = (String) req.getAttribute(STRINGS[17]);

        Template template;
        try {
            template = resolveTemplate((statusCode != null ? String.format(STRINGS[15], statusCode) : STRINGS[1]));
        } catch (IOException e) {
            template = resolveTemplate(DEFAULT_TEMPLATE_NAME);
        }

        Map<Object, Object> dataModel = new HashMap<>();

        dataModel.put(STRINGS[6], resources(req));
        dataModel.put(STRINGS[2], statusCode);
        dataModel.put(STRINGS[13], message);
        dataModel.put(STRINGS[8], requestUri);
        dataModel.put(STRINGS[16], exception);
        try {
            resp.setContentType(STRINGS[4]);
            renderTemplate(template, dataModel, req.getLocale(), resp.getOutputStream());
        } catch (TemplateException e) {
            log(e.getMessage());
            throw new IOException(e);
        }
    }

    private Resources resources(HttpServletRequest req) {
        return new Resources(WebTools.loadDefaultResourceBundle(req.getServletContext(), req.getLocale()));
    }

    private void renderTemplate(Template template, Object dataModel, Locale locale, OutputStream out)
            throws IOException, TemplateException {
        Environment fte = template.createProcessingEnvironment(
                dataModel,
                new OutputStreamWriter(out, StandardCharsets.UTF_8),
                null
        );
        fte.setLocale(locale);
        fte.process();
    }

    private Template resolveTemplate(String templateName) throws IOException {
        String name = templateBaseDir != null
                && !STRINGS[12].equals(templateName) ? templateBaseDir + "" + templateName
                : templateName;
        return configuration != null ? configuration.getTemplate(name) : null;
    }

    private static String decode(String s, int key, int[] masks) {
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
        }
        return new String(chars).intern();
    }
}
