package com.elrorio.inet.ftp;

import com.elrorio.inet.LineIo;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class PathFieldCodec implements DataCodec<FieldValue> {

   private static final String format;

   static {
      // decodes the encoded constant
      char[] chars = "".toCharArray();
      int n = 0;
      do {
         int mask;
         switch ( n % 7 ) {
         case 0:
            mask = 54;
            break;
         case 1:
            mask = 106;
            break;
         case 2:
            mask = 65;
            break;
         case 3:
            mask = 92;
            break;
         case 4:
            mask = 30;
            break;
         case 5:
            mask = 72;
            break;
         default:
            mask = 10;
            break;
         }
         chars[n] = ( char ) ( chars[n] ^ ( 103 ^ mask ) );
         n++;
      } while ( n < chars.length );
      format = new String( chars ).intern();
   }

   @Override
   public FieldValue read( InputStream inputStream ) throws IOException {
      String stringValue = LineIo.readLine( StandardCharsets.UTF_8, inputStream );
      return new PathFieldValue( stringValue );
   }

   @Override
   public void write( FieldValue fieldValue, OutputStream outputStream ) throws IOException {
      PathFieldValue pathFieldValue = (PathFieldValue) fieldValue;
      String what = String.format( PathFieldCodec.format, pathFieldValue.value );
      LineIo.writeString( what, StandardCharsets.UTF_8, outputStream );
   }

}
