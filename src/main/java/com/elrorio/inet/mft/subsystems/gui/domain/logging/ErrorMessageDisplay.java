package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ErrorMessageDisplay
{
  private static final String[] STRINGS;

  // Strings are stored XOR-encoded and decoded once when the class is loaded.
  static
  {
    String[] encoded = { "", "", "" };
    STRINGS = new String[ encoded.length ];
    for ( int n = 0; n < encoded.length; n++ )
    {
      STRINGS[ n ] = decode( encoded[ n ] );
    }
  }

  private final Component parent;
  private final Localizer bundle;

  public ErrorMessageDisplay( Component parent )
  {
    this.parent = parent;
    this.bundle = new Localizer( STRINGS[ 0 ] );
  }

  public void showError( ErrorDismissListener dismissListener )
  {
    JOptionPane.showMessageDialog( parent,
        bundle.getString( STRINGS[ 2 ] ),
        bundle.getString( STRINGS[ 1 ] ),
        JOptionPane.ERROR_MESSAGE );

    dismissListener.onErrorDismissed();
  }

  private static String decode( String encoded )
  {
    char[] chars = encoded.toCharArray();
    for ( int n = 0; n < chars.length; n++ )
    {
      int key;
      switch ( n % 5 )
      {
        case 0:
          key = 116;
          break;
        case 1:
          key = 101;
          break;
        case 2:
          key = 94;
          break;
        case 3:
          key = 49;
          break;
        default:
          key = 99;
          break;
      }
      chars[ n ] = ( char )( chars[ n ] ^ key );
    }
    return new String( chars ).intern();
  }
}
