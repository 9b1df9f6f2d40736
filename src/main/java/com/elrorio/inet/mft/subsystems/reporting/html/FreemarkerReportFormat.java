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

public class FreemarkerReportFormat implements ReportFormat {

    private static final Path ROOT_PATH;
    private static final String DEFAULT_BUNDLE_NAME;
    private static final long DEFAULT_BUNDLE_TTL = 3000L;
    private static final String REPORT_TEMPLATE_PATH;
    private static final String[] REPORT_TEMPLATE_RESOURCE_PATTERNS;

    private final Path templateRoot;
    private final String templateFilename;
    private final Resources resources;
    private final Logger logger;

    private static Parameters[] parametersGuard;
    private static final String[] strings;

    // Decodes the string table and initializes the constants that depend on it.
    static {
        String[] decoded = new String[19];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '+';
        setParametersGuard(null);
        int position = -1;
        outer: while (true) {
            int key = 105;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int chunkKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (charCount <= charIndex) {
                            String value = new String(chars).intern();
                            switch (currentMode) {
                                case 0:
                                    {
                                        decoded[count++] = value;
                                        if ((position += chunkLength) < encodedLength) {
                                            chunkLength = encoded.charAt(position);
                                            break;
                                        }
                                        strings = decoded;
                                        DEFAULT_BUNDLE_NAME = strings[15];
                                        REPORT_TEMPLATE_PATH = strings[17];
                                        ROOT_PATH = Paths.get(strings[18]);
                                        REPORT_TEMPLATE_RESOURCE_PATTERNS = new String[]{strings[14], strings[3],
                                                strings[0], strings[13], strings[4], strings[5], strings[12],
                                                strings[10], strings[8], strings[16]};
                                        break outer;
                                    }
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = ',';
                                    position = -1;
                                    break;
                            }
                            key = 57;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    char[] target = chars;
                    int targetIndex = charIndex;
                    while (true) {
                        char original = target[targetIndex];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 116;
                                break;
                            case 1:
                                salt = 92;
                                break;
                            case 2:
                                salt = 76;
                                break;
                            case 3:
                                salt = 16;
                                break;
                            case 4:
                                salt = 49;
                                break;
                            case 5:
                                salt = 38;
                                break;
                            default:
                                salt = 19;
                                break;
                        }
                        target[targetIndex] = (char) (original ^ (xorKey ^ salt));
                        charIndex++;
                        if (chunkKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        target = chars;
                        targetIndex = chunkKey;
                    }
                }
            }
        }
    }

    public static Resources defaultResources() {
        return new Resources(strings[7], Locale.getDefault()) {
            @Override
            protected ResourceBundle getBundle(String bundleName, Locale locale) {
                getParametersGuard();
                ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale,
                        Thread.currentThread().getContextClassLoader(), new ResourceBundle.Control() {
                    @Override
                    public List<String> getFormats(String baseName) {
                        return FORMAT_PROPERTIES;
                    }

                    @Override
                    public long getTimeToLive(String baseName, Locale locale) {
                        return DEFAULT_BUNDLE_TTL;
                    }
                });
                if (Parameters.getGuard() == null) {
                    setParametersGuard(new Parameters[1]);
                }
                return bundle;
            }
        };
    }

    public static FreemarkerReportFormat formatFor(Resources resources) {
        return new FreemarkerReportFormat(ROOT_PATH, strings[9], resources);
    }

    public FreemarkerReportFormat(Path templateRoot, String templateFilename, Resources resources) {
        Parameters.assertNotNull(templateRoot);
        Parameters[] guard = getParametersGuard();
        this.templateRoot = templateRoot;
        Parameters.assertStringValid(templateFilename);
        this.templateFilename = templateFilename;
        Parameters.assertNotNull(resources);
        this.resources = resources;
        logger = Logger.getLogger(strings[11]);
        if (guard != null) {
            Parameters.setGuard(new String[2]);
        }
    }

    @Override
    public void format(Report report, File directory) throws Exception {
        File outputFile = new File(directory, strings[2]);
        Parameters[] guard = getParametersGuard();
        try (FileOutputStream fos = new FileOutputStream(outputFile)) {
            FreemarkerRenderingService rs = FreemarkerRenderingService.serviceFor(templateRoot.toFile());
            rs.render(templateFilename, templateModel(report), fos);
            FileSystem fs = FileSystems.getDefault();

            List<PathMatcher> matchers = new ArrayList<PathMatcher>();
            String[] patterns = REPORT_TEMPLATE_RESOURCE_PATTERNS;
            int patternCount = patterns.length;
            for (int index = 0; index < patternCount; index++) {
                String pattern = patterns[index];
                matchers.add(fs.getPathMatcher(pattern));
                if (guard != null) {
                    break;
                }
            }
            copyResources(templateRoot, fs.getPath(directory.getAbsolutePath()), matchers.toArray(new PathMatcher[0]));
        }
    }

    private Map<String, Object> templateModel(Report report) {
        Map<String, Object> model = new HashMap<String, Object>();
        model.put(strings[1], ReportTemplateModel.modelFor(report, URI.create("")));
        model.put(strings[6], resources);
        return model;
    }

    private void copyResources(Path source, Path target, PathMatcher... matchers) throws IOException {
        Files.walkFileTree(source, new ResourceCopier(source, target, matchers));
    }

    private void logError(String message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.warning(message);
        }
    }

    public static void setParametersGuard(Parameters[] guards) {
        FreemarkerReportFormat.parametersGuard = guards;
    }

    public static Parameters[] getParametersGuard() {
        return FreemarkerReportFormat.parametersGuard;
    }

    private class ResourceCopier extends SimpleFileVisitor<Path>
    {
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
            Path targetFile = source.relativize(file);
            if (!matches(targetFile)) {
                return FileVisitResult.CONTINUE;
            }
            Path targetParent = target.resolve(source.relativize(file.getParent()));
            if (Files.notExists(targetParent)) {
                try {
                    Files.createDirectories(targetParent);
                } catch (IOException e) {
                    logError(e.getMessage());
                    return FileVisitResult.SKIP_SUBTREE;
                }
            }
            Files.copy(file, target.resolve(targetFile));
            return FileVisitResult.CONTINUE;
        }

        private boolean matches(Path path) {
            PathMatcher[] pathMatchers = matchers;
            int matcherCount = pathMatchers.length;
            Parameters[] guard = FreemarkerReportFormat.getParametersGuard();
            for (int index = 0; index < matcherCount; index++) {
                boolean matches = pathMatchers[index].matches(path);
                if (guard != null) {
                    return matches;
                }
                if (matches) {
                    return true;
                }
            }
            return false;
        }
    }
}
