package com.pelvonia.imime;

class EncoderFactory_Q extends EncoderFactory
{
  // registers this factory when an instance is created
  private boolean _bRegist = regist("q", this);

  public EncoderFactory_Q()
  {
  }

  /**
   * Passes true; the "quoted-printable" factory passes false to this class.
   */
  protected Encoder createInstance()
  {
    return new QuotedPrintableEncoder(true);
  }
}
