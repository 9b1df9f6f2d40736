package com.elrorio.inet;

import com.amazonaws.services.s3.model.Bucket;

import java.util.List;

public class BucketLister {

    public List<Bucket> listBuckets2(S3Service s3Service) throws S3Exception {
        try {
            return s3Service.getS3Client().listBuckets();
        } catch (Exception e) {
            throw new S3Exception(e.getMessage(), e);
        }
    }
}
