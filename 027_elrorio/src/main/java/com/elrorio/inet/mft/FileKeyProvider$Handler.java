package com.elrorio.inet.mft;

import com.elrorio.util.Visitable;

public interface FileKeyProvider$Handler extends Visitable.VisitorBase
{
    
    void handle(FileKeyProvider fileKeyProvider)
        throws Exception;
}
