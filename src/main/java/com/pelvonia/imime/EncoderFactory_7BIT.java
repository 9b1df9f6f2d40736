package com.pelvonia.imime;

class EncoderFactory_7BIT extends EncoderFactory
{
  // registers this factory when an instance is created
  private boolean _bRegist = regist("7bit", this);

  public EncoderFactory_7BIT()
  {
  }

  /**
   * Every call returns a new encoder; none is kept or reused.
   */
  protected Encoder createInstance()
  {
    return new SevenBitEncoder();
  }
}
