package com.elrorio.ftcl.command;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.ftp.client.UploadListener;
import com.elrorio.util.keys.AnyMatcher;
import com.elrorio.util.keys.Key2;
import com.elrorio.util.keys.NameResolver;
import com.elrorio.util.keys.SuffixMatcher;

import java.io.File;

public class UploadCommand extends Command {

    private static final String[] labels;
    private static final String labelName;

    private static final Key2 uploadFileParam;
    private static final Key2 remotePathParam;

    static {
        String[] strs = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = 11;
        int pos = -1;
        int key = 52;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            strs[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // switch to the second encoded part
            encoded = "";
            encodedLength = "".length();
            chunkLength = 6;
            pos = -1;
            key = 69;
            lastPart = true;
        }

        labels = strs;
        labelName = labels[4];

        uploadFileParam = new SuffixMatcher(labels[3], labels[1], true, 0);
        remotePathParam = new AnyMatcher(labels[0], false, 2);
    }

    public UploadCommand(FileTransfer transfer) {
        super(uploadFileParam.getLabel(), labels[2], transfer);
    }

    @Override
    protected Key2[] getParameters() {
        return new Key2[] {
                uploadFileParam,
                remotePathParam};
    }

    @Override
    protected void execute(NameResolver resolver) throws Exception {
        File toUpload = resolveFile(resolver.valueOf(uploadFileParam));
        String remotePath = resolver.valueOf(remotePathParam);
        String[] args = getArgs();
        UploadListener uploadListener = new UploadListener(toUpload.getCanonicalPath());
        // the listener is only detached again when the upload fails
        if (args != null) {
            transfer.addFileTransferListener(uploadListener);
            if (remotePath != null) {
                try {
                    transfer.upload(toUpload, remotePath, true);
                } catch (FileTransferException x) {
                    transfer.removeFileTransferListener(uploadListener);
                }
                return;
            }
        }
        try {
            transfer.upload(toUpload, true);
            return;
        } catch (FileTransferException x) {
            // failure is only handled by detaching the listener below
        }
        transfer.removeFileTransferListener(uploadListener);
    }

}
