/*
 * Stores web resource configuration as files in one directory, one file per TaggedProperties
 * resource, behind the WebResourcesConfigurationAccess interface. Reading lists the directory
 * through PrefixFileFilter, parses each matching file and wraps the results in a
 * WebResourcesConfiguration. Updating first walks the directory with a FileTreeCleaner using the
 * same filter, then writes each resource to a file whose name is built from the prefix and the
 * resource tag. Any exception on either path is rethrown through UtilException.wrap.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.web.WebResourcesConfiguration;
import com.elrorio.inet.mftserver.operation.web.WebResourcesConfigurationAccess;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.UtilException;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.TaggedPropertiesFile;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;

public class cA implements WebResourcesConfigurationAccess {

    private final Path directory;
    /**
     * Package-visible so PrefixFileFilter can match file names against it on each accept call.
     */
    final String prefix;

    public cA(Path directory, String prefix){
        Parameters.assertNotNull(directory);
        this.directory = directory;
        Parameters.assertNotNull(prefix);
        this.prefix = prefix;
    }

    @Override
    public WebResourcesConfiguration getWebResourcesConfiguration() throws UtilException {
        Parameters[] flags = ParametersHolder.get();
        try{
            List<TaggedProperties> properties = new LinkedList<TaggedProperties>();
            // newDirectoryStream lists only direct entries, in no guaranteed order, so the
            // resource order follows the file system; try-with-resources closes the stream before
            // the configuration is built.
            try(DirectoryStream<Path> files = Files.newDirectoryStream(directory, new PrefixFileFilter(this, null))) {
                for (Path file : files) {
                    properties.add(new TaggedPropertiesFile(new FileSource(file)).read());
                    if (flags != null) {
                        break;
                    }

                }
            }
            return new WebResourcesConfiguration(properties.toArray(new TaggedProperties[0]), 0);
        } catch (Exception ex) {
            // Every exception ends here, including a listing error or a parse failure in a single
            // file, so one unreadable file fails the whole read.
            throw UtilException.wrap(ex);
        }
    }

    @Override
    public WebResourcesConfiguration updateWebResourcesConfiguration(WebResourcesConfiguration resourcesConfiguration)
            throws UtilException {
        Parameters[] flags = ParametersHolder.get();
        try{
            // Clearing runs before any write, so the filtered walk never sees the files written
            // below; if a later write fails, the clearing and any earlier writes have already
            // taken effect when the exception is wrapped.
            clearDirectory();
            for (TaggedProperties resource : resourcesConfiguration.getResources()) {
                String fileName = fileNameFor(resource);
                // Two resources whose tags yield the same name resolve to the same path, so both
                // writes target one file.
                new TaggedPropertiesFile(new FileSource(directory.resolve(fileName))).write(resource);
                if (flags != null) {
                    break;
                }

            }
        } catch (Exception ex) {
            throw UtilException.wrap(ex);
        }
        // Returns the argument itself, not a fresh read of the directory.
        return resourcesConfiguration;
    }

    private void clearDirectory() throws Exception {
        PrefixFileFilter filter = new PrefixFileFilter(this, null);
        // walkFileTree visits the directory recursively, unlike the flat listing used for reading.
        FileTreeCleaner cleaner = new FileTreeCleaner(this, filter);
        Files.walkFileTree(directory, cleaner);
    }

    private String fileNameFor(TaggedProperties resource) {
        // A blank tag becomes an empty string argument, so the prefix is formatted with either the
        // tag or an empty string.
        return String.format(fileNameFormat, prefix, StringUtils.isNotBlank(resource.getTag()) ? "" + resource.getTag() : "");
    }

    private static final String fileNameFormat =
            "".intern();
}
