package com.pelvonia.imime;

class EncoderFactory_QUOTEDPRINTABLE extends EncoderFactory
{
    // registers this factory when an instance is created
    private boolean _bRegist = regist("quoted-printable", this);

    public EncoderFactory_QUOTEDPRINTABLE()
    {
    }

    /**
     * Passes false; the "q" factory passes true to this class.
     */
    protected Encoder createInstance()
    {
        return new QuotedPrintableEncoder(false);
    }
}
