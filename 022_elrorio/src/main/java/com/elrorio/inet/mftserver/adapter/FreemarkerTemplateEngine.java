/*
 * Renders FreeMarker templates supplied as plain strings. render registers each template text in a
 * shared StringTemplateLoader under a name derived from its hashCode, then loads it through the
 * Configuration, so text seen before is not put again. checkTemplate instead compiles the text
 * directly and does not register it. The constructor registers the default template, then builds
 * the Configuration and wires it to that same loader, the default object wrapper and UTF-8 output.
 */
package com.elrorio.inet.mftserver.adapter;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import com.elrorio.inet.mft.subsystems.gui.template.TemplateException;

public class FreemarkerTemplateEngine implements TemplateEngine {
  private final StringTemplateLoader templateLoader = new StringTemplateLoader();
  private final Configuration configuration;

  public FreemarkerTemplateEngine() {
    loadDefaultTemplates();

    configuration = new Configuration();
    configure();
  }

  @Override
  public String render(String templateText, Object params) throws TemplateException {
    // Identical template strings give the same hashCode and therefore the same name, so a repeated
    // subject template is added to the loader only once.
    String templateName = String.valueOf(templateText.hashCode());

    try {
      StringTemplateLoader loader = templateLoader;

      // findTemplateSource can throw IOException, which is passed on unchanged through sneakyThrow
      // rather than wrapped in TemplateException.
      if (loader.findTemplateSource(templateName) == null) {
        loader.putTemplate(templateName, templateText);
      }
    } catch (Exception e) {
      throw sneakyThrow(e);
    }

    try {
      StringWriter writer = new StringWriter();
      Template template = configuration.getTemplate(templateName);
      template.process(params, writer);
      return writer.toString();
    } catch (Exception e) {
      throw new TemplateException(e);
    }
  }

  @Override
  public void checkTemplate(String template, Object params) throws TemplateException {
    try {
      StringWriter writer = new StringWriter();
      // A template with an empty name is parsed from the text and run against params, with the
      // output discarded, only to surface errors as TemplateRuntimeException.
      new Template("", new StringReader(template), configuration).process(params, writer);
    } catch (Exception e) {
      throw new TemplateRuntimeException(e);
    }
  }

  private void loadDefaultTemplates() {
    // Registers the template text defaultTemplates[1] under the name defaultTemplates[0] so that
    // configuration lookups can find it.
    templateLoader.putTemplate(defaultTemplates[0], defaultTemplates[1]);
  }

  private void configure() {
    configuration.setTemplateLoader(templateLoader);
    configuration.setObjectWrapper(new DefaultObjectWrapper());
    configuration.setOutputEncoding(StandardCharsets.UTF_8.name());
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site, so the checked exception leaves render
    // unwrapped; the return type only lets callers write throw.
    throw (T) thrown;
  }


  static {
    // decodes the packed string table
    String[] decoded = new String[3];
    // Fills defaultTemplates, where indices 0 and 1 hold the default template's name and text and
    // index 2 goes to encoding. It uses the same chunked XOR scheme as AdHocEmailFactory but with
    // its own key values.
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 13;
    int position = -1;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0: mask = 93; break;
          case 1: mask = 49; break;
          case 2: mask = 18; break;
          case 3: mask = 15; break;
          case 4: mask = 109; break;
          case 5: mask = 109; break;
          default: mask = 57; break;
        }
        chars[index] = (char) (chars[index] ^ (58 ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(position);
    }
    defaultTemplates = decoded;
    encoding = decoded[2];
  }

  private final static String[] defaultTemplates;
  private final static String encoding;
}
