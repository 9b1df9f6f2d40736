package com.elrorio.inet;

final class FeatureCompressionFactory extends CompressionFactory
{

    FeatureCompressionFactory(String name)
    {
        super(name);
    }

    @Override
    public Compression compressionForRead(Feature feature)
    {
        return Compression.NONE;
    }

    @Override
    public Compression compressionForWrite(Feature feature)
    {
        return Compression.NONE;
    }

}
