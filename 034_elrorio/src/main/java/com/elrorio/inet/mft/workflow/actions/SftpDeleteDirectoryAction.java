package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.client.NodeBase;
import com.elrorio.inet.client.RemoteFileClient;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.util.Enumeration;

public class SftpDeleteDirectoryAction extends AbstractSshAction {
    private static final String DESCRIPTION;

    private static final PropertyDescriptor[] DESCRIPTORS;

    private String remoteDirectory;
    private boolean recursive = true;

    private static final String[] strings;
    static {
		DESCRIPTION = xorToString(toCharBuffer(""));
        strings = (new String[] { xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")) });
        DESCRIPTORS = (new PropertyDescriptor[] {
            new PropertyDescriptor(xorToString(toCharBuffer("")), true),
            new PropertyDescriptor(xorToString(toCharBuffer("")), true, new IntegerField(22, 1, 65535, 1)),
            new PropertyDescriptor(xorToString(toCharBuffer("")), true),
            new PropertyDescriptor(xorToString(toCharBuffer("")), true, new PasswordField()),
            new PropertyDescriptor(xorToString(toCharBuffer("")), false, new FileField()),
            new PropertyDescriptor(xorToString(toCharBuffer("")), false, new PasswordField()),
            new PropertyDescriptor(xorToString(toCharBuffer("")), true),
            new PropertyDescriptor(xorToString(toCharBuffer("")), true, new BooleanField(true)),
            new PropertyDescriptor(xorToString(toCharBuffer("")), false, new FileField()),
            LOG_ACTION_DESCRIPTOR
        });
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }
    
    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }
    
    public boolean isRecursive() {
        return recursive;
    }
    
    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    @Override
    protected void execute() throws Exception {
    	int i=AbstractRemoteAction.earlyExitFlag;
        RemoteFileClient client = createSftp();
        try {
            client.connect();

            removal: {
                if (recursive) {
                	client.removeEntry(remoteDirectory, recursive);
                    if (i == 0) {
                        break removal;
                    }
                }
                String initialDirectory = client.getCurrentDirectory();
                client.changeDirectory(remoteDirectory);
                Enumeration files = client.list();
                if (isEmptyDir(files)) {
                    client.changeDirectory(initialDirectory);
                    client.removeEntry(remoteDirectory, recursive);
                } else {
                    deleteDirectoryContents(client, initialDirectory);
                    if (i != 0) {
                        client.changeDirectory(initialDirectory);
                        client.removeEntry(remoteDirectory, recursive);
                    }
                }
            }
            resultMessage = strings[1] + remoteDirectory + strings[0];
        } finally {
            client.disconnect();
            IOTools.close(client.getLogStream());
        }
    }

    // removes the plain files of the current directory, then the directory itself if nothing is left
    private void deleteDirectoryContents(RemoteFileClient client, String initialDirectory) throws Exception {
    	int i=AbstractRemoteAction.earlyExitFlag;
        Enumeration<?> files = client.list();

 			 while( files.hasMoreElements()) {

			                NodeBase file = (NodeBase) files.nextElement();
			                if (!file.isDirectory()) {
			                    client.removeFile(file.getFilename());
			                }
                if(i!=0)
                    break;
			}

        if (isEmptyDir(client.list())) {
            client.changeDirectory(initialDirectory);
            client.removeEntry(remoteDirectory, recursive);
        }
    }

    private boolean isEmptyDir(Enumeration e) throws Exception {
    	
    	int i=AbstractRemoteAction.earlyExitFlag;
        while(e.hasMoreElements()) {
        	String name = ((NodeBase) e.nextElement()).getFilename();
            if (!name.equals("") && !name.equals(strings[2])) {
                return false;
            }
            if (i!=0)
			break;
           }
        return true;
    }
 
    
    // first step of decoding an obfuscated string literal
    private static char[] toCharBuffer(String s) {
		     char[] c = s.toCharArray();
			    if (c.length < 2) {
			        c[0] = (char) (c[0] ^ 23);

			    }
			    return c;
    	}

		
		// second step: xor with a five-value key and intern the result
		private static String xorToString(char[] c) {
		    
			for (int j = 0, n= c.length; j < n; j++) {
			        c[j] = (char) (c[j] ^ (int) (j%5 == 0 ? 68 : j%5 == 1 ? 96 : j%5 == 2 ? 82 : j%5 == 3 ? 108 : 23));
			   
			}
		    
			return (new String(c)).intern();
		}
}
