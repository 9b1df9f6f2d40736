package com.elrorio.inet;

import com.amazonaws.services.s3.model.Bucket;

import java.util.List;

public class BucketLister {

    /**
     * Lists the buckets associated with the client's credentials.
     */
    public List<Bucket> listBuckets2(final S3Client s3Client)
            throws InetException {
        try {
            return s3Client.getClient().listBuckets();
        }
        catch (Exception e) {
            throw new InetException(e.getMessage(), e);
        }
    }
}
