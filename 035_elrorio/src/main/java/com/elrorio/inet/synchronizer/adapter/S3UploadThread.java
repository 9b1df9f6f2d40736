/*
 * Runs one Amazon S3 put request on its own named thread through the owning S3File's client, so
 * the upload proceeds apart from the caller.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.amazonaws.services.s3.model.PutObjectRequest;

class S3UploadThread extends Thread {
   final PutObjectRequest request;
   final S3File owner;

   S3UploadThread(S3File owner, String name, PutObjectRequest request) {
      super(name);
      this.owner = owner;
      this.request = request;
   }

   @Override
   public void run() {
      this.owner.s3Client.putObject(this.request);
   }
}
