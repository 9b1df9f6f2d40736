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
	private static final long DEFAULT_BUNDLE_TTL = 3000;
	private static final String REPORT_TEMPLATE_PATH;
	private static final String[] REPORT_TEMPLATE_RESOURCE_PATTERNS;

	// Decodes the string constants: each chunk holds length-prefixed segments whose characters
	// are masked with the chunk key and a seven-entry rotating key.
	static {
        String[] temp = new String[19];
        int baseOffset = 0;
        setParameterCache(new Parameters[5]);
        String chunk = "";
        int length = chunk.length();
        int factor = 19;
        int number = -1;
        int y = 87;
        boolean secondChunk = false;

        while (true) {
            number += 1;
            char[] array = chunk.substring(number, number + factor).toCharArray();
            int i = 0;

            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 86;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 38;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                array[i] = (char) (array[i] ^ (y ^ mask));
                i += 1;
            } while (i < array.length);

            temp[baseOffset++] = new String(array).intern();

            number += factor;
            if (number < length) {
                factor = chunk.charAt(number);
                continue;
            }
            if (secondChunk) {
                break;
            }

            chunk = "";
            length = chunk.length();
            factor = 17;
            number = -1;
            y = 4;
            secondChunk = true;
        }

        constants = temp;
        DEFAULT_BUNDLE_NAME = temp[13];
        REPORT_TEMPLATE_PATH = temp[9];
        ROOT_PATH = Paths.get(temp[17]);
        REPORT_TEMPLATE_RESOURCE_PATTERNS
                = new String[]{temp[10], temp[5], temp[3], temp[18],
                temp[0], temp[8], temp[7],
                temp[4], temp[12], temp[16]};
    }

	private final Path templateRoot;
	private final String templateFilename;
	private final Resources resources;
	private final Logger logger;

	public static Resources defaultResources() {
		return new Resources(constants[15], Locale.getDefault()) {

			@Override
			protected ResourceBundle getBundle(String name, Locale locale) {
				return ResourceBundle.getBundle(name, locale, Thread.currentThread().getContextClassLoader(), new ResourceBundle.Control() {
					@Override
					public List<String> getFormats(String name) {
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
		return new FreemarkerReportFormat(ROOT_PATH, constants[6], resources);
	}

	public FreemarkerReportFormat(Path templateRoot, String templateFilename, Resources resources) {
        Parameters.assertNotNull(templateRoot);
		this.templateRoot = templateRoot;
        Parameters.assertStringValid(templateFilename);
		this.templateFilename = templateFilename;
        Parameters.assertNotNull(resources);
		this.resources = resources;
		this.logger = Logger.getLogger(constants[1]);
        if (Parameters.getIntState() != null) {
            setParameterCache(new Parameters[4]);
        }
    }

	@Override
	public void format(Report report, File destination) throws Exception {
		File htmlFile = new File(destination, constants[2]);
        Parameters[] parameters = getParameterCache();
		try (FileOutputStream htmlOutput = new FileOutputStream(htmlFile)) {
			FreemarkerRenderingService.serviceFor(templateRoot.toFile())
					.render(templateFilename, templateModel(report), htmlOutput);

            FileSystem fileSystem = FileSystems.getDefault();
            List<PathMatcher> pathMatchers = new ArrayList<>();
			for (String pattern : REPORT_TEMPLATE_RESOURCE_PATTERNS) {
				pathMatchers.add(fileSystem.getPathMatcher(pattern));
				if (parameters == null) {
                    return;
                }
                if (parameters != null) {
                    continue;
                }
                Parameters.setIntState(new int[4]);
			}

            Path source = templateRoot;
			Path target = fileSystem.getPath(destination.getAbsolutePath());
            PathMatcher[] matchersArray = pathMatchers.toArray(new PathMatcher[0]);
            copyResources(source, target, matchersArray);
		}
	}

    private Map<String, Object> templateModel(Report report) {
        Map<String, Object> templateModel = new HashMap<>();
        templateModel.put(constants[14], ReportTemplateModel
                .modelFor(report, URI.create("")));
        templateModel.put(constants[11], resources);
        return templateModel;
    }

	private void copyResources(Path templateRoot, Path destination, PathMatcher... matchers) throws IOException {
		Files.walkFileTree(templateRoot, new ResourceCopier(templateRoot, destination, matchers));
	}

	private class ResourceCopier extends SimpleFileVisitor<Path> {

		private final Path source;
		private final Path target;
		private final PathMatcher[] matchers;

		private ResourceCopier(Path templateRoot, Path destination, PathMatcher... matchers) {
			this.source = templateRoot;
			this.target = destination;
			this.matchers = matchers;
		}

		@Override
		public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
			Path relativePath = source.relativize(file);

			if (!matches(relativePath)) {
                return FileVisitResult.CONTINUE;
            }

            Path targetFolder = target.resolve(source.relativize(file.getParent()));

			try {
				if (Files.notExists(targetFolder)) {
					Files.createDirectories(targetFolder);
				}
			} catch (IOException e) {
				logError(e.getMessage());
				return FileVisitResult.SKIP_SUBTREE;
			}

			Path targetFile = target.resolve(relativePath);
			Files.copy(file, targetFile);
			return FileVisitResult.CONTINUE;
		}

		private boolean matches(Path relativePath) {
			Parameters[] parameters = FreemarkerReportFormat.getParameterCache();

			for (PathMatcher matcher : matchers) {
				boolean valid = matcher.matches(relativePath);
				if (parameters == null) {
					return valid;
				}
				if (valid) {
					return true;
				}
			}

			return false;
		}
	}

	private void logError(String message) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.warning(message);
		}
	}

    private static final String[] constants;

    public static void setParameterCache(Parameters[] parameters) {
        FreemarkerReportFormat.parameterCache = parameters;
    }

    public static Parameters[] getParameterCache() {
        return parameterCache;
    }

    private static Parameters[] parameterCache;

}
