package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.util.EventException;
import com.elrorio.inet.mft.subsystems.web.operation.ListingRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.Listing;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FileEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class ListingInteractor extends AbstractInteractor<ListingRequestData.SortingData, List<FileInfo>> {

    private static final String[] messages;

    // XOR-decodes the embedded string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '"';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 91;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (92 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        messages = decoded;
    }

    public ListingInteractor(HttpServletRequest request) {
        super(request);
    }

    @Override
    public List<FileInfo> call(ListingRequestData.SortingData sortRequest, OperationContext context) throws OperationException, Validator.ValidationException {
        List<FileInfo> files = new ArrayList<>();
        String flag = AbstractInteractor.flowToken();
        VirtualFile directory = context.operationContext.fileSystem.getCurrentDirectory();
        try (Listing listings = context.operationService.listDirectory(context.operationContext, directory)) {
            Iterator iterator = listings.iterator();
            while (iterator.hasNext()) {
                FileEntry entry = (FileEntry) iterator.next();
                if (flag == null) {
                    return files;
                }
                if (VfsPaths.currentDirName().equals(entry.getName()) || VfsPaths.parentDirName().equals(entry.getName())) {
                    continue;
                }
                files.add(asFileInfo(entry));
                if (flag == null) {
                    break;
                }
            }
            sort(files, sortRequest);
        } catch (EventException e) {
            throw new Validator.ValidationException(messages[0]);
        } catch (Exception e) {
            throw new Validator.ValidationException(messages[1]);
        } catch (Throwable err) {
            throw OperationException.wrap(err);
        }
        return files;
    }
}
