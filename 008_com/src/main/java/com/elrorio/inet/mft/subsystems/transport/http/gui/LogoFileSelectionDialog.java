package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.filechooser.swing.ExtensionFilter;
import com.elrorio.util.gui.filechooser.swing.PreviewFileSelectionDialog;

import java.awt.Component;

import javax.swing.JFileChooser;

public class LogoFileSelectionDialog extends PreviewFileSelectionDialog {

    private final Resources resources = new Resources(strings[0]);
    private static final String[] strings = {
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars("")),
    decodeStrings(toXorChars(""))};

    public LogoFileSelectionDialog(Component parent) {
        super(parent);

    }

    @Override
    protected void setupI18n(JFileChooser fileChooser) {
        fileChooser.setDialogTitle(resources.getString(strings[2]));
        fileChooser.setApproveButtonText(resources.getString(strings[4]));
        fileChooser.setApproveButtonMnemonic(resources.getChar(strings[5]));

        fileChooser.addChoosableFileFilter(new ExtensionFilter(
                resources.getString(strings[1]), resources.getStringArray(strings[3])));
    }

    private static char[] toXorChars( java.lang.String s ) {
  char[] chars = s.toCharArray();
  if ( chars.length < 2 ) chars[0] ^=0x19;
  return chars;
 }

 private static java.lang.String decodeStrings( char[] chars ) {
  int i = 0, l = chars.length;
  while( i < l ) {for ( int k = 0; k < 5 && i < l; i++, k++ ) {
   int temp = 25;
   switch ( k ) {
    case 0: temp = 36; break;
    case 1: temp = 85; break;
    case 2: temp = 118; break;
    case 3: temp = 21; break;
    default: temp = 25;
   }
   chars[i] ^= temp;
  }
  }
  return new String(chars).intern();
 }

}
