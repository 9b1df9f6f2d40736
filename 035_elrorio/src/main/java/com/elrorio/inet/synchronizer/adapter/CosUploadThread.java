/*
 * Runs one IBM object storage put request on its own named thread, through the client held by the
 * owning S3File2, so the upload proceeds apart from the caller.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.ibm.cloud.objectstorage.services.s3.model.PutObjectRequest;

class CosUploadThread extends Thread {
   final PutObjectRequest request;
   final S3File2 owner;

   CosUploadThread(S3File2 owner, String name, PutObjectRequest request) {
      super(name);
      this.owner = owner;
      this.request = request;
   }

   @Override
   public void run() {
      this.owner.s3Client.putObject(this.request);
   }
}
