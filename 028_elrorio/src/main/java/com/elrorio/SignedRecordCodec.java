/*
 * Reads and writes a Record as delimited text followed by a signature over that text. The
 * fieldNames array sets the field order, and format joins the values in that order with a trailing
 * delimiter. On write, that formatted text is what gets signed. On read, the parsed Record is
 * formatted again and checked against the last token. String values are kept as they are, other
 * values go through ValueSerializer, and parsing tries to decode each token before falling back to
 * the raw string.
 */
package com.elrorio;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.ValueSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public class SignedRecordCodec implements DataCodec<Record> {

   private static final String template = "";

   private final SignatureEncoder signer;
   private final String           delimiter;
   private final String[]         fieldNames;

   public SignedRecordCodec(String delimiter, SignatureEncoder signer, String... fieldNames) {

      Preconditions.checkNotNull((Object)delimiter);
      this.delimiter = delimiter;

      Preconditions.checkNotNull(signer);
      this.signer = signer;

      Preconditions.checkNotNull(fieldNames);
      this.fieldNames = fieldNames;

   }

   public SignedRecordCodec(SignatureEncoder signer, String... fieldNames) {

      this(EMPTY, signer, fieldNames);

   }

   @Override
   public Record read(InputStream is) throws IOException {

      String string = StreamUtils.toString(is, StandardCharsets.UTF_8);

      String[] tokens = string.split(delimiter);

      // toRecord takes only the first fieldNames.length tokens, so the input needs at least that
      // many, plus the final signature token.
      Record result = toRecord(tokens);

      // the last token holds the signature
      verify(result, tokens[tokens.length - 1]);

      return result;

   }

   @Override
   public void write(Record object, OutputStream os) throws IOException {

      String string = format(object);

      String signature = sign(string);

      os.write(
         String.format(
            template,
            string,
            delimiter,
            signature
         ).getBytes(StandardCharsets.UTF_8)
      );

   }

   private Record toRecord(String[] values) {

      Record result = new Record();

      for(int i = 0; i < fieldNames.length; i++)
         result.put(fieldNames[i], parseValue(values[i]));

      return result;

   }

   private String format(Record object) throws IOException {

      StringBuilder result = new StringBuilder();

      for(int i = 0; i < fieldNames.length; i++) {

         if(i > 0)
            result.append(delimiter);

         // The cast requires every stored value to be Serializable; a missing field yields null,
         // which is not a String and so goes to ValueSerializer.encode.
         result.append(formatValue((Serializable)object.get(fieldNames[i])));

      }

      // The trailing delimiter is part of the signed text, so when verify reformats a parsed
      // Record it must produce it again.
      result.append(delimiter);

      return result.toString();

   }

   private String formatValue(Serializable serializable) throws IOException {

      if(String.class.isInstance(serializable))
         return (String)serializable;

      return ValueSerializer.encode(serializable);

   }

   private Serializable parseValue(String string) {

      // Any exception from decode keeps the raw token as a String, so plain text survives a round
      // trip; a token that does decode comes back as the decoded object.
      try {
         return ValueSerializer.decode(string);
      }
      catch(Exception ex) {
         return string;
      }

   }

   private String sign(String string) throws IOException {

      byte[] data = string.getBytes(StandardCharsets.UTF_8);

      return signer.sign(data);

   }

   private void verify(Record record, String signature) throws IOException {

      // No stored text is kept for the check: the parsed Record is formatted again. The signature
      // therefore matches only if parsing and then formatting gives back the same bytes that were
      // signed on write.
      byte[] bytes = toBytes(record);

      signer.verify(bytes, signature);

   }

   private byte[] toBytes(Record record) throws IOException {

      String string = format(record);

      return string.getBytes(StandardCharsets.UTF_8);

   }

   private static final String EMPTY   = "";

}
