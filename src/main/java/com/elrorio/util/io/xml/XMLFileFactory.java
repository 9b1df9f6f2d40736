package com.elrorio.util.io.xml;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataFileFactory;
import com.elrorio.util.io.DataSourceFactory;

/**
 * File factory for XML files of specified type [T].
 */
public class XMLFileFactory<T> implements DataFileFactory<T, String> {

    private final DataSourceFactory<String> sourceFactory;

    /**
     * Instantiates XML file factory with given source factory.
     * @param sourceFactory source factory to use.
     */
    public XMLFileFactory(DataSourceFactory<String> sourceFactory) {
        Assert.notNull(sourceFactory);
        this.sourceFactory = sourceFactory;
    }

    /**
     * Creates XML file at given source.
     * @param source source to create file on.
     * @return XML file handle.
     * @throws CreationException if the file could not be created.
     */
    public DataFile<T> create(String source) throws CreationException {
        boolean saveState = XMLDataWriter.delegateFlag;

        ComponentFile file;

        try {
            file = new ComponentFile<T>(
                    sourceFactory.create(source),
                    new ComponentCodec<T>(
                            new XMLDataReader<T>(),
                            new XMLDataWriter<T>()
                    )
            );
        } catch (Exception e) {
            throw new CreationException(e);
        }

        if (AbstractEvent.eventFlag)
            XMLDataWriter.delegateFlag = !saveState;

        return file;
    }

}
