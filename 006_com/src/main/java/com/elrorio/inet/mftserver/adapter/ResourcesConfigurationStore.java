package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.web.ResourcesUpdateOperation;
import com.elrorio.inet.mftserver.operation.web.WebResourcesConfiguration;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.TaggedPropertiesFile;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;

public class ResourcesConfigurationStore implements ResourcesUpdateOperation {

    private final Path directory;
    final String prefix;

    public ResourcesConfigurationStore(Path directory, String prefix) {
        Parameters.assertNotNull(directory);
        this.directory = directory;
        Parameters.assertNotNull(prefix);
        this.prefix = prefix;
    }

    @Override
    public WebResourcesConfiguration getResourcesConfiguration() throws WrappedException {
        try {
            List<TaggedProperties> properties = new LinkedList<>();
            try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(directory, new PrefixSuffixFilter(this))) {
                for (Path path : directoryStream) {
                    TaggedProperties props = new TaggedPropertiesFile(new FileSource(path)).read();
                    properties.add(props);
                }
            }

            return new WebResourcesConfiguration(properties.toArray(new TaggedProperties[0]), 0);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public WebResourcesConfiguration updateResourcesConfiguration(WebResourcesConfiguration configuration) throws WrappedException {
        try {
            scanDirectory();
            for (TaggedProperties props: configuration.getResources()) {
                String name = fileNameFor(props);
                TaggedPropertiesFile file = new TaggedPropertiesFile(new FileSource(directory.resolve(name)));
                file.write(props);
            }

            return configuration;
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    private void scanDirectory() throws Exception {
        PrefixSuffixFilter filter = new PrefixSuffixFilter(this);
        Files.walkFileTree(directory, new ResourceFileVisitor(this, filter));
    }

    private String fileNameFor(TaggedProperties properties) {
        return String.format(fileNameFormat, prefix, StringUtils.isNotEmpty(properties.getTag()) ? "" + properties.getTag() : "");
    }

    private static final String fileNameFormat = "".intern();

}
