/*
 * Builds DataFile objects that store a T as XML. For each path it asks the wrapped
 * DataSourceFactory for a source, and pairs that source with a ComponentCodec made of a new
 * XMLDataReader and XMLDataWriter. Any exception from the source factory or from building these
 * objects is wrapped in a DataFileFactory$CreationException.
 */
package com.elrorio.util.io.xml;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataFileFactory;
import com.elrorio.util.io.DataFileFactory$CreationException;
import com.elrorio.util.io.DataSourceFactory;

public class XMLFileFactory<T> implements DataFileFactory<T, String> {
    /**
     * Decides where and how the bytes are stored, for example through TransactedFileSourceFactory.
     * It is checked by Assert.notNull in the constructor.
     */
    private final DataSourceFactory<String> sourceFactory;

    public XMLFileFactory(DataSourceFactory<String> sourceFactory) {
        Assert.notNull(sourceFactory);

        this.sourceFactory = sourceFactory;
    }

    public DataFile<T> create(String path) throws DataFileFactory$CreationException {
        boolean state = XMLDataWriter.toggleState;
        ComponentFile<T> file;
        try {
            // A new reader and writer are made for each file. The writer's delegate table is
            // static, so all files still share the same registered delegates.
            file = new ComponentFile<T>(
                sourceFactory.create(path),
                new ComponentCodec<T>(
                    new XMLDataReader<T>(), new XMLDataWriter<T>()
                )
            );
        } catch (Exception e) {
            throw new DataFileFactory$CreationException(e);
        }
        if (Message.enabled) {
            XMLDataWriter.toggleState = !state;
        }
        return file;
    }
}
