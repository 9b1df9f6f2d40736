package com.elrorio.inet;

import com.elrorio.FileUtils;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

class TransferWorker extends Thread {

    private FileTransferClient3 source;
    private FileTransferClient3 worker;
    private Vector entries;
    private boolean recursive;
    private String localRoot;
    private File baseDir;
    private boolean running;
    private boolean cancelled;
    private boolean failed;
    private String errorMessage;
    // ссылка на внешний класс, чтобы иметь доступ к его полям и методам
    final FileTransferClient3 owner;
    
    private static final String[] strings = {
        decodeString(
            decodeChars(
        		""
            )
        ), decodeString( 
        	decodeChars(
        		""	  
        	)
        )
    };

    private TransferWorker(FileTransferClient3 outer, FileTransferClient3 client, Vector files, boolean verify, String root, File dir) {
        super();
        
        source = null;
        worker = null;
        entries = null;
        recursive = false;
        localRoot = null;
        baseDir = null;
        
        running = true;
        cancelled = false;
        failed = false;
        
        errorMessage = null;
        owner = outer;
        source = client;
        entries = files;
        recursive = verify;
        localRoot = root;
        baseDir = dir;
        worker = new FileTransferClient3(client.getUser(), client.getPassword(), client.getFileName());
        worker.setTimeZone(client.getTimeZone());
        worker.setPassive(client.isVerbose());
        worker.setVerbose(client.isLogging());
        worker.setStrict(client.isAutoRename());
        worker.setBufferSize(client.getThreadCount());
        worker.setKeepAlive(client.isSecureMode());
        worker.setTimeout(client.getBufferSize());
        worker.setAppendMode(client.isAscii());
        worker.setWindow(client.getPacketSize(), client.getStatus());
        worker.setVerifying(client.isReady());
        worker.addTransferListener(client.getListener());
        worker.changeDirectory(client.getRootDirectory());
        worker.makeDirectory(client.getType());
        worker.setRecursive(client.isRecursive());
        worker.setLogStream(client.getLogStream());
        try {
            worker.deleteRemote(client.getSeparator());
        } catch(Exception ignored) { }
        worker.removeEntry(client.getRemotePath());
        worker.setWindow(client.session.getSendWindowStart(), client.session.getSendWindowEnd());
        worker.setWindow(client.session.getReceiveWindowStart(), client.session.getReceiveWindowEnd());
        worker.setTimeout(client.session.getTimeout());
        worker.setPriority(client.getRetryDelay());
        worker.setTextMode(client.isPassiveFlag());
        worker.setPassiveFlag(client.isTextMode());
        worker.session.setListeners(client.session.getListeners());
    }

    public boolean isRunning() {
        return running;
    }

    public void close() {
        try {
            worker.resetSession();
        } catch(Exception ignored) {
        }
    }

    public void cancel() {
        try {
            cancelled = true;
            worker.resetSession();
        } catch(Exception ignored) {
            return;
        } finally {
            running = false;
        }
    }

    public boolean isFailed() {
        return failed;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void run() {
    	int flag = BaseEvent.exitFlag;
        try {
            worker.enableRecursion();
            running = true;
            connectMode:
            {
                if(worker.getFileCount() == 1) {
                    worker.connect();
                    if(flag == 0) break connectMode;
                }
                if(worker.getFileCount() == 2) {
                    worker.disconnect();
                    if(flag == 0) break connectMode;
                }
                if(worker.getFileCount() == 0) {
                    worker.setBinary(true);
                }
            }
		    for(Enumeration enumeration = entries.elements(); enumeration.hasMoreElements() && !cancelled;) {
		
			    worker.changeToRoot();
			    worker.makeDirectory(localRoot);
			    worker.setRootDirectory(baseDir);
			    String path = (String)enumeration.nextElement();
			    File file = new File(path);
			    String relativeDir = FileUtils.relativePath(new File(localRoot), file);
			
			    if(relativeDir != null && !relativeDir.equals("")) {
					worker.makeDirectory(relativeDir);
					worker.setRootDirectory(worker.ensureDirectory(relativeDir));
			    }
	
			    try {
			        worker.retrieveFile(file.getName());
			        File localFile = new File(worker.getRootDirectory() + "" + file.getName());
			        if(localFile.length() > 0L && recursive && source.exists(strings[0])) {
			            String remotePath = worker.getCurrentPath();
			            if(!remotePath.endsWith("") && !remotePath.endsWith(""))
			                remotePath = remotePath + "";
			            if(!worker.verifyFile(localFile, remotePath + file.getName()))
			                throw new NetworkException(strings[1]);
			        }
			
			    } catch(NetworkException networkexception) {
			        if(worker.isAborted())
			            continue;
	                failed = true;
	                errorMessage = networkexception.getMessage();
	                Iterator iterator = owner.session.getListeners().iterator();
	                while(iterator.hasNext()) {
	                    MessageListener2 listener = (MessageListener2)iterator.next();
	                    if(listener instanceof FileErrorListener)
	                        ((FileErrorListener)listener).handleFileError(new FileEvent(this, file.getName(), localRoot + "" + relativeDir, baseDir + File.separator + relativeDir + File.separator + file.getName(), 1));
	                    if(flag != 0) break;
	                }
		            networkexception.printStackTrace();
			    } 
			    if(flag != 0) break;
		    }
		} catch(Exception ignored) {
		    // any failure ends the transfer; cleanup is done below
		} 
		finally {
		    worker.disconnectNow();
		    running = false;
		}
	}

    TransferWorker(FileTransferClient3 outer, FileTransferClient3 client, Vector files, boolean verify, String root, File dir, ConstructorTag tag) {
        this(outer, client, files, verify, root, dir);
    }
	
	private static char[] decodeChars(String encodedString) {
		    char[] obj = encodedString.toCharArray();
		    int objLength = obj.length;
		
		    int key_index = 0;
		    
		    if (objLength < 2) {
		        obj[key_index] = (char) (obj[key_index] ^ 0x3f);	
		    }
		
		    return obj;
	}

	private static String decodeString(char[] encodedCharArray) {
	    char[] obj = encodedCharArray;
	
	    int objLength = obj.length;
	    int key_index = 0; 
	    
	    while(objLength > key_index) {
	        char c = obj[key_index];
	        int key_value;
	        
	        switch(key_index % 5) {
	        	case 0 : key_value = 13; break;
	            case 1 : key_value = 72; break;
	            case 2 : key_value = 113; break;
	            case 3 : key_value = 30; break;	
	        	default : key_value = 63;
	        }
	        
	        obj[key_index] = (char) (c ^ key_value);
	        
	        key_index++;
	    }
	    
	    return (new String(obj)).intern();
	}
	
}
