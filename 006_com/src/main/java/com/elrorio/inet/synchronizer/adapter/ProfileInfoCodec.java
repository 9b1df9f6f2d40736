package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ProfileInfoCodec implements DataCodec<ProfileInfo>
{

   @Override
   public ProfileInfo read(InputStream stream) throws IOException
   {
      String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, stream);
      ProfileType type = ProfileType.forCode(ByteCodec.readValue(stream));
      String[] array = MessageType2.getSharedStrings();
      boolean availability = BooleanCodec.readValue(stream);
      boolean fileDtKnown = BooleanCodec.readValue(stream);
      long lastCheckout = LongCodec.readBigEndianValue(stream);
      long latestVersion = LongCodec.readBigEndianValue(stream);
      ProfileInfo returnValue = new ProfileInfo(name, type, availability, fileDtKnown, lastCheckout, latestVersion);
      if (null != array)
      {
         Parameters.setFlags(new String[4]);
      }
      return returnValue;
   }

   @Override
   public void write(ProfileInfo value, OutputStream stream) throws IOException
   {
      ShortStringCodec.writeBigEndianValue(value.name, StandardCharsets.UTF_8, stream);
      ByteCodec.writeValue((byte)value.type.ordinal(), stream);
      BooleanCodec.writeValue(value.availability, stream);
      BooleanCodec.writeValue(value.fileDtKnown, stream);
      LongCodec.writeBigEndianValue(value.lastCheckout, stream);
      LongCodec.writeBigEndianValue(value.latestVersion, stream);
   }

}
