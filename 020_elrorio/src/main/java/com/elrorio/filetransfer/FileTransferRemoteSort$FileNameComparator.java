package com.elrorio.filetransfer;

import com.elrorio.util.FtpEventListener;
import com.elrorio.util.PublicApi;

@PublicApi
public class FileTransferRemoteSort$FileNameComparator extends FileTransferRemoteSort$FileTransferRemoteComparator {
   public int compare(Object o1, Object o2) {
      FileTransferRemoteFile file1 = (FileTransferRemoteFile)o1;
      FileTransferRemoteFile file2 = (FileTransferRemoteFile)o2;
      int ret = 0;
      FtpEventListener[] ftpEventListenerArray = FileTransferEvent.eventListeners();
      String name1 = file1.getFilename();
      String name2 = file2.getFilename();
      if(ftpEventListenerArray != null) {
         if(name1 != null && name2 != null) {
            ret = name1.compareToIgnoreCase(name2);
         }
      } else {
         ret = name1.compareToIgnoreCase(name2);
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
