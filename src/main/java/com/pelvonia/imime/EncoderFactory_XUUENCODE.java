package com.pelvonia.imime;

class EncoderFactory_XUUENCODE extends EncoderFactory
{
  // registers this factory when an instance is created
  private boolean _bRegist = regist("xuuencode", this);

  public EncoderFactory_XUUENCODE()
  {
  }

  /**
   * Same encoder class as "uuencode"; only the registered name differs.
   */
  protected Encoder createInstance()
  {
    return new UUEncodeEncoder();
  }
}
