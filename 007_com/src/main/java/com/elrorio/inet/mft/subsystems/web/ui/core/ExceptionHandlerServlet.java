package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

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

@ClassMarker
public class ExceptionHandlerServlet  extends HttpServlet {
   private static final long serialVersionUID = 8585172050921290896L;
   private static final String[] STRINGS;
   private static final String DEFAULT_TEMPLATE_NAME;
   private static final String DEFAULT_TEMPLATE;
   private Configuration configuration;
   private String templateBaseDir;

   public void init() throws ServletException {
      String[] flags = Resources.getFlags();
      String baseDir = this.getInitParameter(STRINGS[4]);

      if (baseDir != null) {
         if (new File(this.getServletContext().getRealPath(baseDir)).isDirectory()) {
            this.templateBaseDir = baseDir;
            if (flags == null) {
               this.log(STRINGS[16] + baseDir);
            }
         } else {
            this.log(STRINGS[16] + baseDir);
         }
      }

      try {
         List<TemplateLoader> loaders = new ArrayList();
         loaders.add(new WebappTemplateLoader(this.getServletContext()));

         try {
            loaders.add(new FileTemplateLoader(new File("")));
         } catch (IOException e) {
            this.log(e.getMessage());
         }

         StringTemplateLoader stringTemplateLoader = new StringTemplateLoader();
         stringTemplateLoader.putTemplate(STRINGS[13], STRINGS[18]);
         loaders.add(stringTemplateLoader);
         Configuration configuration = new Configuration(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS);
         configuration.setNewBuiltinClassResolver(TemplateClassResolver.SAFER_RESOLVER);
         configuration.setTemplateLoader(new MultiTemplateLoader((TemplateLoader[])loaders.toArray(new TemplateLoader[loaders.size()])));
         configuration.setObjectWrapper(new DefaultObjectWrapper());
         configuration.setURLEscapingCharset(StandardCharsets.ISO_8859_1.name());
         configuration.setLocalizedLookup(false);
         configuration.setTemplateExceptionHandler((te, env, out) -> {
            this.log(STRINGS[6], te);
            throw te;
         });
         this.configuration = configuration;
      } catch (Throwable e) {
         throw new UnavailableException(e.getMessage());
      }

      if (Parameters.isFlagged()) {
         Resources.setFlags(new String[5]);
      }
   }

   protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
      this.handle(request, response);
   }

   protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
      this.handle(request, response);
   }

   private void handle(HttpServletRequest request, HttpServletResponse response) throws IOException {
      Integer code = (Integer)request.getAttribute(STRINGS[0]);
      String initialException = (String)request.getAttribute(STRINGS[5]);
      Throwable cause = (Throwable)request.getAttribute(STRINGS[7]);
      String message = (String)request.getAttribute(STRINGS[8]);

      Template template;
      try {
         template = code != null ? this.resolveTemplate(String.format(STRINGS[14], code)) : this.resolveTemplate(STRINGS[15]);
      } catch (IOException e) {
         template = this.resolveTemplate(STRINGS[1]);
      }

      Map<String, Object> context = new HashMap();
      context.put(STRINGS[10], this.resources(request));
      context.put(STRINGS[2], code);
      context.put(STRINGS[12], initialException);
      context.put(STRINGS[11], message);
      context.put(STRINGS[17], cause);

      try {
         response.setContentType(STRINGS[9]);
         this.renderTemplate(template, context, request.getLocale(), response.getOutputStream());
      } catch (TemplateException e) {
         this.log(e.getMessage());
         throw new IOException(e);
      }
   }

   private Resources resources(HttpServletRequest request) {
      return new Resources(WebTools.loadDefaultResourceBundle(request.getServletContext(), request.getLocale()));
   }

   private void renderTemplate(Template template, Object context, Locale locale, OutputStream output) throws IOException, TemplateException {
      Environment environment = template.createProcessingEnvironment(context, new OutputStreamWriter(output, StandardCharsets.UTF_8), null);
      environment.setLocale(locale);
      environment.process();
   }

   private Template resolveTemplate(String name) throws IOException {
      String result = null;

      try {
         result = this.templateBaseDir != null && !STRINGS[1].equals(name) ? this.templateBaseDir + "" + name : name;
         return this.configuration != null ? this.configuration.getTemplate(result) : null;
      } catch (IOException e) {
         throw passIOException(e);
      }
   }

   private static IOException passIOException(IOException e) {
      return e;
   }

   // Decodes the string table used by this servlet.
   static {
      String[] decoded = new String[19];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u001f';
      int offset = -1;
      int key = 25;
      boolean lastPart = false;

      while (true) {
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 67;
               break;
            case 1:
               mask = 17;
               break;
            case 2:
               mask = 19;
               break;
            case 3:
               mask = 95;
               break;
            case 4:
               mask = 107;
               break;
            case 5:
               mask = 98;
               break;
            default:
               mask = 100;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         offset += chunkLength;
         if (offset < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }

         if (lastPart) {
            break;
         }

         packed = "";
         packedLength = packed.length();
         chunkLength = '\u0005';
         offset = -1;
         key = 22;
         lastPart = true;
      }

      STRINGS = decoded;
      DEFAULT_TEMPLATE = STRINGS[3];
      DEFAULT_TEMPLATE_NAME = STRINGS[1];
   }
}
