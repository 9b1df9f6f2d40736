package com.elrorio.filetransfer;

public class AftpFileTransferFactory
  implements FileTransferFactory
{
  @Override
  public FileTransfer transferFor(FileTransferParameters input)
    throws FileTransferFactory.OperationException
  {
    try
    {
      AftpFileTransfer output = new AftpFileTransfer(
        input.getHostname(),
        input.getPort() != null ? input.getPort().intValue() : 3000,
        input.getUsername(),
        input.getPassword()
      );
      input.applyTo(output);
      return output;
    } catch (Exception ex)
    {
      throw new OperationException(ex);
    }
  }
}
