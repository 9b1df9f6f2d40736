package com.elrorio.filetransfer;

import com.elrorio.util.ApplicationMarker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

@ApplicationMarker
public class FileTransferRemoteSort{

	private Enumeration data;
	private FileTransferRemoteComparator comparator;
	private boolean ascendent = true;


	/**
	 * To sort a set of FileTransferRemoteFile
	 * @param data
	 * @param comparator
	 */
	public FileTransferRemoteSort(Enumeration data, FileTransferRemoteComparator comparator){
		this.data = data;
		this.comparator = comparator;
	}

	/**
	 * Get FileTransferRemoteComparator
	 * @return FileTransferRemoteComparator
	 */
	public FileTransferRemoteComparator getComparator() {
		return comparator;
	}

	/**
	 * Set FileTransferRemoteComparator
	 * @param comparator
	 */
	public void setComparator(FileTransferRemoteComparator comparator) {
		this.comparator = comparator;
	}


	/**
	 * Sort in ascendent mode
	 * @param ascendent
	 */
	public void setAscendent(boolean ascendent) {
		this.ascendent = ascendent;
		this.comparator.setAscendent(ascendent);
	}

	/**
	 * Is in ascendent mode
	 * @return
	 */
	public boolean isAscendent() {
		return this.ascendent;
	}

	public void setData(Enumeration data) {
		this.data = data;
	}

	public Enumeration getData() {
		return this.data;
	}

	
	/**
	 * Use the comparator to sort data
	 * @return Enumeration
	 */
	public Enumeration sort() {
  		// Sort by DIR and Non DIR 
  		List sortedList = asArrayList(data);		
		List lstDir = getDataByType(sortedList, true, false);
		List lstLink = getDataByType(sortedList, false, true);
		List lstNonDir = getDataByType(sortedList, false, false);

		Collections.sort(lstDir, comparator);
		Collections.sort(lstLink, comparator);
		Collections.sort(lstNonDir, comparator);

		List lstAllFile = new ArrayList();
		
  		if (ascendent) {
  			lstAllFile.addAll(lstDir);
  			lstAllFile.addAll(lstLink);
  			lstAllFile.addAll(lstNonDir);
  			
  		} else {
  			lstAllFile.addAll(lstNonDir);
  			lstAllFile.addAll(lstLink);
  			lstAllFile.addAll(lstDir);
  		}

		data = Collections.enumeration(lstAllFile);
		return data;
  	}
  	
  	
  	/**
  	 * Convert an enumeration to a collection
  	 * @param enumeration
  	 * @return List collection
  	 */
  	private List asArrayList(Enumeration enumeration){
  		List temp = new ArrayList();

    	while(enumeration.hasMoreElements()) {
    		temp.add(enumeration.nextElement());
    	}
    	
    	return temp;  		
  	}

  	/**
  	 * Get only specific type of files
  	 * @param data
  	 * @param isDirectory
  	 * @param isLink
  	 * @return collection
  	 */
  	private List getDataByType(List data, boolean isDirectory, boolean isLink){
  		Iterator iter = data.iterator();
  		List temp = new ArrayList();
  		
  		while(iter.hasNext()) {
  			FileTransferRemoteFile item = (FileTransferRemoteFile)iter.next();
  			if (item.isDirectory() && isDirectory) {
  				temp.add(item);
  				
  			} else if (item.isLink() && isLink) {
  				temp.add(item);
  				
  			} else if (!item.isDirectory() && !item.isLink() && !isDirectory && !isLink) {
  				temp.add(item);
  			}
    	}
    	
    	return temp;  		
  	}
	
  	/**
	 * Comparator for sorting FileTransferRemoteFile
	 *
	 */
	@ApplicationMarker
	public static abstract class FileTransferRemoteComparator implements Comparator{
  			protected boolean isAscendent = true;
  			public void setAscendent(boolean isAscendent){
  				this.isAscendent = isAscendent;
  			}
		
  			public boolean getAscendent(){
  				return this.isAscendent;
  			}
  		
  			public abstract int compare(Object object1, Object object2);
  			
  			/* (non-Javadoc)
			 * @see java.lang.Object#equals(java.lang.Object)
			 */
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (obj == null) 
					return false;
				if (getClass() != obj.getClass()) 
					return false;
				final FileTransferRemoteComparator other = (FileTransferRemoteComparator) obj;
				if (isAscendent != other.isAscendent) 
					return false;
				return true;
			}
  			
			/* (non-Javadoc)
			 * @see java.lang.Object#hashCode()
			 */
			public int hashCode() {
				return (isAscendent ? 1 : 0);
			}
  	}

  	/**
	 * Comparator for sorting FileTransferRemoteFile based on file name
	 *
	 */
  	@ApplicationMarker
  	public static class FileNameComparator extends FileTransferRemoteComparator{

  		/* (non-Javadoc)
  		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
  		 */
  		public int compare(Object object1, Object object2){

  			FileTransferRemoteFile fs1 = (FileTransferRemoteFile)object1;
			FileTransferRemoteFile fs2 = (FileTransferRemoteFile)object2;
			
			int result = 0;
			String name1 = fs1.getFilename();
			String name2 = fs2.getFilename();
			
			if (name1 != null && name2 != null) {
				result = name1.compareToIgnoreCase(name2);
			}
			
			// for descendent
			if (!isAscendent) {
				result = -result;
			}
			
			return result;			
  		}
  			
	}
  	
  	/**
	 * Comparator for sorting FileTransferRemoteFile based on file date
	 *
	 */
	@ApplicationMarker
	public static class FileDateComparator extends FileTransferRemoteComparator{

		public int compare(Object object1, Object object2){

			FileTransferRemoteFile fs1 = (FileTransferRemoteFile)object1;
			FileTransferRemoteFile fs2 = (FileTransferRemoteFile)object2;

			int result = 0;
			Date date1 = fs1.getFileDate();
			Date date2 = fs2.getFileDate();
			
			if (date1 != null && date2 != null) {
				result = date1.compareTo(date2);
			}
			
			// for descendent
			if (!isAscendent) {
				result = -result;
			}
			
			return result;			
  		 }			
  	}
  	
	/**
	 * Comparator for sorting FileTransferRemoteFile based on file size
	 *
	 */
	@ApplicationMarker
  	public static class FileSizeComparator extends FileTransferRemoteComparator{

  		public int compare(Object object1, Object object2){
			
  			FileTransferRemoteFile fs1 = (FileTransferRemoteFile)object1;
			FileTransferRemoteFile fs2 = (FileTransferRemoteFile)object2;
			
			int result;
			Long size1 = Long.valueOf(fs1.getFilesize());
			Long size2 = Long.valueOf(fs2.getFilesize());
			
			
			result = size1.compareTo(size2);
			
			// for descendent
			if (!isAscendent) {
				result = -result;
			}
			
			return result;			
  		}
  	}
	

}
