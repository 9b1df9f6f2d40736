package com.elrorio.filetransfer;

import com.elrorio.util.Internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

@Internal
public class FileTransferRemoteSort {
	
	private Enumeration data;
	private boolean ascendent = true;
	private FileTransferRemoteComparator comparator;
	
	public FileTransferRemoteSort(Enumeration data, FileTransferRemoteComparator comparator) {
		this.data = data;
		this.comparator = comparator;
	}
	
	public FileTransferRemoteComparator getComparator() {
		return comparator;
	}

	public void setComparator(FileTransferRemoteComparator comparator) {
		this.comparator = comparator;
	}
	
	public void setAscendent(boolean ascendent) {
			this.ascendent = ascendent;
			comparator.setAscendent(ascendent);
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
	
	/**
	 * 
	 * @return Enumeration - the data sorted by the comparator in groups of directories,
	 * hidden files and other files; descending order reverses the order of the groups
	 */
	public Enumeration sort() {
		List list = asArrayList(data);
		boolean checkDirectories = FileTransferEvent.check();
		List foldersList = getDataByType(list, true, false);
		List hiddenList = getDataByType(list, false, true);
		List filesList = getDataByType(list, false, false);
		Collections.sort(foldersList, comparator);
		Collections.sort(hiddenList, comparator);
		Collections.sort(filesList, comparator);
		List result = new ArrayList();
		if(ascendent) {
			result.addAll(foldersList);
			result.addAll(hiddenList);
			result.addAll(filesList);
			if(!checkDirectories) {
				result.addAll(filesList);
				result.addAll(hiddenList);
				result.addAll(foldersList);
			}
		}
		else {
			result.addAll(filesList);
			result.addAll(hiddenList);
			result.addAll(foldersList);
		}
		data = Collections.enumeration(result);
		return data;
	}
	
	private List asArrayList(Enumeration e) {
		boolean checkArrayList = FileTransferEvent.check();
		List list = new ArrayList();
		while(e.hasMoreElements()) {
			list.add(e.nextElement());
			if(!checkArrayList) 
				break;
		}
		return list;
	}
	private List getDataByType(List list, boolean dir, boolean hidden) {
		Iterator it = list.iterator();
		boolean checkData = FileTransferEvent.check();
		List result = new ArrayList();
		while(it.hasNext()) {
			RemoteFile file = (RemoteFile) it.next();

			check: {
				if((file.isDirectory() && dir)) {
					result.add(file);
					if(checkData) {
						break check;
					}
				} 
				if (file.isHidden() && hidden) {
					result.add(file);
					if(checkData) {
						break check;
					}
				}
				if(!file.isDirectory() && !file.isHidden() && !dir && !hidden) {
					result.add(file);
				}
			}
			if(!checkData) {
				break;
			}
		}
		return result;
	}
	
	/**
	 * Base class for the comparators that can be used to sort a list of remote files 
	 */
	@Internal
	public static abstract class FileTransferRemoteComparator implements Comparator {
		
		protected boolean isAscendent = true;
		
		public void setAscendent(boolean isAscendent) { this.isAscendent = isAscendent; }
		
		public boolean getAscendent() { return this.isAscendent; }
		
		@Override
		abstract public int compare(Object obj1, Object obj2);
		@Override
		public boolean equals(Object obj) {
			if(this == obj) return true;
			if(obj == null || getClass() != obj.getClass())
				return false;
			final FileTransferRemoteComparator other = (FileTransferRemoteComparator) obj;
			if(this.isAscendent != other.isAscendent)
				return false;
			return true;
		}
		@Override
		public int hashCode() {
			return isAscendent?1:0;
		}
	}
	
	@Internal
	public static class FileNameComparator extends FileTransferRemoteComparator {

		@Override
		public int compare(Object obj1, Object obj2) {
			RemoteFile file1 = (RemoteFile)obj1;
			RemoteFile file2 = (RemoteFile)obj2;
			int result = 0;
			String name1 = file1.getName();
			String name2 = file2.getName();
			if(name1 != null && name2 != null){
				result = name1.compareToIgnoreCase(name2);
			}
			return isAscendent?result:-result;
		}
	}

	@Internal
	public static class FileDateComparator extends FileTransferRemoteComparator {

		@Override
		public int compare(Object obj1, Object obj2) {
			RemoteFile file1 = (RemoteFile) obj1;
			RemoteFile file2 = (RemoteFile) obj2;
		
			int result = 0;
			Date date1 = file1.getModified();
			Date date2 = file2.getModified();
				
			if(date1 != null && date2 != null){
				result = date1.compareTo(date2);
			}
			return isAscendent?result:-result;
		}
	}

	@Internal
	public static class FileSizeComparator extends FileTransferRemoteComparator {

		@Override
		public int compare(Object obj1, Object obj2) {
			RemoteFile file1 = (RemoteFile) obj1;
			RemoteFile file2 = (RemoteFile) obj2;
			int result = 0;
			Long size1 = new Long(file1.getSize());
			Long size2 = new Long(file2.getSize());
			if(size1 != null && size2 != null) {
				result = size1.compareTo(size2);
			}
			return isAscendent?result:-result;
		}
	}	
}
