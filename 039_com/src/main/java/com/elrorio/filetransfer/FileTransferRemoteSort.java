package com.elrorio.filetransfer;

import com.elrorio.util.SourceMarker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

@SourceMarker
public class FileTransferRemoteSort 
{
    private Enumeration data;
    private boolean ascendent = true;
    private FileTransferRemoteComparator comparator;

    
    public FileTransferRemoteSort(Enumeration data, FileTransferRemoteComparator comparator)
    {
    	this.data = data;
    	this.comparator = comparator;
    }
    
    public FileTransferRemoteComparator getComparator()
    {
    	return comparator;
    }
    
    public void setComparator(FileTransferRemoteComparator comparator)
    {
    	this.comparator = comparator;
    }
    
    public void setAscendent(boolean ascendent)
    {
    	this.ascendent = ascendent; 
    	comparator.setAscendent(ascendent);
    }
    
    public boolean isAscendent()
    {
    	return ascendent; 
    }
        
    
    public void setData(Enumeration data)
    {
    	this.data = data;
    }
    
    public Enumeration getData()
    {
    	return data;
    }
    
    public Enumeration sort()
    {
		/* Prepare data */
    	List tmpList = asArrayList(data);
		
		List folderList = getDataByType(tmpList, true, false); 
		List linkList = getDataByType(tmpList, false, true);
		List fileList = getDataByType(tmpList, false, false);
		
		// default sort
		Collections.sort(folderList, comparator);
		Collections.sort(linkList, comparator);
		Collections.sort(fileList, comparator);
		
		List dataList = new ArrayList();
		if (ascendent)
	    {
			dataList.addAll(folderList);
			dataList.addAll(linkList);
			dataList.addAll(fileList);
	    }
	    else
	    {
			dataList.addAll(fileList);
			dataList.addAll(linkList);
			dataList.addAll(folderList);		    
	    }

		data = Collections.enumeration(dataList);
		return data;
    }
    
    private List asArrayList(Enumeration data)
    {
    	List tmpList = new ArrayList();
		while (data.hasMoreElements())
		{
			tmpList.add(data.nextElement());
		}
		return tmpList;
    }

    private List getDataByType(List tmpList, boolean isFolder, boolean isLink)
    {
    	Iterator dataIterator = tmpList.iterator();
		List tmp = new ArrayList();
		while (dataIterator.hasNext()) 
		{
			FileTransferRemoteFile file = (FileTransferRemoteFile) dataIterator.next();
			/* folders only */
			if (file.isDirectory() && isFolder)
			{
				tmp.add(file);
			}
			/* links only */
			else if (file.isLink() && isLink)
			{
				tmp.add(file);
			}	
			/* files only */
			else if (!file.isDirectory() && !file.isLink() && !isFolder && !isLink)
			{
				tmp.add(file);				
			}
		}    	
		return tmp;
    }

    @SourceMarker
	public static abstract class FileTransferRemoteComparator implements Comparator
    {
    	protected boolean isAscendent = true;
    	public void setAscendent(boolean isAscendent)
    	{
    		this.isAscendent = isAscendent;
    	}    	

    	public boolean getAscendent(){
    		return this.isAscendent;
    	}    	
    	
    	public abstract int compare(Object o1, Object o2);
    	public boolean equals(Object o){
    		if(this == o) return true;
    		if(o == null || getClass() != o.getClass()) return false;

    		FileTransferRemoteComparator that = (FileTransferRemoteComparator) o;
    		return isAscendent == that.isAscendent;
    	}

    	public int hashCode(){
    		return isAscendent ? 1 : 0;
    	}
    }
    @SourceMarker
    public static class FileDateComparator extends FileTransferRemoteComparator
    {
    	public int compare(Object o1, Object o2)
		{
			int res = 0;	    			
			FileTransferRemoteFile file1 = (FileTransferRemoteFile)o1;
			FileTransferRemoteFile file2 = (FileTransferRemoteFile)o2;
			Date date1 = file1.getFileDate();
			Date date2 = file2.getFileDate();
			if (date1 != null && date2 != null)
			{
				res = date1.compareTo(date2);
			}
			if (!isAscendent)
			{
				res = -res;
			}
			return res;
		}
    }
    @SourceMarker
    public static class FileNameComparator extends FileTransferRemoteComparator
    {
		public int compare(Object o1, Object o2)
		{
			int res = 0;	    			
			FileTransferRemoteFile file1 = (FileTransferRemoteFile)o1;
			FileTransferRemoteFile file2 = (FileTransferRemoteFile)o2;
			String name1 = file1.getFilename();
			String name2 = file2.getFilename();
			if (name1 != null && name2 != null)
			{
				res = name1.compareToIgnoreCase(name2);
			}
			if (!isAscendent)
			{   
				res = -res;
			}
			return res;
		}    	
    }
    
	@SourceMarker
    public static class FileSizeComparator extends FileTransferRemoteComparator
    {
		public int compare(Object o1, Object o2)
		{
			int res = 0;	    			
			FileTransferRemoteFile file1 = (FileTransferRemoteFile)o1;
			FileTransferRemoteFile file2 = (FileTransferRemoteFile)o2;
			Long size1 = new Long(file1.getFilesize());
			Long size2 = new Long(file2.getFilesize());
			
			if (size1 != null && size2 != null)
			{
				res = size1.compareTo(size2);
			}
			if (!isAscendent)
			{
				res = -res;
			}		
			return res;
		}    	
    }	
}
