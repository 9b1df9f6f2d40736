package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.ComponentAnnotation;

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

@ComponentAnnotation
public class ExceptionHandlerServlet extends HttpServlet {

    private static final long serialVersionUID = 8585172050921290896L;

    private static final String DEFAULT_TEMPLATE_NAME;
    private static final String DEFAULT_TEMPLATE;

    private Configuration configuration;
    private String templateBaseDir;

    private static final String[] STRINGS;


    /* (non-Javadoc)
     * @see javax.servlet.GenericServlet#init()
     */
    @Override
    public void init() throws ServletException {
        String configBaseDir = getInitParameter(STRINGS[10]);
        if (configBaseDir != null) {
            File dir = new File(getServletContext().getRealPath(configBaseDir));
            if (dir.isDirectory()) {
                this.templateBaseDir = configBaseDir;
            } else {
                log(STRINGS[3] + configBaseDir);
            }
        }
        try {
            List<TemplateLoader> loaders = new ArrayList<TemplateLoader>();
            loaders.add(new WebappTemplateLoader(getServletContext()));
            try {
                loaders.add(new FileTemplateLoader(new File("")));
            } catch (IOException e) {
                log(e.getMessage());
            }
            StringTemplateLoader loader = new StringTemplateLoader();
            loader.putTemplate(DEFAULT_TEMPLATE_NAME, STRINGS[16]);
            loaders.add(loader);
            Configuration cf = new Configuration(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS);
            cf.setNewBuiltinClassResolver(TemplateClassResolver.SAFER_RESOLVER);
            cf.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
            cf.setTemplateLoader(new MultiTemplateLoader(loaders.toArray(new TemplateLoader[loaders.size()])));
            cf.setObjectWrapper(new DefaultObjectWrapper());
            cf.setURLEscapingCharset(StandardCharsets.ISO_8859_1.name());
            cf.setLocalizedLookup(false);
            cf.setTemplateExceptionHandler((te, env, out) -> {
                log(STRINGS[14], te);
                throw te;
            });
            this.configuration = cf;
        } catch (Throwable ex) {
            throw new UnavailableException(ex.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        handle(req, resp);
    }

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        handle(req, resp);
    }

    private void handle(HttpServletRequest request, HttpServletResponse response) throws IOException {
        Integer statusCode = (Integer) request.getAttribute(STRINGS[18]);
        String requestUri = (String) request.getAttribute(STRINGS[6]);
        Throwable ex = (Throwable) request.getAttribute(STRINGS[12]);
        String errMessage = (String) request.getAttribute(STRINGS[5]);
        Template template;
        try {
            if (statusCode != null) {
                template = resolveTemplate(String.format(STRINGS[11], statusCode));
            } else {
                template = resolveTemplate(STRINGS[1]);
            }
        } catch (IOException ioe) {
            // fall back when the template cannot be loaded
            template = resolveTemplate(STRINGS[13]);
        }
        Map<String, Object> model = new HashMap<String, Object>();
        model.put(STRINGS[7], resources(request));
        model.put(STRINGS[15], statusCode);
        model.put(STRINGS[4], requestUri);
        model.put(STRINGS[9], errMessage);
        model.put(STRINGS[17], ex);
        try {
            response.setContentType(STRINGS[8]);
            renderTemplate(template, model, request.getLocale(), response.getOutputStream());
        } catch (TemplateException ex1) {
            log(ex1.getMessage());
            throw new IOException(ex1);
        }
    }

    private Resources resources(HttpServletRequest request) {
        return new Resources(WebTools.loadDefaultResourceBundle(request.getServletContext(), request.getLocale()));
    }

    private void renderTemplate(Template template, Object model, Locale locale, OutputStream out) throws IOException, TemplateException {
        Environment environment = template.createProcessingEnvironment(model, new OutputStreamWriter(out, StandardCharsets.UTF_8), null);
        environment.setLocale(locale);
        environment.process();
    }

    private Template resolveTemplate(final String templateName) throws IOException {
        String pathSpec = null;
        if (templateBaseDir != null && !DEFAULT_TEMPLATE_NAME.equals(templateName)) {
            pathSpec = templateBaseDir + "" + templateName;
        } else {
            pathSpec = templateName;
        }
        return configuration != null ? configuration.getTemplate(pathSpec) : null;
    }

    //@off

    // decodes the string table
    static {
        String[] strings = new String[19];
        int count = 0;
        int[] mask = {51, 29, 57, 47, 79, 108, 82};
        String data = "";
        int length = data.length();
        char chunk = '\u0185';
        int index = -1;
        int key = 47;
        boolean firstPart = true;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunk).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            strings[count++] = new String(chars).intern();
            index += chunk;
            if (index < length) {
                chunk = data.charAt(index);
                continue;
            }
            if (!firstPart) {
                break;
            }
            firstPart = false;
            data = "";
            length = data.length();
            chunk = '\u0005';
            index = -1;
            key = 97;
        }
        STRINGS = strings;
        DEFAULT_TEMPLATE_NAME = STRINGS[2];
        DEFAULT_TEMPLATE = STRINGS[0];
    }

    //@on

}
