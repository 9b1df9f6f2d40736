package com.elrorio.inet;

final class EnabledCompressionFactory extends CompressionFactory
{

    EnabledCompressionFactory(String name)
    {
        super(name);
    }

    @Override
    public Compression compressionForRead(Feature feature)
    {
        return feature == Feature.COMPRESSION ? new DeflateCompression() : new InflateCompression();
    }

    @Override
    public Compression compressionForWrite(Feature feature)
    {
        return feature == Feature.COMPRESSION ? new DeflateCompression() : new InflateCompression();
    }

}
