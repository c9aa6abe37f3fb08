package com.hp.sanmgr.cs.util.resources;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 A file abstraction class that manages zipped file entries. This class is designed
 to manage close and open operations on the archive file. An archive can only
 contain one entry per key. It is possible to replace an entry, but not possible
 to write two entries with the same key value. Keys for entries are at the
 discression of the user but only unique entries are accepted.

 While the archive is open, each entry is kept in a temporary file outside of the
 zip file, so an entry stream does not need to access the archive file in order
 to manage data. On close the temporary files are written back to the archive file.
 */
public class
Archive
{
  /**
   * Temporary entry files are created beside the archive file with these names.
   */
  private static final String
    TEMP_PREFIX =
      "archive",
    TEMP_POSTFIX =
      ".ach";

  private File
    file;
  /**
   * Also serves as the monitor for every state-changing method. isOpen() additionally synchronizes
   * on the object itself.
   */
  private MutableBoolean
    state =
      new MutableBoolean(false);
  /**
   * Maps an entry name to its temporary File while open. While closed, every value is a String
   * marker ("archived" or "Writing"), so File casts are valid only while open.
   */
  private Map
    entries;
  /**
   * Present only between the first nextKeyStream() call and closeKeyStream() or open().
   */
  private ZipOutputStream
    zipStream;

/**
 Create an in datatstructure for the archive located at the given file. The
 file may not exists.

 If the parsing of this file fails, it is up to the caller to delete or adjust
 the file to use it.

 @param aFile - the file to manage.
 @exception IOException - thrown if there was a problem opening the archive.
 */
  public
  Archive(
    File aFile)
  throws IOException
  {
    this(aFile, false);
  }

/**
 Create an in datatstructure for the archive located at the given file. The
 file may not exists.

 If the parsing of this file fails, it is up to the caller to delete or adjust
 the file to use it.

 @param aFile - the file to manage.
 @param overwrite - if true, the existing file is not read.
 @exception IOException - thrown if there was a problem opening the archive.
 */
  public
  Archive(
    File aFile,
    boolean overwrite)
  throws IOException
  {
    // Made absolute so getParentFile() is never null when temporary files are created.
    file = new File(aFile.getAbsolutePath());
    entries = new HashMap();

    // validate an existing zip file
    if (!overwrite)
    {
      //scan file for zip entries.
      readZipEntries();
    }
  }

/**
 Add a new key to the archive, backed by a new temporary file.

 When this operation succeeds the change is immediate.

 @param key - the key to add.
 @return - true if a new key and stream was created, false if the key already exists.
 @exception IOException - if a new temporary file could not be created for the key.
 @exception ArchiveNotOpen - if the archive is not currently opened.
 */
  public boolean
  add(
    String key)
  throws IOException
  {
    synchronized(state)
    {
      if (isOpen())
      {
        File streamFile = (File)entries.get(key);
        if (streamFile == null)
        {
          // The new entry starts as an empty temporary file. It is written into the archive at
          // close() even if nothing is ever written to it.
          streamFile = getTempFile();

          entries.put(key, streamFile);

          return true;
        }
        return false;
      }
      throw new ArchiveNotOpen(this);
    }
  }

/**
 Close this archive file.
 @exception IOException - thrown if there is a problem reading, writing or locating the
 created archive file..
 */
  public void
  close()
  throws IOException
  {
    synchronized(state)
    {
      if (isOpen())
      {
        // write every entry's temporary file into the archive file
        Set keys = keys();
        // With no entries an existing archive file is emptied; a missing one is not created.
        if(keys.size() > 0 || file.exists())
        {
          Iterator iteration = keys.iterator();
          // This truncates the archive file. Every entry must already be held in its temporary
          // file, which open() guarantees.
          OutputStream fileStream = new FileOutputStream(file);
          OutputStream bufferedStream = new BufferedOutputStream(fileStream);
          ZipOutputStream output = new ZipOutputStream(bufferedStream);

          while(iteration.hasNext())
          {
            String keyName = (String)iteration.next();

            ZipEntry entry = new ZipEntry(keyName);

            output.putNextEntry(entry);
            File tempFile = (File)entries.get(keyName);
            InputStream input = new FileInputStream(tempFile);
            copyStream(input, output);

            input.close();

            // The temporary file is deleted right after copying, so streams from getInputStream()
            // taken while open cannot be read after close().
            tempFile.delete();
          }
          output.close();
        }

        // clean up after ourselves
        readZipEntries();

        state.set(false);
      }
    }
  }

/**
 Close the archive's current key stream.
 @exception IOException - thrown if there is a problem reading, writing or locating the
 created archive file..
 @exception ArchiveIllegalState - thrown if the archive is open or there is no stream
 open.
 */
  public void
  closeKeyStream()
  throws IOException
  {
    synchronized(state)
    {
      // Allowed only while closed and only while a key stream is in progress.
      if (isOpen() || zipStream == null)
      {
        throw new ArchiveIllegalState(this);
      }

      zipStream.close();
      zipStream = null;

      // Keys are re-read from the finished file, so every value is once again a String marker.
      readZipEntries();
    }
  }

/**
 Quickly indicate if the named key is contained with the archive, open or closed.
 @param name - the name of the entry to look for.
 @return - true if the entry is in the list, false otherwise.
 @exception IOException - thrown if there is a problem reading, writing or locating the
 created archive file.
  */
  public boolean
  contains(
    String name)
  throws IOException
  {
    synchronized(state)
    {
      // keys() returns the live key set, so this answer reflects the current state.
      return keys().contains(name);
    }
  }

/**
 Copy from one stream to another.
 @param input - the input stream to read from.
 @param output - the output stream to write to.
 @exception IOException - thrown if an error occured reading or writing to the streams.
 */
  private void
  copyStream(
    InputStream input,
    OutputStream output)
  throws IOException
  {
    InputStream bufferedInput = new BufferedInputStream(input);
    OutputStream bufferedOutput = new BufferedOutputStream(output);
    int character;
    // Copies byte by byte through buffers. The caller's output stream is flushed but not closed,
    // so a ZipOutputStream can still take further entries.
    for(character = bufferedInput.read(); character != -1; character = bufferedInput.read())
    {
      bufferedOutput.write(character);
    }
    bufferedOutput.flush();
    return;
  }

/**
 Delete the archive file, if possible.
 @exception IOException - thrown if a problem occurs closing the archive before it attempts
 to delete the file.
 */
  public void
  delete()
  throws IOException
  {
    synchronized(state)
    {
      boolean wasOpen = false;
      if (isOpen())
      {
        wasOpen = true;
        close();
      }

      // A file that never existed counts as deleted.
      if (!file.delete() && file.exists())
      {
        throw new IOException("Unable to delete archive.");
      }

      if (wasOpen)
      {
        // Reopening after the file is gone leaves an open archive with no entries.
        open();
      }
    }
  }

/**
 Get the master file in use by the archive. This operation will only
 succeed if the archive is closed.
 @exception IOException - if the method was called while the file was open.
 */
  public File
  getFile()
  throws IOException
  {
    synchronized(state)
    {
      // Only a closed archive exposes its file, because while open the file contents are stale.
      // The exception type still says "not open".
      if (!isOpen())
      {
        return file;
      }
      throw new ArchiveNotOpen(this);
    }
  }

/**
 Retrieve the input stream for a given entry in the archive. While the archive is open
 the stream reads the temporary file which contains the data for the entry. (An empty
 file is possible if no content is written to the entry.) While the archive is closed
 the stream reads the entry from the archive file.

 This stream may not be usable after the archive is closed, since the temporary files
 used by this archive are deleted when the archive is closed.

 @param key - the key of the entry to retrieve
 @return An input stream for the entry.
 @exception IOException - thrown if there is a problem retrieving the entry from the archive
 or the given key does not exists.
 */
  public InputStream
  getInputStream(
    String key)
  throws IOException
  {
    synchronized(state)
    {
      if (isOpen())
      {
        File streamFile = (File)entries.get(key);
        if (streamFile != null)
        {
          return new FileInputStream(streamFile);
        }
        throw new NoSuchArchiveEntry(this);
      }

      // Reads sequentially until it finds the matching entry name. The returned ZipInputStream is
      // positioned on that entry and must be closed by the caller. If the key is absent, the
      // stream is closed before the throw.
      InputStream fileStream = new FileInputStream(file);
      ZipInputStream zipStream = new ZipInputStream(fileStream);
      ZipEntry entry = zipStream.getNextEntry();
      boolean found = false;
      while(entry != null && !found)
      {
        if (entry.getName().equals(key))
        {
          found = true;
        }
        else
        {
          entry = zipStream.getNextEntry();
        }
      }

      if (found)
      {
        return zipStream;
      }
      zipStream.close();
      throw new NoSuchArchiveEntry(this);
    }
  }

/**
 Retreive a new Archive instance. The file may not be valid, in which case
 no direct exception is thrown and the file is overwritten.

 @param file - the file to use as the basy of the archive.
 @return - an archive instance for the archive file given.
 @exception IOException - thrown if there is a problem creating the archive file
 for use.
 */
  public static Archive
  getInstance(
    File file)
  throws IOException
  {
    try
    {
      return new Archive(file);
    }
    catch(ZipException exception)
    {
      // set an instance that makes is stable
      file.delete();
      return new Archive(file, true);
    }
  }

/**
 Retrieve the output stream for the given key. Writes to this stream end up writing
 the data for the given content.

 This provides an alterntive for writing date to the archive without relying on the
 writer abstractions.

 @param key - the key to write data too.
 @exception NoSuchArchiveEntry - if the key does not exists.
 @exception ArchiveNotOpen - if the archive is not open.
 @return the OutputStream to write data too.
  */
  public OutputStream
  getOutputStream(
    String key)
  throws IOException
  {
    synchronized(state)
    {
      if (!isOpen())
      {
        throw new ArchiveNotOpen(this);
      }

      File streamFile = (File)entries.get(key);

      if (streamFile == null)
      {
        throw new NoSuchArchiveEntry(this);
      }
      // This truncates the entry's temporary file, so every writer replaces the whole entry.
      return new FileOutputStream(streamFile);
    }
  }

/**
 Retrieve a reader for the given key. This method simply words as a wrapper
 around a valid input stream. If there is any kind of error getting the input
 stream it is passed to the caller. This stream encoded as UTF-8.
 @param key - the key of the entry for the stream.
 @return - a Reader for the entry.
 @exception IOException - thrown if there is a problem retrieving the reader.
 @see #getInputStream(String)
  */
  public Reader
  getReader(
    String key)
    throws IOException
  {
    InputStream inputStream = getInputStream(key);
    return new InputStreamReader(inputStream, "UTF-8");
  }

/**
 Retrieve a new temporary file for use in this archive.
 @return - a temporary file for this archive - purged on exit.
 @exception IOException - thrown if there is a problem retrieving the file.
 */
  private File
  getTempFile()
  throws IOException
  {
    // Placing the file in the archive's directory keeps a later rename or copy on the same
    // filesystem.
    File tempFile = File.createTempFile(TEMP_PREFIX, TEMP_POSTFIX, file.getParentFile());

    tempFile.deleteOnExit();
    return tempFile;
  }

/**
 Retrieve a writer for the given entry. This method is a wrapper around
 getOutputStream(). The stream is encoded as UTF-8.

 @param key - the key of the entry to write.
 @return - a writer for the entry.
 @exception IOException - thrown if there is any kind of failure on returning the writer.
 @see #getOutputStream(String)
  */
  public Writer
  getWriter(
    String key)
    throws IOException
  {
    OutputStream outputStream = getOutputStream(key);
    return new OutputStreamWriter(outputStream, "UTF-8");
  }

/**
 Check if the archive is open. See open for details on what this means regarding permissions and
 modifications.
 @return - true if the archive is open, false otherwise.
  */
  public boolean
  isOpen()
  {
    return state.isTrue();
  }

/**
 Retrieve a list of all keys/entries defined for this archive. This value is not
 guarenteed to be accurate if the archive is open.
 */
  public Set
  keys()
  throws IOException
  {
    synchronized(state)
    {
      // This is the live backing view, not a copy, so later changes to entries show through it.
      return entries.keySet();
    }
  }

/**
 Retrieve a stream for the next entry written directly into the archive file. This is
 only allowed while the archive is closed. The first call replaces the archive file
 with a new zip stream; closeKeyStream() finishes the archive.

 @param keyName - the name of the key to add.
 @exception IllegalArgumentException - thrown if the key was already written or the
 archive is open.
 */
  public OutputStream
  nextKeyStream(
    String keyName)
  throws IllegalArgumentException, IOException
  {
    synchronized(state)
    {
      if (!isOpen())
      {
        if (zipStream == null)
        {
          // The first call truncates the existing archive and discards its key list. Entries must
          // then be written in order, each before the next call.
          OutputStream fileStream = new FileOutputStream(file);
          OutputStream bufferedStream = new BufferedOutputStream(fileStream);
          zipStream = new ZipOutputStream(bufferedStream);
          entries.clear();
        }

        if (!entries.containsKey(keyName))
        {
          // A String marker only records that the name has been used, to reject duplicates in this
          // session.
          entries.put(keyName, "Writing");
          ZipEntry entry = new ZipEntry(keyName);
          zipStream.putNextEntry(entry);
          // The shared zip stream itself is returned. Closing it ends the whole archive, so
          // callers should use closeKeyStream().
          return zipStream;
        }
        throw new IllegalArgumentException("Key already written.");
      }
      throw new IllegalArgumentException("Archive is open.");
    }
  }

/**
 Attempt to move the master archive file to a new location. An open archive is closed
 first so the contents are flushed to the original file, and reopened afterwards.
 If the file cannot be renamed, it is copied to the destination and the original
 file is left in place.

 @param destination - the file to move the archive into.
 @exception IOException - if the closing of the archive fails or if writing the data to the
 destination fails.
 */
  public void
  move(
    File destination)
  throws IOException
  {
    synchronized(state)
    {
      boolean wasOpen = false;
      if (isOpen())
      {
        wasOpen = true;
        close();
      }

      // renameTo can fail across filesystems. In that case the content is copied and the original
      // file remains.
      if (!file.renameTo(destination))
      {
        InputStream input = new FileInputStream(file);
        OutputStream destinationFile = new FileOutputStream(destination);
        OutputStream output = new BufferedOutputStream(destinationFile);
        copyStream(input, output);
        input.close();
        output.close();
      }

      file = new File(destination.getAbsolutePath());

      if (wasOpen)
      {
        open();
      }
    }
  }

/**
 Open the archive for read/write access. When the archive is open, clients can be
 provided a writer/stream and write content to those entries until the close
 operation takes place; the archive file itself is written when the archive is closed.

 Any unfinished key stream is closed when an open operation is called.

 If the archive is already open this method has no effect.

 Each entry of the archive file is copied to a temporary file, and writes go to
 that temporary file. When the archive is closed, these temp files are written to
 the master archive file.

 @exception IOException - thrown if there was a problem opening the
 archive. In the case where only some of the zip entries could be loaded
 the valid entries are kept in temporary files, so the values returned from
 keys() and getInputStream() maybe valid.
  */
  public void
  open()
  throws IOException
  {
    synchronized(state)
    {
      if (!isOpen())
      {
        if (zipStream != null)
        {
          zipStream.close();
          zipStream = null;
        }
        entries.clear();
        // The state is set before the copy, so if reading fails partway the archive stays open
        // with the entries loaded so far.
        state.set(true);
        if (file.exists())
        {
          InputStream fileStream = new FileInputStream(file);
          InputStream bufferedStream = new BufferedInputStream(fileStream);
          ZipInputStream zipStream = new ZipInputStream(bufferedStream);

          try
          {
            ZipEntry entry = zipStream.getNextEntry();
            while(entry != null)
            {
              File tempFile = getTempFile();
              entries.put(entry.getName(), tempFile);

              OutputStream tempFileStream = new FileOutputStream(tempFile);
              OutputStream output = new BufferedOutputStream(tempFileStream);

              // After each getNextEntry, the zip stream reads only to the end of the current
              // entry, so this copies one entry.
              try
              {
                copyStream(zipStream, output);
              }
              finally
              {
                output.close();
              }

              entry = zipStream.getNextEntry();
            }
          }
          finally
          {
            zipStream.close();
          }
        }
      }
    }
  }

/**
 Read the zip entry names from the file, replacing the current entries.
 @exception IOException - thrown if there was some sort of problem reading
 the file. Some of the entries may be valid.
  */
  private void
  readZipEntries()
  throws IOException
  {
    entries.clear();

    if (file.exists())
    {
      InputStream fileStream = new FileInputStream(file);
      InputStream bufferedStream = new BufferedInputStream(fileStream);
      ZipInputStream zipStream = new ZipInputStream(bufferedStream);

      try
      {
        ZipEntry entry = zipStream.getNextEntry();
        while(entry != null)
        {
          String name = entry.getName();

          // Only names are kept here; the values are not files.
          entries.put(name, "archived");
          entry = zipStream.getNextEntry();
        }
      }
      finally
      {
        zipStream.close();
      }
    }
  }

/**
 Remove an entry with the provided key.
 @exception IOException - thrown if an entry can not be removed because the archive is
 not open.
 @exception NoSuchArchiveEntry - thrown if no such entry exists.
  */
  public void
  remove(
    String key)
  throws IOException
  {
    synchronized(state)
    {
      if (!isOpen())
      {
        throw new ArchiveNotOpen(this);
      }

      // Removing a key deletes its temporary file at once, so close() no longer writes it to the
      // archive.
      File tempFile = (File)entries.remove(key);

      if (tempFile != null)
      {
         // The temporary file is gone at this point, so an open input stream on it may fail.
         tempFile.delete();
      }
      else
      {
        throw new NoSuchArchiveEntry(this);
      }
    }
  }

/**
 Write out a string representation of the archive contents. This is a toString
 which indicates the file for the archive, the state as either open or closed,
 and a list of the entries. If the open state is open then the file used for
 open/write operations will be added to the list of entries.
  */
  public String
  toString()
  {
    synchronized(state)
    {
      StringBuffer description = new StringBuffer();

      description.append("Archive: " + file.getAbsolutePath() + "\n");
      description.append("State: " + state.isTrue() + "\n");

      try
      {
        Iterator iteration = keys().iterator();
        while(iteration.hasNext())
        {
          String key = (String)iteration.next();
          description.append("\t" + key + " : ");
          if (isOpen())
          {
            File tempFile = (File)entries.get(key);
            description.append(tempFile + "\n");
          }
          else
          {
            description.append("archived\n");
          }
        }
      }
      catch (IOException exception)
      {
        description.append("Unable to get keys. Exception: " + exception.toString() + "\n");
      }
      return description.toString();
    }
  }

/**
 An exception that is raised when the archive is not in the appropriate state
 to return the requested info.
  */
  public static class
  ArchiveIllegalState
  extends IOException
  {
    private static final String
      ILLEGAL_STATE_MESSAGE =
        "Archive not in valid state for request.";

    private final Archive
      archive;

    public
    ArchiveIllegalState(
      Archive archive)
    {
      super(ILLEGAL_STATE_MESSAGE);
      this.archive = archive;
    }
  }

/**
 An exception that is raised when the archive is not open and the caller
 attempted a write request.
  */
  public static class
  ArchiveNotOpen
  extends IOException
  {
    private static final String
      NOT_OPEN_MESSAGE =
        "Archive not open. Archive must be open to perform any type of write type modification.";

    private final Archive
      archive;

    public
    ArchiveNotOpen(
      Archive archive)
    {
      super(NOT_OPEN_MESSAGE);
      this.archive = archive;
    }
  }

/**
 An exception that is raised when an operation requests an entry which does
 not exits in the archive.
  */
  public static class
  NoSuchArchiveEntry
  extends IOException
  {
    private static final String
      NO_SUCH_ENTRY_MESSAGE =
        "No such entry defined in this archive.";

    private final Archive
      archive;

    public
    NoSuchArchiveEntry(
      Archive archive)
    {
      super(NO_SUCH_ENTRY_MESSAGE);
      this.archive = archive;
    }
  }
}
