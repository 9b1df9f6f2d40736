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

public class FreemarkerReportFormat implements ReportFormat {
    private final Path templateRoot;
    private static final Path ROOT_PATH;
    private static final Path I18N_PATH;
    private static final String I18N_PREFIX;
    private static final String REPORT_TEMPLATE_PATH;
    private static final String[] REPORT_TEMPLATE_RESOURCE_PATTERNS;
    private final String templateFilename;
    private final Resources resources;
    private final Logger logger;
    private static String marker;
    private static final String[] strings;

    private static Resources i18nFor(final Path path, final String s) throws Exception {
        final TaggedProperties[] properties = new TaggedPropertiesDirectory(path, s).load();
        if (properties.length != 0) {
            return new Resources(properties[0].asResourceBundle());
        }
        throw new Exception();
    }

    public FreemarkerReportFormat() throws Exception {
        this(FreemarkerReportFormat.ROOT_PATH, FreemarkerReportFormat.strings[4], i18nFor(FreemarkerReportFormat.I18N_PATH, FreemarkerReportFormat.strings[6]));
    }

    protected FreemarkerReportFormat(final Path templateRoot, final String templateFilename, final Resources resources) {
        this.logger = Logger.getLogger(FreemarkerReportFormat.strings[16]);
        Parameters.assertNotNull(templateRoot);
        this.templateRoot = templateRoot;
        final String currentMarker = getMarker();
        Parameters.assertStringValid(templateFilename);
        this.templateFilename = templateFilename;
        Parameters.assertNotNull(resources);
        this.resources = resources;
        if (currentMarker != null) {
            Parameters.setMarkers(new String[1]);
        }
    }

    @Override
    public void format(final Report report, final File file) throws Exception {
        final String currentMarker = getMarker();
        try (final FileOutputStream fileOutputStream = new FileOutputStream(new File(file, FreemarkerReportFormat.strings[0]))) {
            FreemarkerRenderingService.serviceFor(this.templateRoot.toFile()).render(this.templateFilename, this.templateModel(report), fileOutputStream);
            final FileSystem fileSystem = FileSystems.getDefault();
            final List<PathMatcher> list = new ArrayList<PathMatcher>();
            final String[] patterns = FreemarkerReportFormat.REPORT_TEMPLATE_RESOURCE_PATTERNS;
            for (int length = patterns.length, i = 0; i < length; ++i) {
                list.add(fileSystem.getPathMatcher(patterns[i]));
                if (currentMarker != null) {
                    return;
                }
            }
            this.copyResources(this.templateRoot, fileSystem.getPath(file.getAbsolutePath()), list.toArray(new PathMatcher[list.size()]));
        }
    }

    private Map<String, Object> templateModel(final Report report) {
        final Map<String, Object> model = new HashMap<String, Object>();
        model.put(FreemarkerReportFormat.strings[2], ReportTemplateModel.modelFor(report, URI.create("")));
        model.put(FreemarkerReportFormat.strings[15], this.resources);
        return model;
    }

    private void copyResources(final Path path, final Path target, final PathMatcher... matchers) throws IOException {
        Files.walkFileTree(path, new ResourceCopier(path, target, matchers));
    }

    private void logError(final String s) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.warning(s);
        }
    }

    public static void setMarker(final String marker) {
        FreemarkerReportFormat.marker = marker;
    }

    public static String getMarker() {
        return FreemarkerReportFormat.marker;
    }

    // Decodes one chunk of the packed string table.
    private static String decode(final String chunk, final int key) {
        final char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            final int mask;
            switch (i % 7) {
                case 0: {
                    mask = 100;
                    break;
                }
                case 1: {
                    mask = 35;
                    break;
                }
                case 2: {
                    mask = 93;
                    break;
                }
                case 3: {
                    mask = 23;
                    break;
                }
                case 4: {
                    mask = 33;
                    break;
                }
                case 5: {
                    mask = 37;
                    break;
                }
                default: {
                    mask = 13;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        setMarker(null);
        final String[] decoded = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\n';
        int position = -1;
        while (true) {
            decoded[count++] = decode(packed.substring(++position, position + chunkLength), 36);
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        packed = "";
        packedLength = "".length();
        chunkLength = '+';
        position = -1;
        while (true) {
            decoded[count++] = decode(packed.substring(++position, position + chunkLength), 81);
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        strings = decoded;
        REPORT_TEMPLATE_PATH = FreemarkerReportFormat.strings[8];
        I18N_PREFIX = FreemarkerReportFormat.strings[17];
        ROOT_PATH = Paths.get(FreemarkerReportFormat.strings[10]);
        I18N_PATH = ROOT_PATH.resolve(FreemarkerReportFormat.strings[14]);
        REPORT_TEMPLATE_RESOURCE_PATTERNS = new String[] { FreemarkerReportFormat.strings[1], FreemarkerReportFormat.strings[19], FreemarkerReportFormat.strings[18], FreemarkerReportFormat.strings[3], FreemarkerReportFormat.strings[9], FreemarkerReportFormat.strings[5], FreemarkerReportFormat.strings[7], FreemarkerReportFormat.strings[11], FreemarkerReportFormat.strings[12], FreemarkerReportFormat.strings[13] };
    }

    private class ResourceCopier extends SimpleFileVisitor<Path>
    {
        private final Path source;
        private final Path target;
        private final PathMatcher[] matchers;

        private ResourceCopier(final Path source, final Path target, final PathMatcher... matchers) {
            this.source = source;
            this.target = target;
            this.matchers = matchers;
        }

        @Override
        public FileVisitResult visitFile(final Path path, final BasicFileAttributes basicFileAttributes) throws IOException {
            final Path relativePath = this.source.relativize(path);
            if (!this.matches(relativePath)) {
                return FileVisitResult.CONTINUE;
            }
            final Path targetDirectory = this.target.resolve(this.source.relativize(path.getParent()));
            if (Files.notExists(targetDirectory)) {
                try {
                    Files.createDirectories(targetDirectory);
                }
                catch (IOException e) {
                    FreemarkerReportFormat.this.logError(e.getMessage());
                    return FileVisitResult.SKIP_SUBTREE;
                }
            }
            Files.copy(path, this.target.resolve(relativePath));
            return FileVisitResult.CONTINUE;
        }

        private boolean matches(final Path path) {
            final String currentMarker = FreemarkerReportFormat.getMarker();
            for (int length = this.matchers.length, i = 0; i < length; ++i) {
                final boolean matches = this.matchers[i].matches(path);
                if (currentMarker != null || matches) {
                    return matches;
                }
            }
            return false;
        }
    }
}
