package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.management.web.Resources;
import com.elrorio.inet.mft.subsystems.management.web.rest.FreemarkerRenderingService;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.ReportTemplateModel;
import com.elrorio.inet.mft.subsystems.reporting.ReportFormat;
import com.elrorio.util.Parameters;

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
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A freemarker-based formatting facility for creating HTML from a report.
 */
public class FreemarkerReportFormat implements ReportFormat {

    private static final String[] strings = decodeStrings();
    private static final Path ROOT_PATH = Paths.get(strings[0]);
    private static final String DEFAULT_BUNDLE_NAME = strings[17];
    private static final long DEFAULT_BUNDLE_TTL = 3000;
    private static final String REPORT_TEMPLATE_PATH = strings[7];
    private static final String[] REPORT_TEMPLATE_RESOURCE_PATTERNS;
    private final Resources resources;
    private final Path templateRoot;
    private final String templateFilename;
    private final Logger logger;

    static {
        REPORT_TEMPLATE_RESOURCE_PATTERNS = new String[]{
                strings[10],
                strings[15],
                strings[4],
                strings[5],
                strings[6],
                strings[11],
                strings[9],
                strings[14],
                strings[8],
                strings[3],
        };
    }

    // Decodes the encrypted string table; each block holds length-prefixed chunks
    private static String[] decodeStrings() {
        String[] result = new String[19];
        int count = 0;
        count = decodeBlock("", '\u0011', 33, result, count);
        decodeBlock("", '\f', 69, result, count);
        return result;
    }

    private static int decodeBlock(String data, int firstLength, int key, String[] result, int count) {
        int length = data.length();
        int chunkLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            result[count++] = decode(data.substring(index, index + chunkLength).toCharArray(), key);
            index += chunkLength;
            if (index >= length) {
                return count;
            }
            chunkLength = data.charAt(index);
        }
    }

    private static String decode(char[] chars, int key) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 121;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public static FreemarkerReportFormat formatFor(Resources resources) {
        return new FreemarkerReportFormat(ROOT_PATH, strings[2], resources);
    }

    public static Resources defaultResources() {
        return new Resources(strings[12], Locale.getDefault()) {
            protected ResourceBundle getBundle(String bundleName, Locale locale) {
                ResourceBundle result = ResourceBundle.getBundle(bundleName, locale, Thread.currentThread().getContextClassLoader(), new ResourceBundle.Control() {
                    public List<String> getFormats(String baseName) {
                        return FORMAT_PROPERTIES;
                    }

                    public long getTimeToLive(String baseName, Locale locale) {
                        return DEFAULT_BUNDLE_TTL;
                    }
                });
                return result;
            }
        };
    }

    public FreemarkerReportFormat(Path templateRoot, String templateFilename, Resources resources) {
        Parameters.assertNotNull(templateRoot);
        this.templateRoot = templateRoot;
        Parameters.assertStringValid(templateFilename);
        this.templateFilename = templateFilename;
        Parameters.assertNotNull(resources);
        this.resources = resources;
        logger = Logger.getLogger(strings[1]);
    }

    public void format(Report report, File reportFolder) throws Exception {
        File reportFile = new File(reportFolder, strings[13]);
        try (FileOutputStream os = new FileOutputStream(reportFile)) {
            FreemarkerRenderingService renderingService = FreemarkerRenderingService.serviceFor(templateRoot.toFile());
            renderingService.render(templateFilename, templateModel(report), os);
            FileSystem fs = FileSystems.getDefault();
            List<PathMatcher> matchers = new ArrayList<>();
            for (String pattern : REPORT_TEMPLATE_RESOURCE_PATTERNS) {
                matchers.add(fs.getPathMatcher(pattern));
            }
            copyResources(templateRoot, fs.getPath(reportFolder.getAbsolutePath()), matchers.toArray(new PathMatcher[0]));
        }
    }

    private void copyResources(Path source, Path dest, PathMatcher... matchers) throws IOException {
        Files.walkFileTree(source, new ResourceCopier(source, dest, matchers));
    }

    private Map<String, Object> templateModel(Report report) {
        Map<String, Object> result = new HashMap<>();
        result.put(strings[16], ReportTemplateModel.modelFor(report, URI.create("")));
        result.put(strings[18], resources);
        return result;
    }

    private void logError(String errorMessage) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.warning(errorMessage);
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
        public FileVisitResult visitFile(Path path, BasicFileAttributes attrs) throws IOException {
            Path relativeFilePath = source.relativize(path);
            if (matches(relativeFilePath)) {
                Path newParent = target.resolve(source.relativize(path.getParent()));
                if (Files.notExists(newParent)) {
                    try {
                        Files.createDirectories(newParent);
                    } catch (IOException ex) {
                        logError(ex.getMessage());
                        return FileVisitResult.SKIP_SUBTREE;
                    }
                }
                Files.copy(path, target.resolve(relativeFilePath));
            }
            return FileVisitResult.CONTINUE;
        }

        private boolean matches(Path resourcePath) {
            for (PathMatcher matcher : matchers) {
                if (matcher.matches(resourcePath)) {
                    return true;
                }
            }
            return false;
        }
    }
}
