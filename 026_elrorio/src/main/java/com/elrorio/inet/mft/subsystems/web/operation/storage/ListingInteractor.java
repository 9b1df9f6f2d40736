package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.AdHocTransferException;
import com.elrorio.inet.mft.subsystems.web.operation.ListingRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.FileHandle;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFiles;
import com.elrorio.util.FileStat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class ListingInteractor extends AbstractInteractor<ListingRequestData.SortingData, List<FileInfo>> {

    public ListingInteractor(HttpServletRequest httpServletRequest) {
        super(httpServletRequest);
    }

    @Override
    public List<FileInfo> call(ListingRequestData.SortingData sortingData, OperationContext context) throws OperationException, Validator.ValidationException {

        List<FileInfo> listing = new ArrayList<FileInfo>();
        VirtualFile virtualFile = context.operationContext.fileSystem.getCurrentDirectory();

        try (FileHandle handle = context.operationService.listDirectory(context.operationContext, virtualFile)) {
            Iterator<FileStat> stats = handle.iterator();
            while (stats.hasNext()) {
                FileStat fileStat = stats.next();
                if (VirtualFiles.currentDirectoryName().equals(fileStat.getName())) {
                    continue;
                }
                if (VirtualFiles.parentDirectoryName().equals(fileStat.getName())) {
                    continue;
                }

                FileInfo fileInfo = asFileInfo(fileStat);
                listing.add(fileInfo);
            }

            sort(listing, sortingData);

            return listing;

        } catch (AdHocTransferException e) {
            throw new Validator.ValidationException(messages[1]);
        }catch (Exception e) {
            throw new Validator.ValidationException(messages[0]);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    // message texts are XOR-encoded and decoded once when the class loads
    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 33;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 82;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (87 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        messages = decoded;
    }
}
