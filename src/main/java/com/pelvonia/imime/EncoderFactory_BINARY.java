package com.pelvonia.imime;

class EncoderFactory_BINARY extends EncoderFactory
{
  // registers this factory when an instance is created
  private boolean _bRegist = regist("binary", this);

  public EncoderFactory_BINARY()
  {
  }

  /**
   * Every call returns a new encoder; none is kept or reused.
   */
  protected Encoder createInstance()
  {
    return new BinaryEncoder();
  }
}
