package com.elrorio.ftpapplet;

import java.awt.Color;

public class ColorParser {


  static public Color parseColor(String s)
  {
    Color res = null;

    try
    {
      int r = Integer.parseInt(s.substring(0, 2), 16);
      int g = Integer.parseInt(s.substring(2, 4), 16);
      int b = Integer.parseInt(s.substring(4, 6), 16);
      res = new Color(r, g, b);
    }
    catch(Exception exception)
    {
    }

    return res;
  }

  private ColorParser() {
    super();
  }
}
