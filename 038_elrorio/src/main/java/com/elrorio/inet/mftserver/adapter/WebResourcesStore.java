package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.web.WebResourcesConfiguration;
import com.elrorio.inet.mftserver.operation.web.WebResourcesRepository;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.UtilityException;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.TaggedPropertiesFile;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;

public class WebResourcesStore implements WebResourcesRepository {

    private final Path directory;
    final String prefix;

    private static final String fileNameFormat;

    // Decodes the file name format string.
    static {
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int seed = 63;
        int state;
        if (charCount <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                int mixSeed = seed;
                char[] target = buffer;
                int targetIndex = index;
                while (true) {
                    char[] targetCopy = target;
                    int slot = targetIndex;
                    int mix = mixSeed;
                    char original = target[targetIndex];
                    int salt;
                    switch (index % 7) {
                        case 0:
                            salt = 53;
                            break;
                        case 1:
                            salt = 123;
                            break;
                        case 2:
                            salt = 72;
                            break;
                        case 3:
                            salt = 44;
                            break;
                        case 4:
                            salt = 98;
                            break;
                        case 5:
                            salt = 44;
                            break;
                        default:
                            salt = 28;
                            break;
                    }
                    targetCopy[slot] = (char) (original ^ (mix ^ salt));
                    index++;
                    if (seed != 0) {
                        break;
                    }
                    mixSeed = seed;
                    target = buffer;
                    targetIndex = seed;
                }
                state = 1;
                continue;
            }
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int seedCopy = seed;
            limit = limitCopy;
            if (limitCopy <= index) {
                String value = new String(buffer).intern();
                int remaining = limit;
                fileNameFormat = value;
                break;
            }
            state = 0;
        }
    }

    public WebResourcesStore(Path directory, String prefix) {
        Parameters.assertNotNull(directory);
        this.directory = directory;

        Parameters.assertNotNull(prefix);
        this.prefix = prefix;
    }

    @Override
    public WebResourcesConfiguration loadResources() throws UtilityException {
        boolean halted = SqlRepositoryBase.isHalted();
        try {
            List<TaggedProperties> all = new LinkedList<>();
            try (DirectoryStream<Path> paths = Files.newDirectoryStream(directory, new PrefixSuffixFilter(this))) {
                for (Path path : paths) {
                    all.add(new TaggedPropertiesFile(new FileSource(path)).read());
                    if (halted) {
                        break;
                    }
                }
            }
            return new WebResourcesConfiguration(all.toArray(new TaggedProperties[0]), 0);
        } catch(Exception e) {
            throw UtilityException.wrap(e);
        }
    }

    @Override
    public WebResourcesConfiguration saveResources(WebResourcesConfiguration configuration) throws UtilityException {
        boolean running = SqlRepositoryBase.isRunning();
        try {
            writeAllResources();
            for (TaggedProperties resource : configuration.getResources()) {
                String fileName = resourceFileName(resource);
                new TaggedPropertiesFile(new FileSource(directory.resolve(fileName))).write(resource);
                if (!running)
                    break;
            }
            return configuration;
        } catch (Exception e) {
            throw UtilityException.wrap(e);
        }
    }

    private void writeAllResources() throws Exception {
        PrefixSuffixFilter filter = new PrefixSuffixFilter(this);
        Files.walkFileTree(directory, new ResourceFileVisitor(this, filter));
    }

    private String resourceFileName(TaggedProperties properties) {
        String tag = StringUtils.isNotEmpty(properties.getTag()) ? "" + properties.getTag() : "";
        return String.format(fileNameFormat, prefix, tag);
    }

}
