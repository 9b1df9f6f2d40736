package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.web.WebResourcesConfiguration;
import com.elrorio.inet.mftserver.operation.web.WebResourcesService;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.TextUtil;
import com.elrorio.util.WrappedException;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.TaggedPropertiesFile;

import java.nio.file.DirectoryStream;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;

/**
 * A {@link WebResourcesService} implementation that stores web resource TaggedProperties
 * as files on the file system as separate files in a directory with a common prefix.
 */
public class WebResourcesFileStorage implements WebResourcesService {
    private static final String FILE_NAME_FORMAT = "";


    private final Path directory;
    final String filePrefix;

    /**
     * Constructs a new WebResourcesFileStorage.
     *
     * @param directory directory where resource files will be stored.
     * @param filePrefix common prefix for all resource files.
     */
    public WebResourcesFileStorage( Path directory, String filePrefix ) {
        Parameters.assertNotNull( directory );
        this.directory = directory;
        Parameters.assertNotNull( filePrefix );
        this.filePrefix = filePrefix;
    }

    /**
     * Retrieves web resource messages from {@code directory}.
     *
     * @return web resource messages configuration.
     */
    @Override
    public WebResourcesConfiguration getResources() throws WrappedException {
        try {
            List<TaggedProperties> propertiesList = new LinkedList<TaggedProperties>();
            ResourceFileFilter fileFilter = new ResourceFileFilter( this );
            try (DirectoryStream<Path> paths = Files.newDirectoryStream(directory, fileFilter)) {
                for (Path path : paths) {
                    TaggedPropertiesFile propertiesFile = new TaggedPropertiesFile( new FileSource( path ));
                    propertiesList.add( propertiesFile.read() );
                }
            }
            return new WebResourcesConfiguration( propertiesList.toArray( new TaggedProperties[0] ), 0);
        } catch (Exception ex) {
            throw WrappedException.wrap( ex );
        }
    }

    /**
     * Stores {@code resources} as files in {@code directory} using
     * the contained {@code filePrefix}.
     *
     * @param resources messages to store in files.
     */
    @Override
    public WebResourcesConfiguration updateResources( WebResourcesConfiguration resources ) throws WrappedException {
        try {
            // clears all prior resource files
            clearResourceFiles();

            // persists all new resource configurations
            for (TaggedProperties taggedProperties : resources.getResources()) {
                String fileName = fileNameFor( taggedProperties );
                TaggedPropertiesFile file = new TaggedPropertiesFile( new FileSource( directory.resolve( fileName )));
                file.write( taggedProperties );
            }

            return resources;

        } catch (Exception ex) {
            throw WrappedException.wrap( ex );
        }
    }

    private void clearResourceFiles() throws Exception {
        ResourceFileFilter fileFilter = new ResourceFileFilter( this );
        FileVisitor<Path> visitor = new FilteredDeleteVisitor(this, fileFilter);
        Files.walkFileTree( directory, visitor );
    }

    private String fileNameFor( TaggedProperties taggedProperties ) {
        return String.format( FILE_NAME_FORMAT, filePrefix, (TextUtil.isNotBlank(taggedProperties.getTag())) ? "" + taggedProperties.getTag() : "" );
    }

}
