package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mftserver.adapter.DomainContext;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Assert;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

public class TradingPartnerDeleteDirectoryAction extends AbstractTradingPartnerAction {

    private static final String[] strings;
    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String remoteDirectory;
    protected boolean recursive;
    protected boolean failIfDirectoryNotExists;

    public TradingPartnerDeleteDirectoryAction() {
        super(strings[2]);
    }

    @Override
    public String getGroup() {
        return strings[15];
    }

    @Override
    public String getDescription() {
        return strings[0];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        Assert.isValidString(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public void setFailIfDirectoryNotExists(boolean failIfDirectoryNotExists) {
        this.failIfDirectoryNotExists = failIfDirectoryNotExists;
    }

    @Override
    protected void execute() throws Exception {
        TradingPartner partner = domain.getTradingPartner(this.partner);

        if (partner.getProtocol() == TradingPartner.Protocol.AGENT
                || partner.getProtocol() == TradingPartner.Protocol.LOCAL_DIRECTORY) {
            DomainContext context = new DomainContext(domain);
            Account account = AccountsFactory.accountFor(partner.getName(), domain);
            try (File directory = account.directoryFor(
                         context,
                         remoteDirectory,
                         StringUtils.isValidString(debugFile) ? Paths.get(debugFile) : null)) {

                if (!directory.exists() && failIfDirectoryNotExists) {
                    throw new Exception(strings[9]);
                }
                directory.visitBy(new SimpleFileVisitor<File>() {

                    @Override
                    public FileVisitResult visitFile(File file, BasicFileAttributes attrs) throws IOException {
                        file.delete();
                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult postVisitDirectory(File dir, IOException exc) throws IOException {
                        dir.delete();
                        return FileVisitResult.CONTINUE;
                    }
                });
            }

            setResultMessage();
        } else {
            initClient();
            try {
                connect();
                if (client.exists(remoteDirectory)) {
                    client.deleteDir(remoteDirectory, recursive);
                } else if (failIfDirectoryNotExists) {
                    throw new Exception(strings[3]);
                }
            } finally {
                cleanup();
            }

            setResultMessage();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[13], remoteDirectory);
    }

    static {
        // Decodes the string table: each block is a run of chunks, every chunk after the first
        // preceded by a char holding its length.
        String[] strs = new String[18];
        int i = 0;
        String[] blocks = {"", ""};
        int[] firstLengths = {'B', '\u0006'};
        int[] keys = {103, 113};
        for (int block = 0; block < blocks.length; block++) {
            String s = blocks[block];
            int length = firstLengths[block];
            int start = 0;
            while (true) {
                char[] cArr = s.substring(start, start + length).toCharArray();
                for (int i15 = 0; i15 < cArr.length; i15++) {
                    cArr[i15] = (char) (cArr[i15] ^ (keys[block] ^ (i15 % 7 != 0 ? i15 % 7 != 1 ? i15 % 7 != 2 ? i15 % 7 != 3 ? i15 % 7 != 4 ? i15 % 7 != 5 ? 91 : 51 : 126 : 57 : 8 : 94 : 9)));
                }
                strs[i++] = new String(cArr).intern();
                int next = start + length;
                if (next >= s.length()) {
                    break;
                }
                length = s.charAt(next);
                start = next + 1;
            }
        }
        strings = strs;
        DESCRIPTION = strings[4];
        PropertyDescriptor[] propertyDescriptorArr = new PropertyDescriptor[9];
        propertyDescriptorArr[0] = new PropertyDescriptor(strings[8], new PartnerField(TradingPartner.Protocol.AFTP, TradingPartner.Protocol.AGENT, TradingPartner.Protocol.AMAZON_S3, TradingPartner.Protocol.DROPBOX, TradingPartner.Protocol.BOX, TradingPartner.Protocol.FTP, TradingPartner.Protocol.FTPS_EXPLICIT, TradingPartner.Protocol.FTPS_IMPLICIT, TradingPartner.Protocol.GOOGLE_CLOUD_STORAGE, TradingPartner.Protocol.GOOGLE_DRIVE, TradingPartner.Protocol.LOCAL_DIRECTORY, TradingPartner.Protocol.IBM_CLOUD, TradingPartner.Protocol.MICROSOFT_AZURE_FILE_STORAGE, TradingPartner.Protocol.MICROSOFT_AZURE_BLOB_STORAGE, TradingPartner.Protocol.MICROSOFT_AZURE_DATA_LAKE, TradingPartner.Protocol.MICROSOFT_AZURE_DATA_LAKE_2, TradingPartner.Protocol.MICROSOFT_ONEDRIVE, TradingPartner.Protocol.REST, TradingPartner.Protocol.S3_COMPATIBLE, TradingPartner.Protocol.SFTP, TradingPartner.Protocol.SMB, TradingPartner.Protocol.WEBDAV), true, false, strings[12]);
        propertyDescriptorArr[1] = new PropertyDescriptor(strings[17], new StringField(), true, false, strings[14]);
        propertyDescriptorArr[2] = new PropertyDescriptor(strings[10], new BooleanField(), true, false, strings[16]);
        propertyDescriptorArr[3] = new PropertyDescriptor(strings[11], new BooleanField(true), false, false, strings[16]);
        propertyDescriptorArr[4] = new PropertyDescriptor(strings[1], new BooleanField(true), false, true, strings[7]);
        propertyDescriptorArr[5] = new PropertyDescriptor(strings[5], new FileField(), false, true, strings[6]);
        propertyDescriptorArr[6] = ACTION_PRIORITY_DESCRIPTOR;
        propertyDescriptorArr[7] = TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
        propertyDescriptorArr[8] = LOG_ACTION_DESCRIPTOR;
        DESCRIPTORS = propertyDescriptorArr;
    }
}
