package com.elrorio.inet;

import com.elrorio.util.StorageException;
import com.amazonaws.services.s3.model.Bucket;

import java.util.List;

public class BucketLister
{

    public List<Bucket> listBuckets2(
                                   S3Service     client )
        throws StorageException
    {
        try
        {
            return client.getS3Client()
                         .listBuckets();
        }
        catch( Exception ex )
        {
            throw new StorageException(
                            ex.getMessage(),
                            ex );
        }
    }

}
