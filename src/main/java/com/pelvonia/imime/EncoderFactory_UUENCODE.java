package com.pelvonia.imime;

class EncoderFactory_UUENCODE extends EncoderFactory
{
  // registers this factory when an instance is created
  private boolean _bRegist = regist("uuencode", this);

  public EncoderFactory_UUENCODE()
  {
  }

  /**
   * Every call returns a new encoder; none is kept or reused.
   */
  protected Encoder createInstance()
  {
    return new UUEncodeEncoder();
  }
}
