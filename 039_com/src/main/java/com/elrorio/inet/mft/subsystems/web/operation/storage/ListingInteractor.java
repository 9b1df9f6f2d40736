package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.BaseOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.ListingRequestData;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.FileEntryCursor;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.FileEntry;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class ListingInteractor extends AbstractInteractor<ListingRequestData.SortingData, List<FileInfo>> {

	public ListingInteractor(HttpServletRequest request) {
		super(request);
	}

	@Override
	public List<FileInfo> call(ListingRequestData.SortingData sortingData, OperationContext context)
			throws OperationException, Validator.ValidationException {
		List<FileInfo> fileInfoList = new ArrayList<>();
		VirtualFile root = context.operationContext.storage.getCurrentDirectory();
		try (FileEntryCursor cursor = context.operationService.listDirectory(context.operationContext, root)) {
			for (FileEntry file : cursor) {
				if (PathUtils.getCurrentDir().equals(file.getName()) || PathUtils.getParentDir().equals(file.getName())) {
					continue;
				}
				fileInfoList.add(asFileInfo(file));
			}
			sort(fileInfoList, sortingData);
		} catch (BaseOperationException e) {
			throw new Validator.ValidationException(messages[1]);
		} catch (Exception e) {
			throw new Validator.ValidationException(messages[0]);
		} catch (Throwable throwable) {
			throw OperationException.wrap(throwable);
		}
		return fileInfoList;
	}

	private static final String[] messages;

	// Messages are stored as length-prefixed chunks, each character XOR-masked by its position in the chunk
	static {
		String encoded = "";
		int[] masks = { 11, 64, 16, 77, 11, 45, 12 };
		String[] decoded = new String[2];
		int count = 0;
		int chunkLength = 33;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (17 ^ masks[i % 7]));
			}
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= encoded.length()) {
				break;
			}
			chunkLength = encoded.charAt(offset);
		}
		messages = decoded;
	}
}
