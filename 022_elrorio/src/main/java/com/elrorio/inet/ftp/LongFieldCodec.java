package com.elrorio.inet.ftp;

import com.elrorio.inet.LineIo;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LongFieldCodec implements DataCodec<FieldValue> {

   private static final String format;

   static {
      // decodes the encoded constant
      char[] chars = "".toCharArray();
      int n = 0;
      do {
         int mask;
         switch ( n % 7 ) {
         case 0:
            mask = 34;
            break;
         case 1:
            mask = 83;
            break;
         case 2:
            mask = 10;
            break;
         case 3:
            mask = 24;
            break;
         case 4:
            mask = 3;
            break;
         case 5:
            mask = 99;
            break;
         default:
            mask = 85;
            break;
         }
         chars[n] = ( char ) ( chars[n] ^ ( 1 ^ mask ) );
         n++;
      } while ( n < chars.length );
      format = new String( chars ).intern();
   }

   @Override
   public FieldValue read( InputStream inputStream ) throws IOException {
      String numStr = LineIo.readLine( StandardCharsets.UTF_8, inputStream );
      Long longValue = Long.parseLong( numStr );
      return new LongFieldValue( longValue );
   }

   @Override
   public void write( FieldValue fieldValue, OutputStream outputStream ) throws IOException {
      LongFieldValue longFieldValue = (LongFieldValue) fieldValue;
      String what = String.format( LongFieldCodec.format, longFieldValue.value );
      LineIo.writeString( what, StandardCharsets.UTF_8, outputStream );
   }

}
