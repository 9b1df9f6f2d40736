package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.operation.WrappedOperationException;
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
    public FileInfo call(String targetPath, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(sourcePath, targetPath);
            VirtualFile target = context.userSession.rename(sourcePath, targetPath);
            return asFileInfo(target);

        } catch (Validator.ValidationException e) {
            throw e;
        } catch (WrappedOperationException e) {
            throw new Validator.ValidationException(errorMessages[1]);
        } catch (Exception e) {
            throw new Validator.ValidationException(errorMessages[0]);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(String sourcePath, String targetPath) throws Validator.ValidationException {
        VirtualFileSystemValidator validator = new VirtualFileSystemValidator();
        validator.assertFilenameValid(sourcePath);
        validator.assertFilenameValid(targetPath);
    }

    private static final String[] errorMessages = {"", ""};

}
