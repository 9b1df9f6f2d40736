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
 * Formats a report using a Freemarker template located on a file system.
 * </p>
 * After rendering, all resources below the template root that match any of the configured path patterns
 * are copied into the destination folder.
 *
 * @see Report
 * @see Resources
 */
public class FreemarkerReportFormat implements ReportFormat {
    private static final String[] strings = decodeStrings();

    private static final Path ROOT_PATH = Paths.get(strings[14]);
    private static final String DEFAULT_BUNDLE_NAME = strings[3];
    private static final long DEFAULT_BUNDLE_TTL = 3000;
    private static final String REPORT_TEMPLATE_PATH = strings[18];
    private static final String[] REPORT_TEMPLATE_RESOURCE_PATTERNS = new String[] {
        strings[2]
        , strings[4]
        , strings[5]
        , strings[6]
        , strings[8]
        , strings[16]
        , strings[11]
        , strings[12]
        , strings[7]
        , strings[1]
      };


    public static Resources defaultResources() {
        return new Resources(strings[13], Locale.getDefault()) {
            @Override
            protected ResourceBundle getBundle(String name, Locale locale) {
                return ResourceBundle.getBundle(name, locale, Thread.currentThread().getContextClassLoader(), new ResourceBundle.Control() {
                    @Override
                    public List<String> getFormats(String baseName) {
                        return FORMAT_PROPERTIES;
                    }

                    @Override
                    public long getTimeToLive(String baseName, Locale locale) {
                        return DEFAULT_BUNDLE_TTL;
                    }
                });
            }
        };
    }

    public static FreemarkerReportFormat formatFor(Resources resources) {
        return new FreemarkerReportFormat(ROOT_PATH, strings[10], resources);
    }

    private final Path templateRoot;
    private final String templateFilename;
    private final Resources resources;

    private final Logger logger;

    public FreemarkerReportFormat(Path templateRoot, String templateFilename, Resources resources) {
        Parameters.assertNotNull(templateRoot);
        this.templateRoot = templateRoot;
        
        Parameters.assertStringValid(templateFilename);
        this.templateFilename = templateFilename;
        
        Parameters.assertNotNull(resources);
        this.resources = resources;
        
        this.logger = Logger.getLogger(strings[17]);
    }

    @Override
    public void format(Report report, File rootFolder) throws Exception {
        try(FileOutputStream out = new FileOutputStream(new File(rootFolder, strings[0]))) {
            FreemarkerRenderingService.serviceFor(templateRoot.toFile()).render(templateFilename,
                                                                                templateModel(report),
                                                                                out);

            FileSystem fileSystem = FileSystems.getDefault();
            List<PathMatcher> matchers = new ArrayList<>();
            for (String pattern : REPORT_TEMPLATE_RESOURCE_PATTERNS) {
                matchers.add(fileSystem.getPathMatcher(pattern));
            }
            copyResources(templateRoot, fileSystem.getPath(rootFolder.getAbsolutePath()), matchers.toArray(new PathMatcher[0]));
        }
    }

    private Map<String, Object> templateModel(Report report) {
        Map<String, Object> model = new HashMap<>();
        model.put(strings[9], ReportTemplateModel.modelFor(report, URI.create("")));
        model.put(strings[15], resources);

        return model;
    }

    private void copyResources(Path from, Path to, PathMatcher... matchers) throws IOException {
        Files.walkFileTree(from, new ResourceCopier(from, to, matchers));
    }

    private void logError(String message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.warning(message);
        }
    }

    /**
     * Decodes the string table of this class. The encoded data holds two blocks of length-prefixed chunks,
     * each chunk being decoded with the block's key.
     */
    private static String[] decodeStrings() {
        String[] decoded = new String[19];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 10;
        int position = -1;
        int key = 64;
        boolean secondBlock = false;
        while (true) {
            position++;
            decoded[count++] = decodeChunk(data.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                return decoded;
            }
            secondBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = '#';
            position = -1;
            key = 29;
        }
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 88;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 45;
                    break;
                default:
                    mask = 87;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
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
        public FileVisitResult visitFile(Path file, BasicFileAttributes attributes) throws IOException {
            Path relative = source.relativize(file);
            if (!matches(relative)) {
                return FileVisitResult.CONTINUE;
            }

            Path directory = target.resolve(source.relativize(file.getParent()));
            if (Files.notExists(directory)) {
                try {
                    Files.createDirectories(directory);
                } catch (IOException e) {
                    logError(e.getMessage());
                    return FileVisitResult.SKIP_SUBTREE;
                }
            }

            Files.copy(file, target.resolve(relative));
            return FileVisitResult.CONTINUE;
        }

        private boolean matches(Path path) {
            for (PathMatcher matcher : matchers) {
                if (matcher.matches(path)) {
                    return true;
                }
            }
            return false;
        }
    }
}
