package com.elrorio.util;

/**
 * MetadataConverter implementation that passes through original string.
 */
public final class PlainMetadataConverter implements MetadataConverter {

    @Override
    public String format(FileMetadata format) {
        return format.getName();
    }

    @Override
    public FileMetadata parse(String string) {

        return new FileMetadata("", string, '-', 0, 0, "", "", 0,
                false, false, false, false);
    }
}
