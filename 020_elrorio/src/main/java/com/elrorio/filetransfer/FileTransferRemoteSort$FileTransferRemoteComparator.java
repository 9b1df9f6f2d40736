package com.elrorio.filetransfer;

import com.elrorio.util.FtpEventListener;
import com.elrorio.util.PublicApi;

import java.util.Comparator;

@PublicApi
public abstract class FileTransferRemoteSort$FileTransferRemoteComparator implements Comparator {
   protected boolean isAscendent = true;

   public void setAscendent(boolean ascendent) {
      this.isAscendent = ascendent;
   }

   public boolean getAscendent() {
      return this.isAscendent;
   }

   public abstract int compare(Object o1, Object o2);

   public boolean equals(Object o) {
      FtpEventListener[] ftpEventListenerArray = FileTransferEvent.eventListeners();
      Object x = this;
      if(ftpEventListenerArray != null) {
         if(x == o) {
            return true;
         }

         x = o;
      }

      if(x != null) {
         x = this.getClass();
         if(ftpEventListenerArray != null) {
            if(x != o.getClass()) {
               return false;
            }

            x = o;
         }

         FileTransferRemoteSort$FileTransferRemoteComparator other = (FileTransferRemoteSort$FileTransferRemoteComparator)x;
         boolean result = this.isAscendent;
         if(ftpEventListenerArray != null) {
            result = result == other.isAscendent;
         }

         return result;
      }

      return false;
   }

   public int hashCode() {
      FtpEventListener[] ftpEventListenerArray = FileTransferEvent.eventListeners();
      int ret = this.isAscendent?1:0;
      if(ftpEventListenerArray != null) {
         ret = ret != 0?1:0;
      }

      return ret;
   }
}
