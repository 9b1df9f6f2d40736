package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.inet.filetransfer.FileAttribute;
import com.elrorio.inet.filetransfer.MessageAttribute;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.util.HashMap;
import java.util.Map;

public class TradingPartnerTransferEventConverter extends FileTransferListener.Adapter {

    private static final String[] strings;

    private final FileTransfer transfer;
    private final String partnerName;
    private final EventContext domain;

    public TradingPartnerTransferEventConverter(EventContext domain, FileTransfer transfer, String partnerName) {
        Parameters.assertNotNull(domain);
        this.domain = domain;
        Parameters.assertNotNull(transfer);
        this.transfer = transfer;
        Parameters.assertNotNull(partnerName);
        this.partnerName = partnerName;
    }

    @Override
    public void upload(FileTransferUploadEvent uploadEvent) {
        domain.post(new ExternalFileUploadEvent(
            domain.getName(), partnerName, transfer.getHostname(), transfer.getPort(), uploadEvent.getFilename(),
            uploadEvent.getLocalPath(), uploadEvent.getSize(), uploadEvent.getTime(), false, as2AttributesFor(uploadEvent)
        ));
    }

    @Override
    public void download(FileTransferDownloadEvent downloadEvent) {
        domain.post(new ExternalFileDownloadEvent(
            domain.getName(), partnerName, transfer.getHostname(), transfer.getPort(),
            downloadEvent.getFilename(), downloadEvent.getLocalPath(), downloadEvent.getSize(),
            downloadEvent.getTime(), false));
    }

    private Map<String, Object> as2AttributesFor(FileTransferUploadEvent uploadEvent) {
        Map<String, Object> map = new HashMap<>();
        MessageAttribute.MESSAGE_ID.set(map, uploadEvent.attributeFor(strings[9], ""));
        MessageAttribute.SENDER.set(map, uploadEvent.attributeFor(strings[6], ""));
        MessageAttribute.RECIPIENT.set(map, uploadEvent.attributeFor(strings[7], ""));
        MessageAttribute.SUBJECT.set(map, uploadEvent.attributeFor(strings[10], ""));
        MessageAttribute.FROM.set(map, uploadEvent.attributeFor(strings[3], ""));
        MessageAttribute.DUMP_FILE.set(map, uploadEvent.attributeFor(strings[11], ""));

        FileAttribute.ORIGINATOR.set(map, uploadEvent.attributeFor(strings[0], ""));
        FileAttribute.DESTINATION.set(map, uploadEvent.attributeFor(strings[2], ""));
        FileAttribute.FILE_DATE_STAMP.set(map, uploadEvent.attributeFor(strings[1], ""));
        FileAttribute.FILE_DESCRIPTION.set(map, uploadEvent.attributeFor(strings[8], ""));
        FileAttribute.FILE_HASH.set(map, uploadEvent.attributeFor(strings[4], ""));
        FileAttribute.USER_DATA.set(map, uploadEvent.attributeFor(strings[5], ""));
        return map;
    }

    static {
        // Decodes the string table from two length-prefixed, XOR-masked blocks
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 15;
        int position = -1;
        int key = 76;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = 11;
            position = -1;
            key = 30;
            secondBlock = true;
        }
        strings = decoded;
    }
}
