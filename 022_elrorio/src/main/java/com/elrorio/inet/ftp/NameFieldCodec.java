package com.elrorio.inet.ftp;

import com.elrorio.inet.LineIo;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class NameFieldCodec implements DataCodec<FieldValue> {

   private static final String format;

   static {
      // decodes the encoded constant
      char[] chars = "".toCharArray();
      int n = 0;
      do {
         int mask;
         switch ( n % 7 ) {
         case 0:
            mask = 126;
            break;
         case 1:
            mask = 15;
            break;
         case 2:
            mask = 61;
            break;
         case 3:
            mask = 16;
            break;
         case 4:
            mask = 76;
            break;
         case 5:
            mask = 26;
            break;
         default:
            mask = 52;
            break;
         }
         chars[n] = ( char ) ( chars[n] ^ ( 89 ^ mask ) );
         n++;
      } while ( n < chars.length );
      format = new String( chars ).intern();
   }

   @Override
   public FieldValue read( InputStream inputStream ) throws IOException {
      String stringValue = LineIo.readLine( StandardCharsets.UTF_8, inputStream );
      return new NameFieldValue( stringValue );
   }

   @Override
   public void write( FieldValue fieldValue, OutputStream outputStream ) throws IOException {
      NameFieldValue nameFieldValue = (NameFieldValue) fieldValue;
      String what = String.format( NameFieldCodec.format, nameFieldValue.value );
      LineIo.writeString( what, StandardCharsets.UTF_8, outputStream );
   }

}
