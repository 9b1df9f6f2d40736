package com.elrorio.inet;

public class OpenFlagsCodec {
   
   public static OpenFlags toOpenFlags(int bits) {
      return new OpenFlags(
            OpenFlagBit.SSH_FXF_READ.isSet(bits),
            OpenFlagBit.SSH_FXF_WRITE.isSet(bits),
            OpenFlagBit.SSH_FXF_APPEND.isSet(bits),
            OpenFlagBit.SSH_FXF_CREAT.isSet(bits),
            OpenFlagBit.SSH_FXF_TRUNC.isSet(bits),
            OpenFlagBit.SSH_FXF_EXCL.isSet(bits),
            OpenFlagBit.SSH_FXF_TEXT.isSet(bits)
      );
   }
   
   public static int fromOpenFlags(OpenFlags flags) {
      int result = 0;

      result = OpenFlagBit.SSH_FXF_READ.set(flags.read, result);
      result = OpenFlagBit.SSH_FXF_WRITE.set(flags.write, result);
      result = OpenFlagBit.SSH_FXF_APPEND.set(flags.append, result);
      result = OpenFlagBit.SSH_FXF_CREAT.set(flags.create, result);
      result = OpenFlagBit.SSH_FXF_TRUNC.set(flags.truncate, result);
      result = OpenFlagBit.SSH_FXF_EXCL.set(flags.exclusive, result);
      result = OpenFlagBit.SSH_FXF_TEXT.set(flags.text, result);
      
      return result;
   }
 
   private OpenFlagsCodec() {
   }
}
