/*
 * Renders FreeMarker templates as UTF-8 text into a caller's output stream, and installs itself as
 * the configuration's template exception handler. As a result, template errors abort rendering and
 * reach callers as OperationException rather than being written into the page.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.util.Parameters;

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
import java.nio.charset.StandardCharsets;

public class FreemarkerRenderingService implements PageRenderingService, TemplateExceptionHandler {

  private final Configuration configuration;

  /**
   * Builds a configuration that loads templates from the given directory and wraps view objects
   * with DefaultObjectWrapper.
   */
  public static FreemarkerRenderingService serviceFor(File file) throws Exception {
    Configuration configuration = new Configuration();
    configuration.setDirectoryForTemplateLoading(file);
    configuration.setObjectWrapper(new DefaultObjectWrapper());
    return new FreemarkerRenderingService(configuration);
  }

  public FreemarkerRenderingService(Configuration configuration) {
    Parameters.assertNotNull(configuration);

    this.configuration = configuration;
    // Registering this instance replaces the handler on the given configuration, so a
    // configuration passed in from outside is changed too.
    this.configuration.setTemplateExceptionHandler(this);
  }

  @Override
  public void render(String template, Object view, OutputStream os) throws OperationException {
    try {
      Template t = configuration.getTemplate(template);
      Writer w = new OutputStreamWriter(os, StandardCharsets.UTF_8);
      t.process(view, w);
      // The writer is flushed but not closed, so the caller keeps ownership of os; without the
      // flush, text buffered in the writer would not reach os.
      w.flush();
    } catch (Throwable t) {
      throw new OperationException(t);
    }
  }

  /**
   * Rethrowing makes t.process stop at the first template error, which render then wraps.
   */
  public void handleTemplateException(TemplateException te, Environment e, Writer w) throws TemplateException {
    throw te;
  }
}
