package com.pelvonia.imime;

class EncoderFactory_B extends EncoderFactory
{
    // registers this factory when an instance is created
    private boolean _bRegist = regist("b", this);

    public EncoderFactory_B()
    {
    }

    /**
     * Builds the same encoder class as EncoderFactory_BASE64 does.
     */
    protected Encoder createInstance()
    {
        return new Base64Encoder();
    }
}
