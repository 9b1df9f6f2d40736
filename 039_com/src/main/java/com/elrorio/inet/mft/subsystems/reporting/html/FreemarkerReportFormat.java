package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.management.web.rest.FreemarkerRenderingService;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.ReportTemplateModel;
import com.elrorio.inet.mft.subsystems.reporting.ReportFormat;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mftserver.adapter.TaggedPropertiesDirectory;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Simple implementation of {@link ReportFormat} that renders a {@link Report}
 * instance as HTML using Freemarker.<br>
 * 
 */
public class FreemarkerReportFormat implements ReportFormat {
  private static final Path ROOT_PATH;
  private static final Path I18N_PATH;
  private static final String I18N_PREFIX;
  private static final String REPORT_TEMPLATE_PATH;
  private static final String[] REPORT_TEMPLATE_RESOURCE_PATTERNS;

  private final Path templateRoot;
  private final String templateFilename;
  private final Resources resources;
  private final Logger logger;

  private static Resources i18nFor(Path path, String prefix) throws Exception {
    TaggedPropertiesDirectory dir = new TaggedPropertiesDirectory(path, prefix);
    TaggedProperties[] i18nFiles = dir.getTaggedProperties();
    if (i18nFiles.length == 0) {
      throw new Exception();
    }
    return new Resources(i18nFiles[0].asResourceBundle());
  }

  public FreemarkerReportFormat() throws Exception {
    this(ROOT_PATH, encodedStrings[10], i18nFor(I18N_PATH, encodedStrings[7]));
  }

  protected FreemarkerReportFormat(Path templateRoot, String templateFilename, Resources resources) {
    String currentState = getState();
    Parameters.assertNotNull(templateRoot);
    this.templateRoot = templateRoot;
    Parameters.assertStringValid(templateFilename);
    this.templateFilename = templateFilename;
    Parameters.assertNotNull(resources);
    this.resources = resources;

    logger = Logger.getLogger(encodedStrings[16]);
    if (currentState != null) {
      Parameters.setFlags(new int[2]);
    }
  }

  @Override
  public void format(Report report, File path) throws Exception {
    File reportFile = new File(path, encodedStrings[8]);
    String currentState = getState();

    try (FileOutputStream fos = new FileOutputStream(reportFile)) {
      FreemarkerRenderingService.serviceFor(templateRoot.toFile())
                                .render(templateFilename, templateModel(report), fos);
      FileSystem fs = FileSystems.getDefault();
      List<PathMatcher> matchers = new ArrayList<>();
      for (String pattern : REPORT_TEMPLATE_RESOURCE_PATTERNS) {
        matchers.add(fs.getPathMatcher(pattern));
        if (currentState != null) {
          return;
        }
      }

      copyResources(templateRoot, fs.getPath(path.getAbsolutePath()), matchers.toArray(new PathMatcher[matchers.size()]));
    }
  }

  private Map<String, Object> templateModel(Report report) {
    Map<String, Object> model = new HashMap<>();
    model.put(encodedStrings[0], ReportTemplateModel.modelFor(report, URI.create("")));
    model.put(encodedStrings[11], resources);
    return model;
  }

  private void copyResources(Path source, Path target, PathMatcher... matchers) throws IOException {
    ResourceCopier resourceCopier = new ResourceCopier(source, target, matchers);
    Files.walkFileTree(source, resourceCopier);
  }

  private void logError(String s) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.warning(s);
    }
  }

  private class ResourceCopier extends SimpleFileVisitor<Path> {
    private final Path source;
    private final Path target;
    private final PathMatcher[] matchers;

    private ResourceCopier(Path source, Path target, PathMatcher... matchers) {
      this.source = source;
      this.target = target;
      this.matchers = matchers;
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
      Path relative = source.relativize(file);
      if (!matches(relative)) {
        return FileVisitResult.CONTINUE;
      }

      Path resolved = target.resolve(source.relativize(file.getParent()));
      if (Files.notExists(resolved)) {
        try {
          Files.createDirectories(resolved);
        } catch (IOException e) {
          logError(e.getMessage());
          return FileVisitResult.SKIP_SUBTREE;
        }
      }

      Files.copy(file, target.resolve(relative));

      return FileVisitResult.CONTINUE;
    }

    private boolean matches(Path relative) {
      String currentState = getState();
      for (PathMatcher matcher : matchers) {
        boolean matched = matcher.matches(relative);
        if (currentState != null) {
          return matched;
        }
        if (matched) {
          return true;
        }
      }
      return false;
    }
  }

      private static java.lang.String state;

      private static final java.lang.String[] encodedStrings;

      public static void setState(java.lang.String state) {
        FreemarkerReportFormat.state = state;
      }

      public static java.lang.String getState() {
        return FreemarkerReportFormat.state;
      }

  // Decodes the string table: two blocks of length-prefixed chunks, each XOR-ed with its own key.
  static {
    String[] decodedStrings = new String[20];
    int index = 0;
    String encodedString = "";
    int encodedStringLength = encodedString.length();
    char chunkLength = '\u0005';
    setState(null);
    int key = 91;
    boolean secondBlock = false;
    int pointer = -1;
    while (true) {
      pointer++;
      char[] characterArray = encodedString.substring(pointer, pointer + chunkLength).toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 70;
            break;
          case 1:
            mask = 99;
            break;
          case 2:
            mask = 65;
            break;
          case 3:
            mask = 51;
            break;
          case 4:
            mask = 92;
            break;
          case 5:
            mask = 11;
            break;
          default:
            mask = 4;
            break;
        }
        characterArray[i] = (char) (characterArray[i] ^ (key ^ mask));
        i++;
      } while (i < characterArray.length);

      decodedStrings[index++] = new String(characterArray).intern();
      if ((pointer += chunkLength) < encodedStringLength) {
        chunkLength = encodedString.charAt(pointer);
        continue;
      }
      if (secondBlock) {
        break;
      }

      secondBlock = true;
      encodedString = "";
      encodedStringLength = encodedString.length();
      chunkLength = '\u0007';
      pointer = -1;
      key = 41;
    }

    encodedStrings = decodedStrings;

    I18N_PREFIX = encodedStrings[18];
    REPORT_TEMPLATE_PATH = encodedStrings[9];
    ROOT_PATH = Paths.get(encodedStrings[12]);
    I18N_PATH = ROOT_PATH.resolve(encodedStrings[17]);
    REPORT_TEMPLATE_RESOURCE_PATTERNS = new String[]{encodedStrings[2], encodedStrings[3], encodedStrings[19], encodedStrings[4], encodedStrings[15], encodedStrings[6], encodedStrings[13], encodedStrings[5], encodedStrings[14], encodedStrings[1]};
  }
}
