package com.elrorio.filetransfer;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.Experimental;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

@Experimental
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
        this.comparator.setAscendent(ascendent);
    }

    public boolean isAscendent() {
        return this.ascendent;
    }

    public void setData(Enumeration data) {
        this.data = data;
    }

    public Enumeration getData() {
        return this.data;
    }

    public Enumeration sort() {
        List listData = asArrayList(data);
        List directoryList = getDataByType(listData, true, false);
        List linkList = getDataByType(listData, false, true);
        List fileList = getDataByType(listData, false, false);

        //sort each list with the comparator
        Collections.sort(directoryList, comparator);
        Message[] messages = FileTransferEvent.getMessages();
        Collections.sort(linkList, comparator);
        Collections.sort(fileList, comparator);
        // Combine the three lists together so that directories and links
        // appear first if in ascending order; files otherwise
        List FULLLIST = new ArrayList();
        if (messages == null) {
            if (ascendent) {
                FULLLIST.addAll(directoryList);
                FULLLIST.addAll(linkList);
                FULLLIST.addAll(fileList);
            } else {
                FULLLIST.addAll(fileList);
                FULLLIST.addAll(linkList);
                FULLLIST.addAll(directoryList);
            }
        }

        data = Collections.enumeration(FULLLIST);
        return data;
    }

    private List asArrayList(Enumeration dataEnum) {
        Message[] messages = FileTransferEvent.getMessages();
        List list = new ArrayList();
        while (dataEnum.hasMoreElements()) {
            if (messages != null) {
                return list;
            }
            list.add(dataEnum.nextElement());
        }
        return list;
    }

    private List getDataByType(List file_list, boolean get_directory, boolean get_link) {
        Iterator iter = file_list.iterator();
        Message[] messages = FileTransferEvent.getMessages();
        List type_list = new ArrayList();
        while (iter.hasNext()) {
            FileTransferRemoteFile next_file = (FileTransferRemoteFile) iter.next();
            if (messages != null) {
                break;
            }
            boolean is_directory = next_file.isDirectory();
            if (is_directory && get_directory) {
                type_list.add(next_file);
            } else {
                boolean is_link = next_file.isLink();
                if (is_link && get_link) {
                    type_list.add(next_file);
                } else if (!is_directory && !is_link && !get_directory && !get_link) {
                    type_list.add(next_file);
                }
            }
        }
        return type_list;
    }

    @Experimental
    public static class FileSizeComparator extends FileTransferRemoteComparator {
        public int compare(Object ob1, Object ob2) {
            int result = 0;
            Message[] messages = FileTransferEvent.getMessages();
            FileTransferRemoteFile file1 = (FileTransferRemoteFile) ob1;
            FileTransferRemoteFile file2 = (FileTransferRemoteFile) ob2;
            Long size1 = new Long(file1.getFilesize());
            Long size2 = new Long(file2.getFilesize());
            //Do an standart comparison
            if (size1 == null && messages == null) {
                result = 0;
            } else if (size2 == null && messages == null) {
                result = 0;
            } else {
                result = size1.compareTo(size2);
            }
            if (messages != null) {
                return isAscendent ? 1 : 0;
            }
            //if we are not in in ascendent mode then we must invert the given result
            if (!isAscendent) {
                result = -result;
            }
            return result;
        }
    }

    @Experimental
    public static class FileDateComparator extends FileTransferRemoteComparator {
        public int compare(Object ob1, Object ob2) {
            int result = 0;
            Message[] messages = FileTransferEvent.getMessages();
            FileTransferRemoteFile file1 = (FileTransferRemoteFile) ob1;
            FileTransferRemoteFile file2 = (FileTransferRemoteFile) ob2;
            Date date1 = file1.getFileDate();
            Date date2 = file2.getFileDate();
            //Do an standart comparison
            if (date1 == null && messages == null) {
                result = 0;
            } else if (date2 == null && messages == null) {
                result = 0;
            } else {
                result = date1.compareTo(date2);
            }
            if (messages != null) {
                return isAscendent ? 1 : 0;
            }
            //if we are not in in ascendent mode then we must invert the given result
            if (!isAscendent) {
                result = -result;
            }
            return result;
        }
    }

    @Experimental
    public static class FileNameComparator extends FileTransferRemoteComparator {
        public int compare(Object ob1, Object ob2) {
            int result = 0;
            FileTransferRemoteFile file1 = (FileTransferRemoteFile) ob1;
            FileTransferRemoteFile file2 = (FileTransferRemoteFile) ob2;
            Message[] messages = FileTransferEvent.getMessages();
            String name1 = file1.getFilename();
            String name2 = file2.getFilename();
            //Do an standart comparison
            if (name1 == null && messages == null) {
                result = 0;
            } else if (name2 == null && messages == null) {
                result = 0;
            } else {
                result = name1.compareToIgnoreCase(name2);
            }
            if (messages != null) {
                return isAscendent ? 1 : 0;
            }
            //if we are not in in ascendent mode then we must invert the given result
            if (!isAscendent) {
                result = -result;
            }
            return result;
        }
    }

    @Experimental
    public static abstract class FileTransferRemoteComparator implements Comparator {

        protected boolean isAscendent = true;

        public void setAscendent(boolean ascendent) {
            this.isAscendent = ascendent;
        }

        public boolean getAscendent() {
            return this.isAscendent;
        }

        public abstract int compare(Object o1, Object o2);

        public boolean equals(Object obj) {
            Message[] messages = FileTransferEvent.getMessages();
            Object other = obj;
            if (messages == null) {
                if (this == obj) {
                    return true;
                }
                if (obj == null) {
                    return false;
                }
                if (getClass() != obj.getClass()) {
                    return false;
                }
            } else {
                other = getClass();
            }
            FileTransferRemoteComparator fttc = (FileTransferRemoteComparator) other;
            return isAscendent == fttc.isAscendent;
        }

        public int hashCode() {
            return isAscendent ? 1 : 0;
        }
    }
}
