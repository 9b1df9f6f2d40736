package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.management.web.rest.FreemarkerRenderingService;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.ReportTemplateModel;
import com.elrorio.inet.mft.subsystems.reporting.ReportFormat;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mftserver.adapter.DirectoryPropertiesStore;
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

public class FreemarkerReportFormat implements ReportFormat {

    private final Path templateRoot;
    private final String templateFilename;
    private final Resources resources;
    private final Logger logger;

    public FreemarkerReportFormat() throws Exception {
        this(ROOT_PATH, stringTable[11], i18nFor(I18N_PATH, stringTable[10]));
    }

    protected FreemarkerReportFormat(Path templateRoot, String templateFilename, Resources resources) {
        String marker = getMarker();
        Parameters.assertNotNull(templateRoot);
        this.templateRoot = templateRoot;
        Parameters.assertStringValid(templateFilename);
        this.templateFilename = templateFilename;
        Parameters.assertNotNull(resources);
        this.resources = resources;
        this.logger = Logger.getLogger(stringTable[1]);
        if (marker != null) {
            Parameters.setMarker(new int[5]);
        }
    }

    @Override
    public void format(Report report, File destination) throws Exception {
        File outputFile = new File(destination, stringTable[2]);
        String marker = getMarker();
        try (FileOutputStream fos = new FileOutputStream(outputFile)) {
            FreemarkerRenderingService.serviceFor(templateRoot.toFile())
                    .render(templateFilename, templateModel(report), fos);

            FileSystem fileSystem = FileSystems.getDefault();
            List<PathMatcher> pathMatchers = new ArrayList<>();
            for (String pattern : REPORT_TEMPLATE_RESOURCE_PATTERNS) {
                pathMatchers.add(fileSystem.getPathMatcher(pattern));
                // with a marker set, resources are not copied
                if (marker != null) {
                    return;
                }
            }

            copyResources(templateRoot, fileSystem.getPath(destination.getAbsolutePath()), pathMatchers.toArray(new PathMatcher[pathMatchers.size()]));

        }
    }

    private Map<String, Object> templateModel(Report report) {
        Map<String, Object> templateModel = new HashMap<>();
        templateModel.put(stringTable[0], ReportTemplateModel.modelFor(report, URI.create("")));
        templateModel.put(stringTable[3], resources);
        return templateModel;
    }

    private void copyResources(Path source, Path destination, final PathMatcher... matchers) throws IOException {
        Files.walkFileTree(source, new ResourceCopier(source, destination, matchers));
    }


    private static Resources i18nFor(Path i18nPath, String prefix) throws Exception {
        DirectoryPropertiesStore store = new DirectoryPropertiesStore(i18nPath, prefix);
        TaggedProperties[] properties = store.getProperties();
        if (properties.length == 0) {
            throw new Exception();
        }
        return new Resources(properties[0].asResourceBundle());
    }


    private void logError(String message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.warning(message);
        }
    }

    private class ResourceCopier extends SimpleFileVisitor<Path> {

        private final Path source;
        private final Path target;
        private final PathMatcher[] matchers;

        private ResourceCopier(Path source, Path target, PathMatcher... matchers) {
            this.source  = source;
            this.target  = target;
            this.matchers = matchers;
        }

        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
            Path relative = source.relativize(file);
            if (!matches(relative)) {
                return FileVisitResult.CONTINUE;
            }

            Path directory = target.resolve(source.relativize(file.getParent()));
            if(Files.notExists(directory)) {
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
            String marker = getMarker();
            for (PathMatcher matcher : matchers) {
                boolean matches = matcher.matches(path);
                // with a marker set, only the first matcher decides
                if (marker != null) {
                    return matches;
                }
                if (matches) {
                    return true;
                }
            }
            return false;
        }
    }


    private static final Path ROOT_PATH;

    private static final Path I18N_PATH;

    private static final String I18N_PREFIX;

    private static final String REPORT_TEMPLATE_PATH;

    private static final String[] REPORT_TEMPLATE_RESOURCE_PATTERNS;

    // Decodes the string table: two encoded parts of length-prefixed segments,
    // each segment XORed with the part's key and a position-dependent value.
    static {
        String[] buffers = new String[20];
        int ctr = 0;
        String payload = "";
        int enclen = "".length();
        int len = 5;
        setMarker(null);
        int key = 75;
        boolean secondPart = false;
        int off = -1;
        while (true) {
            off++;
            char[] chars = payload.substring(off, off + len).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            buffers[ctr++] = new String(chars).intern();
            if ((off += len) < enclen) {
                len = payload.charAt(off);
                continue;
            }
            if (secondPart) {
                break;
            }
            payload = "";
            enclen = "".length();
            len = 25;
            off = -1;
            key = 106;
            secondPart = true;
        }
        stringTable = buffers;
        I18N_PREFIX = buffers[8];
        REPORT_TEMPLATE_PATH = buffers[5];
        ROOT_PATH = Paths.get(buffers[13]);
        I18N_PATH = ROOT_PATH.resolve(buffers[17]);
        REPORT_TEMPLATE_RESOURCE_PATTERNS = new String[]{buffers[16], buffers[12], buffers[7], buffers[9],
                buffers[14], buffers[18], buffers[19], buffers[6], buffers[4], buffers[15]};
    }
    private static final String[] stringTable;

    private static String encErrorOut;

    public static void setMarker(String iniMarker)
    {
        encErrorOut = iniMarker;
    }

    public static String getMarker()
    {
        return encErrorOut;
    }
}
