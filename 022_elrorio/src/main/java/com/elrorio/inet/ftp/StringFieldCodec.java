package com.elrorio.inet.ftp;

import com.elrorio.inet.LineIo;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringFieldCodec implements DataCodec<FieldValue> {

   private static final String format;

   static {
      // decodes the encoded constant
      char[] chars = "".toCharArray();
      int n = 0;
      do {
         int mask;
         switch ( n % 7 ) {
         case 0:
            mask = 100;
            break;
         case 1:
            mask = 82;
            break;
         case 2:
            mask = 84;
            break;
         case 3:
            mask = 12;
            break;
         case 4:
            mask = 114;
            break;
         case 5:
            mask = 16;
            break;
         default:
            mask = 98;
            break;
         }
         chars[n] = ( char ) ( chars[n] ^ ( 23 ^ mask ) );
         n++;
      } while ( n < chars.length );
      format = new String( chars ).intern();
   }

   @Override
   public FieldValue read( InputStream inputStream ) throws IOException {
      String stringValue = LineIo.readLine( StandardCharsets.UTF_8, inputStream );
      return new StringFieldValue( stringValue );
   }

   @Override
   public void write( FieldValue fieldValue, OutputStream outputStream ) throws IOException {
      StringFieldValue stringFieldValue = (StringFieldValue) fieldValue;
      String what = String.format( StringFieldCodec.format, stringFieldValue.value );
      LineIo.writeString( what, StandardCharsets.UTF_8, outputStream );
   }

}
