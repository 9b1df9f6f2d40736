package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.TaggedOperationException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;

public class RenameFileInteractor extends AbstractInteractor<String, FileInfo> {

    private final String sourcePath;

    public RenameFileInteractor(HttpServletRequest request, String sourcePath) {
        super(request);
        this.sourcePath = sourcePath;
    }

    @Override
    public FileInfo call(String newName, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(sourcePath, newName);
            VirtualFile virtualFile = context.operationService.rename(context.operationContext, sourcePath, newName);
            return asFileInfo(virtualFile);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (TaggedOperationException e) {
            throw new Validator.ValidationException(errorMessages[0]);
        } catch (Exception e) {
            throw new Validator.ValidationException(errorMessages[1]);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String path, String newName) throws Validator.ValidationException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        validator.assertFilenameValid(path);
        validator.assertFilenameValid(newName);
    }
    private static final String[] errorMessages = new String[]{
        "", ""
    };
}
