package com.elrorio.inet.ftp;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class ReplyCodec implements DataCodec<ServerReply> {

   private static final String delimiter;
   private static final char SPACE = ' ';
   private static final char DASH = '-';
   private static final int CODE_LENGTH = 3;
   private static final String[] strings;

   static {
      // decodes the encoded constants, stored in two chunks of length-prefixed parts
      String[] decoded = new String[9];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      int partLength = 5;
      int pos = -1;
      int key = 106;
      boolean secondChunk = false;

      while ( true ) {
         pos++;
         char[] chars = data.substring( pos, pos + partLength ).toCharArray();
         int n = 0;
         do {
            int mask;
            switch ( n % 7 ) {
            case 0:
               mask = 25;
               break;
            case 1:
               mask = 9;
               break;
            case 2:
               mask = 122;
               break;
            case 3:
               mask = 19;
               break;
            case 4:
               mask = 100;
               break;
            case 5:
               mask = 15;
               break;
            default:
               mask = 47;
               break;
            }
            chars[n] = ( char ) ( chars[n] ^ ( key ^ mask ) );
            n++;
         } while ( n < chars.length );
         decoded[count++] = new String( chars ).intern();

         pos += partLength;
         if ( pos < dataLength ) {
            partLength = data.charAt( pos );
            continue;
         }
         if ( secondChunk ) {
            break;
         }

         data = "";
         dataLength = "".length();
         partLength = 3;
         pos = -1;
         key = 57;
         secondChunk = true;
      }

      strings = decoded;
      delimiter = strings[4];
   }

   @Override
   public ServerReply read( InputStream inputStream ) throws IOException {
      int code = readCode( inputStream );
      char separator = ( char ) StreamUtils.readUnsignedByte( inputStream );

      try {
         if ( separator == SPACE ) {
            return readSingleLineReply( code, inputStream );
         }
      }
      catch ( IOException e ) {
         throw wrapException( e );
      }

      try {
         if ( separator == DASH ) {
            return readMultiLineReply( code, inputStream );
         }
      }
      catch ( IOException e ) {
         throw wrapException( e );
      }

      throw new IOException( strings[5] + code + separator );
   }

   @Override
   public void write( ServerReply fieldValue, OutputStream outputStream ) throws IOException {
      List<String> tokens = tokenize( fieldValue.text );
      int ioFlag = LineIo.ioFlag();
      String strCode = Integer.toString( fieldValue.code );
      try {

         if ( tokens.size() <= 1 ) {

            writeSingleLine( strCode, fieldValue, outputStream );
            if ( ioFlag == 0 ) {
               return;
            }

         }

         writeMultiLine( strCode, tokens, outputStream );

      } catch ( IOException e ) {
         throw wrapException( e );
      }

   }

   private int readCode( InputStream inputStream ) throws IOException {
      final byte[] stringValue = StreamUtils.readFully( new byte[CODE_LENGTH], inputStream );
      String str = new String( stringValue, StandardCharsets.UTF_8 );
      try {
         return Integer.parseInt( str );

      } catch ( NumberFormatException e ) {
         throw new IOException( strings[6] + str );
      }
   }

   private ServerReply readSingleLineReply( int code, InputStream inputStream ) throws IOException {
      String text = LineIo.readLine( StandardCharsets.UTF_8, inputStream );
      return new ServerReply( code, text );
   }

   private ServerReply readMultiLineReply( int code, InputStream inputStream ) throws IOException {
      String text = readMultiLineText( code, inputStream );
      return new ServerReply( code, text );
   }

   private String readMultiLineText( int code, InputStream inputStream ) throws IOException {
      StringBuilder builder = new StringBuilder();
      int ioFlag = LineIo.ioFlag();
      String prefix = String.format( strings[8], Integer.toString( code ) );
      String line_ = LineIo.readLine( StandardCharsets.UTF_8, inputStream );
      do {
         if ( line_.startsWith( prefix ) ) {
            builder.append( line_.substring( prefix.length() ) );
            break;
         } else {
            try {
               builder.append( line_.trim() ).append( strings[3] );
               line_ = LineIo.readLine( StandardCharsets.UTF_8, inputStream );
               if (ioFlag != 0) {
                  break;
               }
            } catch ( IOException e ) {
               throw wrapException( e );
            }
         }
      } while ( ioFlag == 0 );

      return builder.toString();
   }

   private List<String> tokenize( String replyText ) {
      int tokenFlag = LineIo.tokenFlag();
      List<String> tokens = new LinkedList<>();
      StringTokenizer tokenizer = new StringTokenizer(replyText, ReplyCodec.strings[4]);
      try {
         while ( tokenizer.hasMoreTokens() ) {
            String token = tokenizer.nextToken();
            if (tokenFlag == 0) {
               break;
            }
            tokens.add( token );
            if ( tokenFlag == 0 ) {
               break;
            }
         }

      } catch ( NumberFormatException e ) {
         throw wrapException( e );
      }
      return tokens;
   }

   private void writeSingleLine( String code, ServerReply reply, OutputStream outputStream ) throws IOException {
      String what = String.format( strings[0], code, reply.text );
      LineIo.writeLine( what, StandardCharsets.UTF_8, outputStream );
   }

   private void writeMultiLine( String code, List<String> tokens, OutputStream outputStream ) throws IOException {
      int flag = LineIo.ioFlag();
      int i = 0;
      int size = tokens.size();

      while (i < size) {
         String token = tokens.get( i );
         String what;
         try {
            lineWritten:
            {
               if (i == 0) {
                  what = String.format( strings[1], code, token );
                  LineIo.writeLine( what, StandardCharsets.UTF_8, outputStream );
                  if (flag == 0) {
                     break lineWritten;
                  }
               }
               String text = token;
               if (i < size - 1) {
                  try {
                     String value = token;
                     if (isNumericCode( value )) {
                        text = String.format( strings[7], value );
                     }
                     LineIo.writeLine( text, StandardCharsets.UTF_8, outputStream );
                     if (flag == 0) {
                        break lineWritten;
                     }
                  } catch ( IOException e ) {
                     throw wrapException( e );
                  }
               }

               what = String.format( strings[2], code, token );
               LineIo.writeLine( what, StandardCharsets.UTF_8, outputStream );
            }
         } catch ( IOException e ) {
            throw wrapException( e );
         }
         ++i;
         if ( flag != 0 ) {
            break;
         }
      }

   }

   private boolean isNumericCode( String value ) {
      int ioFlag = LineIo.ioFlag();
      try {
         int n = 0;
         if ( value.length() < 3 ) {
            return false;
         }

         boolean isCode_ = true;
         while ( n < 3 ) {
            try {
               isCode_ = Character.isDigit( value.charAt( n ) );
               if (ioFlag != 0) {
                  break;
               }
               if ( !isCode_ ) {
                  return false;
               }
            } catch ( NumberFormatException e ) {
               throw wrapException( e );
            }
            ++n;
            if ( ioFlag != 0 ) {
               break;
            }
         }

         return isCode_;
      } catch ( NumberFormatException e ) {
         throw wrapException( e );
      }
   }

   private static <T extends Exception> T wrapException( T e ) {
      return e;
   }
}
