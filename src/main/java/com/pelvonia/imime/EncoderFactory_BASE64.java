package com.pelvonia.imime;

class EncoderFactory_BASE64 extends EncoderFactory
{
    // registers this factory when an instance is created
    private boolean _bRegist = regist("base64", this);

    public EncoderFactory_BASE64()
    {
    }

    /**
     * Every call returns a new encoder; none is kept or reused.
     */
    protected Encoder createInstance()
    {
        return new Base64Encoder();
    }
}
