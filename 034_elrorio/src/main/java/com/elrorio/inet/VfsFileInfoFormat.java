package com.elrorio.inet;

import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFormat;

import java.util.Date;

public final class VfsFileInfoFormat implements FileInfoFormat {
    private static final CookieHeaderCodec converter = new CookieHeaderCodec();

    public String format(FileInfo fileInfo) {
        Cookie2 cookie = new Cookie2(fileInfo.getName());

        cookie.setLength(new Long(fileInfo.getLength()));
        cookie.setModified(new Date(fileInfo.getModificationTime()));

        if (fileInfo.getType() == 'd' && fileInfo.getName().equals(".")) {
            cookie.setType(NameValue.SECOND);
        } 
        else {
            cookie.setType((fileInfo.getType() == 'd') ? NameValue.FOURTH : NameValue.FIRST);
        }

        OptionFlags2 flags = new OptionFlags2();

        if (fileInfo.getType() == 'd') {
            flags.setOption7(fileInfo.isWritable());
            flags.setOption4(fileInfo.isReadable());
            flags.setOption8(fileInfo.isWritable());
            flags.setOption2(fileInfo.isWritable());
            flags.setOption6(fileInfo.isReadable());
            flags.setOption5(fileInfo.isWritable());
        } 
        else {
            flags.setOption1(fileInfo.isWritable());
            flags.setOption9(fileInfo.isReadable());
            flags.setOption10(fileInfo.isWritable());
        }

        flags.setOption3(fileInfo.isWritable());
        cookie.setPermissions(flags);

        return converter.format2(cookie);
    }

    public FileInfo parse(String text) {
        Cookie2 cookie = converter.parse2(text);

        FileInfo fileInfo = new FileInfo();

        if (cookie.getName() != null) {
            fileInfo.setName(cookie.getName());
        }

        if (cookie.getLength() != null) {
            fileInfo.setLength(cookie.getLength());
        }

        if (cookie.getModified() != null) {
            fileInfo.setModificationTime(cookie.getModified().getTime());
        }

        if (cookie.getType() != null) {
            fileInfo.setType(cookie.getType() == NameValue.FOURTH ? 'd' : '-');
        }

        if (cookie.getPermissions() != null) {
            OptionFlags2 flags = cookie.getPermissions();
            fileInfo.setReadable(flags.getOption4() || flags.getOption6() || flags.getOption9());
            fileInfo.setWritable(flags.getOption7() || flags.getOption8() || flags.getOption2()
                    || flags.getOption5() || flags.getOption1() || flags.getOption10());
        }

        return fileInfo;
    }
}
