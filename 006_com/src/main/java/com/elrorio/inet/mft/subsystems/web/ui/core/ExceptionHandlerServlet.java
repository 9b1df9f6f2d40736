package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.ApplicationMarker;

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
import freemarker.template.TemplateExceptionHandler;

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

@ApplicationMarker
public class ExceptionHandlerServlet extends HttpServlet {

    private static final long serialVersionUID = 8585172050921290896L;
    private static final String DEFAULT_TEMPLATE_NAME;
    private static final String DEFAULT_TEMPLATE;

    private Configuration configuration;
    private String templateBaseDir;
    private static final String[] lookupStrings;

    // Decodes the encoded string table, read in chunks whose length precedes each chunk
    static {
        String[] decoded = new String[19];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 116;
        boolean secondPart = false;
        int[] masks = {88, 106, 16, 61, 107, 73, 19};
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\n';
            position = -1;
            key = 13;
            secondPart = true;
        }
        lookupStrings = decoded;
        DEFAULT_TEMPLATE = lookupStrings[1];
        DEFAULT_TEMPLATE_NAME = lookupStrings[7];
    }

    @Override
    public void init() throws ServletException {
        int[] flags = Resources.getFlags();
        String baseDirPathParam = getInitParameter(ExceptionHandlerServlet.lookupStrings[14]);
        if (baseDirPathParam != null) {
            if (new File(getServletContext().getRealPath(baseDirPathParam)).isDirectory()) {
                templateBaseDir = baseDirPathParam;
                if (flags != null) {
                    log(ExceptionHandlerServlet.lookupStrings[16] + baseDirPathParam);
                }
            } else {
                log(ExceptionHandlerServlet.lookupStrings[16] + baseDirPathParam);
            }
        }
        try {
            List<TemplateLoader> pathLoaders = new ArrayList<TemplateLoader>();
            pathLoaders.add(new WebappTemplateLoader(getServletContext()));

            try {
                pathLoaders.add(new FileTemplateLoader(new File("")));
            } catch (IOException e) {
                log(e.getMessage());
            }

            StringTemplateLoader stringTemplateLoader = new StringTemplateLoader();
            stringTemplateLoader.putTemplate(ExceptionHandlerServlet.lookupStrings[7], ExceptionHandlerServlet.lookupStrings[5]);
            pathLoaders.add(stringTemplateLoader);

            Configuration newConfiguration = new Configuration(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS);
            newConfiguration.setNewBuiltinClassResolver(TemplateClassResolver.SAFER_RESOLVER);
            newConfiguration.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
            newConfiguration.setTemplateLoader(new MultiTemplateLoader(pathLoaders.toArray(new TemplateLoader[pathLoaders.size()])));
            newConfiguration.setObjectWrapper(new DefaultObjectWrapper());
            newConfiguration.setURLEscapingCharset(StandardCharsets.ISO_8859_1.name());
            newConfiguration.setLocalizedLookup(false);
            newConfiguration.setTemplateExceptionHandler((te, env, out) -> {
                log(ExceptionHandlerServlet.lookupStrings[12], te);
                throw te;
            });

            configuration = newConfiguration;
        } catch (Throwable t) {
            throw new UnavailableException(t.getMessage());
        }

        if (Parameters.getFlags() != null) {
            Resources.setFlags(new int[2]);
        }
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        handle(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        handle(request, response);
    }

    private void handle(HttpServletRequest request, HttpServletResponse response) throws IOException {

        Integer statusCode = (Integer) request.getAttribute(ExceptionHandlerServlet.lookupStrings[9]);
        String format = (String) request.getAttribute(ExceptionHandlerServlet.lookupStrings[3]);
        Throwable ex = (Throwable) request.getAttribute(ExceptionHandlerServlet.lookupStrings[15]);
        String dataType = (String) request.getAttribute(ExceptionHandlerServlet.lookupStrings[10]);

        Template template;
        try {
            template = resolveTemplate(statusCode != null
                    ? String.format(ExceptionHandlerServlet.lookupStrings[0], statusCode)
                    : ExceptionHandlerServlet.lookupStrings[2]);
        } catch (IOException e) {
            template = resolveTemplate(ExceptionHandlerServlet.lookupStrings[11]);
        }

        Map<String, Object> model = new HashMap<String, Object>();
        model.put(ExceptionHandlerServlet.lookupStrings[6], resources(request));
        model.put(ExceptionHandlerServlet.lookupStrings[8], statusCode);
        model.put(ExceptionHandlerServlet.lookupStrings[13], format);
        model.put(ExceptionHandlerServlet.lookupStrings[17], dataType);
        model.put(ExceptionHandlerServlet.lookupStrings[4], ex);

        try {
            response.setContentType(ExceptionHandlerServlet.lookupStrings[18]);
            renderTemplate(template, model, request.getLocale(), response.getOutputStream());
        } catch (TemplateException e) {
            log(e.getMessage());
            throw new IOException(e);
        }
    }

    private Resources resources(HttpServletRequest request) {
        return new Resources(WebTools.loadDefaultResourceBundle(request.getServletContext(), request.getLocale()));
    }

    private void renderTemplate(Template template, Object data, Locale locale, OutputStream out)
            throws IOException, TemplateException {
        Environment env = template.createProcessingEnvironment(data, new OutputStreamWriter(out, StandardCharsets.UTF_8), null);
        env.setLocale(locale);
        env.process();
    }

    private Template resolveTemplate(String templateName) throws IOException {

        String requestedTemplatePath = templateBaseDir != null
                        && !ExceptionHandlerServlet.lookupStrings[7].equals(templateName)
                        // only custom templates are under overriding dir
                        ? templateBaseDir + "" + templateName : templateName;
        return configuration != null ? configuration.getTemplate(requestedTemplatePath) : null;
    }

}
