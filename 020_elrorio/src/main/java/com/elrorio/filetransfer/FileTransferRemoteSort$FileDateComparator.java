package com.elrorio.filetransfer;

import com.elrorio.util.FtpEventListener;
import com.elrorio.util.PublicApi;

import java.util.Date;

@PublicApi
public class FileTransferRemoteSort$FileDateComparator extends FileTransferRemoteSort$FileTransferRemoteComparator {
   public int compare(Object o1, Object o2) {
      int ret = 0;
      FtpEventListener[] ftpEventListenerArray = FileTransferEvent.eventListeners();
      FileTransferRemoteFile file1 = (FileTransferRemoteFile)o1;
      FileTransferRemoteFile file2 = (FileTransferRemoteFile)o2;
      Date date1 = file1.getFileDate();
      Date date2 = file2.getFileDate();
      if(ftpEventListenerArray != null) {
         if(date1 != null && date2 != null) {
            ret = date1.compareTo(date2);
         }
      } else {
         ret = date1.compareTo(date2);
      }

      int result = this.isAscendent ? 1 : 0;
      if(ftpEventListenerArray != null) {
         if(result == 0) {
            ret = -ret;
         }

         result = ret;
      }

      return result;
   }
}
