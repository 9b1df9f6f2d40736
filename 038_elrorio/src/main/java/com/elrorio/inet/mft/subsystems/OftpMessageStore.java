package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.Time;
import com.elrorio.util.UtilityException;
import com.elrorio.util.Repository;

import java.util.List;

public abstract interface OftpMessageStore extends Repository
{
  public abstract List<OftpMessageInfo> listMessageInfos(String owner)
    throws UtilityException;

  public abstract Page<OftpMessageInfo> pageMessageInfos(String owner, PageRequest pageRequest, String... values)
    throws UtilityException;

  public abstract List<OftpMessageRecord> listMessageRecords(String owner)
    throws UtilityException;

  public abstract long countMessages(String owner, MessageDirection direction, long from, long to)
    throws UtilityException;

  public abstract OftpMessageRecord getMessageRecord(String id)
    throws UtilityException;

  public abstract OftpMessageRecord findMessageRecord(String owner, String id, String... values)
    throws UtilityException;

  public abstract OftpRequestRecord getRequestRecord(String owner, String first, String second, MessageDirection direction)
    throws UtilityException;

  public abstract OftpMessageRecord saveMessageRecord(String owner, OftpMessageRecord record)
    throws UtilityException;

  public abstract void deleteMessages(String owner, String id, String... values)
    throws UtilityException;

  public abstract void purgeOlderThan(String owner, Time age)
    throws UtilityException;

  public abstract void deleteMessage(String id)
    throws UtilityException;

  public abstract void clear()
    throws UtilityException;
}
