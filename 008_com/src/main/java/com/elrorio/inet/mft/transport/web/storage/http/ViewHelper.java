package com.elrorio.inet.mft.transport.web.storage.http;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.tokens.SortOrderToken;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@SuppressObfuscation
public class ViewHelper {

    private RequestContext requestContext;
    private TransferSession operationContext;

    private List<VirtualFileVO> fileListing;

    public ViewHelper(RequestContext requestContext, TransferSession operationContext) {
        Assert.notNull(requestContext);
        this.requestContext = requestContext;

        Assert.notNull(operationContext);
        this.operationContext = operationContext;

        this.fileListing = Collections.emptyList();
    }

    public void setFileListing(Collection<VirtualFileVO> fileListing, SortOrderToken sortOrderToken) {

        Assert.notNull(fileListing);
        this.fileListing = new ArrayList<VirtualFileVO>(fileListing);

        sortFileListing(sortOrderToken.getColumn(), sortOrderToken.isAscending());
    }

    public Collection<VirtualFileVO> getCurrentDirListing() {
        return Algorithms.copy(FilterIterator.iterator(fileListing, new ListingFilter()));
    }

    public String getCurrentDir() {
        return operationContext.status.getCurrentDirectory().getPath();
    }

    public boolean isCurrentDirRoot() {
        return VirtualPaths.isEmptyOrRoot(getCurrentDir());
    }

    private void sortFileListing(int col, boolean isAsc) {
        switch (col) {
            case 1:
                Collections.sort(fileListing, new VirtualFileVO.NameComparator());
                break;
            case 2:
                Collections.sort(fileListing, new VirtualFileVO.SizeComparator());
                break;
            case 3:
                Collections.sort(fileListing, new VirtualFileVO.DateComparator());
                break;
        }

        if (!isAsc) {
            // directories stay ahead of files; each group is reversed on its own
            int i;
            for (i = 0; i < fileListing.size(); i++) {
                if (!fileListing.get(i).isDirectory()) {
                    break;
                }
            }
            Collections.reverse(fileListing.subList(0, i));
            Collections.reverse(fileListing.subList(i, fileListing.size()));
        }
    }

    private class ListingFilter extends UnaryPredicate<VirtualFileVO> {
        @Override
        public boolean evaluate(VirtualFileVO object) {
            return !VirtualPaths.currentDir().equals(object.getName());
        }
    }
}
