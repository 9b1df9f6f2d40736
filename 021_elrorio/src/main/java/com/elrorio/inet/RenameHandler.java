package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.AccountFileSystem;
import com.elrorio.inet.vfs.FileChangeEvent;
import com.elrorio.inet.vfs.FileTargetEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.PermissionException;

public class RenameHandler extends AbstractSerializerModule implements KeyValueVisitor{


   public RenameHandler(){
   }
   private static final MessageCodec3[] codecs=new MessageCodec3[2];
   


   
   public void handle(final RequestEvent event){
      Session session=event.getRequest();
      session.bind(KeyValueRequest.class,this);
      registerAll(session,codecs);
   }

   public void handle(final KeyValueRequest event){
      Session session=event.getSession();

      try{
         
         AccountFileSystem dvfs=getVirtualFileSystem(session);
         VirtualFile oldFile=dvfs.getFile(event.getSourcePath());
         VirtualFile newFile=dvfs.getFile(event.getTargetPath());
         
         checkRename(session,oldFile,newFile);
         oldFile.rename(newFile);
         
         replyOk(session,event.getRequestId());
         
         new FileChangeEvent(session,getAccount(session),oldFile,newFile,true).publish();
         
      }catch (Throwable ex){
         replyError(session,event.getRequestId(),ex);
      }finally{
         event.setHandled();
      }
   }

   protected void checkRename(final Session session,final VirtualFile oldFile,final VirtualFile newFile) throws PermissionException{
      new FileTargetEvent(session,getAccount(session),oldFile,newFile).fire();

   }

   protected void replyOk(final Session session, final long transId){
      new IndexedEvent(session,transId,0).send();
   }

   protected void replyError(final Session session,final long transId,final Throwable ex){
      if (ex instanceof SecurityException){
         new IndexedEvent(session,transId,3).send();
         return;
      }
      new IndexedEvent(session,transId,4).send();
   }
   
   static{
      codecs[0]=new KeyValueRequestCodec();
      codecs[1]=new LongIntCodec();
   }
}
