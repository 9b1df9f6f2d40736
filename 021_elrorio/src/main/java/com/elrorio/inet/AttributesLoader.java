package com.elrorio.inet;

import com.elrorio.inet.attrs.FileType;
import com.elrorio.inet.packet.Packet;

import java.util.Date;

public class AttributesLoader extends AttributesQuery{


   @Override
   protected Packet createRequest(){
      OptionFlags flags=new OptionFlags();
      flags.setSizeOption();
      flags.setPermissionsOption();
      flags.setOption32();

      return followLinks ? new AlternateFlaggedMessage(path,flags) : new FlaggedMessage(path,flags);
   }

   @Override
   protected boolean isResponse(Packet cmd){
      return cmd.getClass().equals(AttrsResponse.class);
   }

   @Override
   protected void readResponse(Packet message){
      AttrsResponse fileUtilsCmd=(AttrsResponse)message;
      FileAttributes attrs=(FileAttributes)fileUtilsCmd.getAttrs();
      directory=new Boolean((attrs.getType()==FileType.DIRECTORY));

      if (attrs.getFlags().hasSize())
         size=new Long(attrs.getSize());

      if (attrs.getFlags().hasPermissions()){
         int cow=attrs.getPermissions().getOwner().getValue();
         int team=attrs.getPermissions().getGroup().getValue();
         int godlike=attrs.getPermissions().getOther().getValue();

         permissions=new Integer(cow*100+team*10+godlike);
      }

      if (attrs.getFlags().hasModifiedTime()){
         long time=attrs.getModifiedTime();
         modifiedTime=new Date(time*1000);
      }
   }
}
