package com.elrorio.filetransfer;

import com.elrorio.util.FtpEventListener;
import com.elrorio.util.PublicApi;

@PublicApi
public class FileTransferRemoteSort$FileSizeComparator extends FileTransferRemoteSort$FileTransferRemoteComparator {
   public int compare(Object o1, Object o2) {
      int ret = 0;
      FtpEventListener[] ftpEventListenerArray = FileTransferEvent.eventListeners();
      FileTransferRemoteFile file1 = (FileTransferRemoteFile)o1;
      FileTransferRemoteFile file2 = (FileTransferRemoteFile)o2;
      Long long1 = new Long(file1.getFilesize());
      Long long2 = new Long(file2.getFilesize());
      if(ftpEventListenerArray != null) {
         if(long1 != null && long2 != null) {
            ret = long1.compareTo(long2);
         }
      } else {
         ret = long1.compareTo(long2);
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
