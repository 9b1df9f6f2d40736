package com.elrorio.inet;

import com.elrorio.util.CopyUtil;

import java.io.File;

final class FileCopier implements FileProcessor {

    public void process(File srcFile, File dstFile) throws PartnerCompanyException {
        try {
            CopyUtil.copy(srcFile, dstFile);
        } catch (Exception e) {
            throw new PartnerCompanyException(e);
        }
    }
}
