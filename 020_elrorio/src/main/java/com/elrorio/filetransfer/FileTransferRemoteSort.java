package com.elrorio.filetransfer;

import com.elrorio.util.FtpEventListener;
import com.elrorio.util.PublicApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

@PublicApi
public class FileTransferRemoteSort {
    private Enumeration data;
    private boolean ascendent = true;
    private FileTransferRemoteSort$FileTransferRemoteComparator comparator;

    public FileTransferRemoteSort(Enumeration data, FileTransferRemoteSort$FileTransferRemoteComparator comparator) {
        this.data = data;
        this.comparator = comparator;
    }

    public FileTransferRemoteSort$FileTransferRemoteComparator getComparator() {
        return comparator;
    }

    public void setComparator(FileTransferRemoteSort$FileTransferRemoteComparator fileTransferRemoteComparator) {
        this.comparator = fileTransferRemoteComparator;
    }

    public void setAscendent(boolean ascendent) {
        this.ascendent = ascendent;
        this.comparator.setAscendent(ascendent);
    }

    public boolean isAscendent() {
        return ascendent;
    }

    public void setData(Enumeration data) {
        this.data = data;
    }

    public Enumeration getData() {
        return data;
    }

    public Enumeration sort() {
        boolean dirsFirst = true; //dirs first for ascendent
        List files = asArrayList(data);
        FtpEventListener[] ftpEventListenerArray = FileTransferEvent.eventListeners();
        List<FileTransferRemoteFile> dirs = getDataByType(files,dirsFirst,false);
        List<FileTransferRemoteFile> links = getDataByType(files,false,dirsFirst);
        List<FileTransferRemoteFile> regurarFiles = getDataByType(files,false,false);

        Collections.sort(dirs, this.comparator);
        Collections.sort(links, this.comparator);
        Collections.sort(regurarFiles, this.comparator);

        List sorted = new ArrayList();
        boolean b = ascendent;
        if(ftpEventListenerArray != null){
            if(b){
                //dirs first
                sorted.addAll(dirs); 
                //links second
                sorted.addAll(links);
                //regular files third
                sorted.addAll(regurarFiles);
                if(ftpEventListenerArray == null){//files/links/dirs in that order

                    sorted.addAll(regurarFiles);
                    sorted.addAll(links);
                    sorted.addAll(dirs);
                }
            }
            else {
                sorted.addAll(regurarFiles);
                sorted.addAll(links);
                sorted.addAll(dirs);
            }
        }
        data = Collections.enumeration(sorted);
        return data;
    }

    private List asArrayList(Enumeration data){

        FtpEventListener[] ftpEventListenerArray = FileTransferEvent.eventListeners();
        List fileList = new ArrayList();
        while(data.hasMoreElements()){
            if(ftpEventListenerArray == null){
                return fileList;
            }
            fileList.add(data.nextElement());
            if(ftpEventListenerArray != null){
                continue;
            }
            break;
        }
        return fileList;
    }

    private List<FileTransferRemoteFile> getDataByType(List listToFilter, boolean directories, boolean links){
        //get data to auxiliar list
        Iterator iter = listToFilter.iterator();
        FtpEventListener[] ftpEventListenerArray = FileTransferEvent.eventListeners();
        List<FileTransferRemoteFile> filtered = new ArrayList<FileTransferRemoteFile>();
        while (iter.hasNext()) {
            FileTransferRemoteFile file = (FileTransferRemoteFile) iter.next();
            boolean b = file.isDirectory();
            filter: {
                if(ftpEventListenerArray != null){
                    if(b){
                        b = directories;
                        if(b){
                            filtered.add(file);
                            break filter;
                        }
                    }
                    b = file.isLink();
                    if(b){
                        b = links;
                        if(b){
                            filtered.add(file);
                            break filter;
                        }
                    }
                    b = file.isDirectory();
                    if(b){
                        break filter;
                    }
                    b = file.isLink();
                    if(b){
                        break filter;
                    }
                    b = directories;
                    if(b){
                        break filter;
                    }
                    b = links;
                    if(!b){
                        filtered.add(file);
                    }
                }
            }
            if(ftpEventListenerArray == null){
                break;
            }
        }
        return filtered;
    }

}
