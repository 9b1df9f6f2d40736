package com.elrorio.archive;

import java.io.File;

/**
 * An archive compressor/uncompressor responsible for compressing files into archives or extracting the contents of an
 * archive to a target directory.
 *
 * Implementations of this interface will determine the various supported archive formats (e.g. zip, gzip, etc...)
 */
public interface FileArchiver {

    /**
     * Compresses the specified directory into an archive file. The extension of the archive file will be automatically
     * determined by the implementation. e.g.
     *
     * <pre>
     *     fileArchiver.compress(new File("c:\mydirectory"));
     *     c:\mydirectory.zip created
     * </pre>
     *
     * @param directoryToArchive A directory to compress (e.g. c:\mydocuments)
     * @throws com.elrorio.archive.FileArchiveException - if an error occurs while performing the archive operation
     */
    void compress(File directoryToArchive) throws FileArchiveException;

    /**
     * Compresses the specified directory into an archive file specified through argument. The name of the
     * archive file will be automatically determined by the implementation except in the case where the name of the
     * file contains an archive extension (e.g. "document.zip"). If a directory is specified instead, then the archive
     * name will be automatically generated. e.g.
     *
     * <pre>
     *     fileArchiver.compressTo(new File("c:\document.txt"), new File("c:\mydocument.zip"));
     *     c:\mydocument.zip created
     * </pre>
     *
     * If a destination directory is specified, e.g.
     *
     * <pre>
     *     fileArchiver.compressTo(new File("c:\mydocument\"), new File("."));
     *     .\mydocument.zip created
     * </pre>
     *
     * @param directoryToArchive A directory to compress (e.g. c:\mydocument)
     * @param archiveFile An archive file or destination for archive (e.g. c:\mydocument.zip)
     *
     * @throws com.elrorio.archive.FileArchiveException - if an error occurs while performing the archive operation
     */
    void compressTo(File directoryToArchive, File archiveFile) throws FileArchiveException;

    /**
     * Extracts the contents of an archive file to the directory containing the archive. e.g.
     *
     * <pre>
     *     fileArchiver.decompress(new File("c:\mydocument.tar.gz"));
     *     c:\mydocument contents extracted to .\mydocument
     * </pre>
     *
     * @param archive The archive to be decompressed
     * @throws com.elrorio.archive.FileArchiveException - if an error occurs while performing the archive operation
     */
    void decompress(File archive) throws FileArchiveException;

    /**
     * Extracts the contents of an archive file to the specified directory. e.g.
     *
     * <pre>
     *     fileArchiver.decompressTo(new File("c:\mydocuments.tar.gz"), new File("c:\mydocuments"));
     *     c:\mydocument extracted to c:\mydocument
     * </pre>
     *
     * @param archive The archive to be decompressed (e.g. c:\mydocument.tar.gz)
     * @param directory A destination for archive contents (e.g. c:\mydocuments)
     *
     * @throws com.elrorio.archive.FileArchiveException - if an error occurs while performing the archive operation
     */
    void decompressTo(File archive, File directory) throws FileArchiveException;

    /**
     * Adds a {@link com.elrorio.archive.FileArchiverListener} to the archiver.
     * @param listener The {@link com.elrorio.archive.FileArchiverListener} to add to the archiver.
     */
    void addListener(FileArchiverListener listener);

    /**
     * Removes a {@link com.elrorio.archive.FileArchiverListener} from the archiver.
     * @param listener The {@link com.elrorio.archive.FileArchiverListener} to remove from the archiver.
     */
    void removeListener(FileArchiverListener listener);
}
