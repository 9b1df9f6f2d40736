package com.elrorio.inet.mft.subsystems.triggers.gui.expression;

import com.elrorio.util.ExceptionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.awt.Dimension;

public class CompilationErrorDialog extends DetailedErrorDialog {
      private static final String[] strings = new String[]{
		      /* 0*/ decodeText(toCharBuffer("")),
			  /* 1*/ decodeText(toCharBuffer("")),
			  /* 2*/ decodeText(toCharBuffer("")),
			  /* 3*/ decodeText(toCharBuffer("")),
			  /* 4*/ decodeText(toCharBuffer("")),
			  /* 5*/ decodeText(toCharBuffer("")),
			  /* 6*/ decodeText(toCharBuffer("")),
		      };
      private static final Dimension SIZE = new Dimension(450, 450);

      public CompilationErrorDialog(Component parent) {
            super(parent, new Resources(strings[0]));
      }

      public void setError(Throwable throwable) {
            setMessage(throwable.getMessage() != null ? throwable.getMessage() : resources.getString(strings[6]));
            setDetails(ExceptionTools.stackTrace(throwable));
      }

      protected void init() {
            super.init();
            dialog.setSize(SIZE);
      }

      protected String getTitle() {
            return resources.getString(strings[3]);
      }

      protected String getCloseButtonText() {
            return resources.getString(strings[1]);
      }

      protected char getCloseButtonMnemonic() {
            return resources.getChar(strings[2]);
      }

      protected String getHideDetailsText() {
            return resources.getString(strings[4]);
      }

      protected String getShowDetailsText() {
            return resources.getString(strings[5]);
      }

      private static char[] toCharBuffer(String s) {
            char[] a = s.toCharArray();
            if (a.length < 2) {
                  a[0] ^= (char)24;
            }
            return a;
      }

      private static String decodeText(char[] a) {
            for (int i = 0; i < a.length; i++) {
                  int key;
                  switch (i % 5) {
                        case 0:
                              key = 66;
                              break;
                        case 1:
                              key = 91;
                              break;
                        case 2:
                              key = 56;
                              break;
                        case 3:
                              key = 100;
                              break;
                        default:
                              key = 24;
                              break;
                  }
                  a[i] ^= key;
            }
            return new String(a).intern();
      }

}
