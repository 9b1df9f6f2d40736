package com.pelvonia.imime;

class EncoderFactory_8BIT extends EncoderFactory
{
  // registers this factory when an instance is created
  private boolean _bRegist = regist("8bit", this);

  public EncoderFactory_8BIT()
  {
  }

  /**
   * Every call returns a new encoder; none is kept or reused.
   */
  protected Encoder createInstance()
  {
    return new EightBitEncoder();
  }
}
