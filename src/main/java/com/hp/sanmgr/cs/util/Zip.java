package com.hp.sanmgr.cs.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Command-line and library zipper. Entries are stored under their canonical path with the root
 * (and any drive letter) stripped. Byte totals accumulate across every file added until close().
 */
public class Zip
{
  protected ZipOutputStream
    m_zos;

  protected long
    m_bytesIn = 0L,
    m_bytesOut = 0L;

  protected boolean
    m_verbose = true;

  protected Properties
    m_catalog = null;

/**
 Driver for the Zip commandline. This class is used when invoking Zip
 from the shell. 

 args[0] is the filename to use for the new zip file.
 args[1] is either a list of one or more filenames to add to the zip
 file, or, the key "-l" indicating that the filenames to zip are 
 located in the file specified in args[2].

 @param args - commandline arguments
*/
  public static void
  main(
    String[] args)
  {
    // very simple argument validation

    if (  args.length <= 1
       || (  args.length >= 1
	   && args[0].startsWith("-l")
	  )
       || (  args.length >= 2
	   && args[1].equals("-l")
	   && args.length != 3
	  )
       )
      {
	// These usage lines are printed directly rather than through the catalog, so they ignore
	// SILENT and CATALOG.
	System.out.println("Usage: java Zip zipfile srcfile [srcfile...]");
	System.out.println("            or");
	System.out.println("       java Zip zipfile -l filelist");
	System.exit(1);
      }

    try
      {
	Zip
	  z;

	z = new Zip();

	z.setOutputFile(args[0]);

	// Any second argument other than "-l" is treated as a source file, so every argument after the
	// zip name is added.
	if (!args[1].equals("-l"))
	  {
	    String[]
	      list;

	    list = new String[args.length - 1];

	    for (int i = 1; i < args.length; i++)
	      {
		list[i - 1] = args[i];
	      }

	    z.processFiles(list);
	  }
	else
	  {
	    z.processList(args[2]);
	  }

	// close() is reached only when no IOException escaped, so the totals line is printed only on
	// success.
	z.close();
      }
    catch(IOException ex)
      {
	System.out.println(ex);
	System.exit(1);
      }
  }

/**
 Create a zip object. The output file must be assigned (either via a call
 to setOutputFile() or via construction through the constructor) before
 any files can be zipped into that output file.
*/
  public
  Zip()
  {
    String
      silent;

    // SILENT=yes (in any case) suppresses every message except "Error" ones; see printMessage.
    silent = System.getProperty("SILENT");

    if (   silent != null
	&& silent.equalsIgnoreCase("yes")
       )
      {
	m_verbose = false;
      }
  }

/**
 Create a zip object and assign an output file (for which files will be
 added).
 @param filename - the name of the output file.
*/
  public
  Zip(
    String filename)
    throws IOException
  {
    this();

    setOutputFile(filename);
  }

/**
 Assign (or reassign) the output file that files will be added to.
 The filename will be given the extension ".zip" if it does not already
 have that extension.
 @param filename - the name of the output file.
 @exception IOException - thrown if there is a problem creating or opening
 the output file.
*/
  public void
  setOutputFile(
    String filename)
    throws IOException
  {
    // The check ignores case, so "OUT.ZIP" is kept as it is, while "out" becomes "out.zip".
    if (!filename.toLowerCase().endsWith(".zip"))
      {
	filename = filename + ".zip";

	printMessage("NameChange", new Object[] {filename});
      }

    try
      {
	// An archive assigned before is finished and closed first.
	if (m_zos != null)
	  {
	    m_zos.close();
	  }

	m_zos = new ZipOutputStream(new FileOutputStream(filename));
      }
    catch(IOException ex)
      {
	printMessage("Error", new Object[] {ex.toString()});

	throw ex;
      }
  }

/**
 For each file in the list, add it to the output file.
 @param filenames - the filenames to be included in the output file.
 @exception IOException - thrown if no output file has been assigned.
*/
  public void
  processFiles(
    String[] filenames)
    throws IOException
  {
    int
      processed;

    processed = 0;

    // Checking here makes the call fail as a whole when no output file is set, before any file is
    // attempted.
    if (m_zos == null)
      {
	throw new IOException("No output file assigned");
      }

    for (int i = 0; i < filenames.length; i++)
      {
	try
	 {
	   processFile(filenames[i]);
	   // processFile swallows walkTree failures, so this counts files attempted rather than files
	   // successfully added.
	   processed++;
	 }
	catch (IOException ex)
	  {
	  }
      }

    if (processed == 0)
      {
	printMessage("Error", new Object[] {"No files processed"});
      }
  }

/**
 Add the single file to the output file. If the file is a directory
 then walk the directory and all sub-directores, and add each file
 to the output file.
 @param filename - the file to add
 @exception IOException - thrown if no output file has been assigned.
*/
  public void
  processFile(
    String filename)
    throws IOException
  {
    if (m_zos == null)
      {
	throw new IOException("No output file assigned");
      }

    try
      {
	walkTree(new File(filename));
      }
    catch (IOException ex)
      {
	//do nothing
      }
  }

/**
 Process the file of filenames to be added to the archive. The filename
 provided here must be a file that can be read. Each filename in that
 file must be on a line by itself, but may include leading and/or
 trailing whitespace. All files reference in this file are added to the output.
 @param filename - the file containing the list of all filenames to
 include in the output zip file.
 @exception IOException - thrown if there was a problem opening or
 reading the filelist file.
*/
  public void
  processList(
    String filename)
    throws IOException
  {
    int
      processed;

    processed = 0;

    if (m_zos == null)
      {
	throw new IOException("No output file assigned");
      }

    BufferedReader
      in;

    try
      {
	in = new BufferedReader(new FileReader(filename));
      }
    catch(IOException ex)
      {
	printMessage("Error", new Object[] {ex.toString()});

	throw ex;
      }

    while((filename = in.readLine()) != null)
      {
	try
	  {
	    // The count goes up before walkTree runs, so a line naming a missing file still counts as
	    // processed. A blank line also counts.
	    processed++;
	    walkTree(new File(filename.trim()));
	  }
	catch(IOException ex)
	  {
	  }
      }

    in.close();

    if (processed == 0)
      {
	printMessage("Error", new Object[] {"No files processed"});
      }
  }

/**
 Walk a single level of a directory tree. If the file is not
 a directory then assume it can be added to the output file.
 When a directory is found, then that directory is walked (and
 all sub-directories under that).

 This is a recursive function and needs to be used carefully.

 @param f - the file to walk
 @exception IOException - thrown if there was a problem performing
 the archive operation. The overall archive operation may still
 have processed zero or more files successfully.
*/
  protected void
  walkTree(
    File f)
    throws IOException
  {
    // A path that does not exist is not a directory, so it reaches zipOne, which reports it as an
    // error.
    if (!f.isDirectory())
      {
	zipOne(f);
      }
    else
      {
	String[]
	  filenames;

	// list() returns null for an unreadable directory, and that directory is then skipped without
	// a message.
	filenames = f.list();

	if (filenames != null)
	  {
	    for (int i = 0; i < filenames.length; i++)
	      {
		walkTree(new File(f, filenames[i]));
	      }
	  }
      }
  }

/**
 Add the file to the archive. Errors, including a missing file, are
 reported as messages and not rethrown.
 @param f - the file to add as an entry.
 @exception IOException - declared for subclasses; errors are reported here.
*/
  protected void
  zipOne(
    File f)
    throws IOException
  {
    byte[]
      buf;
    int
      ln;
    boolean
      inProgress;
    BufferedInputStream
      in;

    buf = new byte[8192];
    ln = 0;
    inProgress = false;
    in = null;

    try
      {
	if (!f.exists())
	  {
	    throw new IOException(f.getName() + " does not exist");
	  }

	ZipEntry
	  ze;

	// The entry name comes from the canonical path, so two inputs that resolve to the same file
	// give duplicate entry names. putNextEntry rejects the second of them, and that is reported as
	// an error.
	ze = new ZipEntry(convertToZipName(f));

	in = new BufferedInputStream(new FileInputStream(f));

	if (m_verbose)
	  {
	    // This marks that a "Progress ..." line was printed without a newline, so the catch can
	    // finish that line before it prints the error.
	    inProgress = true;
	  }

	printMessage("Progress", new Object[] {f.getCanonicalPath()});

	// DEFLATED is also the ZipOutputStream default.

	ze.setMethod(ZipEntry.DEFLATED);
	ze.setTime(f.lastModified());

	m_zos.putNextEntry(ze);

	while((ln = in.read(buf)) >= 0)
	  {
	    m_zos.write(buf, 0, ln);
	  }

	m_zos.closeEntry();

	long
	  kbSize, percent;

	percent = 0;
	// Rounds to the nearest KB with a floor of 1. For example, 1536 compressed bytes gives
	// (1536+512)/1024 = 2, and 100 bytes gives 1.
	kbSize = (ze.getCompressedSize() + 512) / 1024;

	if (kbSize < 1)
	  {
	    kbSize = 1;
	  }

	// An empty file has size 0; skipping it avoids division by zero and reports 0%.
	if (ze.getSize() != 0)
	  {
	    // This is the compressed size as a percentage of the original, so smaller is better. For
	    // example, 250 out of 1000 bytes gives 25.
	    percent = ze.getCompressedSize() * 100 / ze.getSize();
	  }

	printMessage("Percent", new Object[] {new Long(kbSize), new Long(percent)});

	m_bytesIn += ze.getSize();
	m_bytesOut += ze.getCompressedSize();
      }
    catch(IOException ex)
      {
	if (inProgress)
	  {
	    System.out.println();
	  }

	printMessage("Error", new Object[] {ex.toString()});
      }
    finally
      {
	if (in != null)
	  {
	    in.close();
	  }
      }
  }

/**
 Convert from a path format hierarchy to the format used by ZipFile.

 Convert from a:

    /public/html/index.html

 to:

    public/html/index.html

 Note: the source is always an absolute path, and therefore the value of
 the first character can be ignored.

 On Win32 the following:

    C:\public\html\index.html

 is changed to:

    public/html/index.html

 @param f - the file to have it's name converted
 @return - the new value of the filename.
*/
  protected String
  convertToZipName(
    File f)
    throws IOException
  {
    String
      name;

    name = f.getCanonicalPath();
    name = name.replace(File.separatorChar, '/');

    // Strips a Windows drive prefix such as "C:". Only upper-case drive letters are recognised.
    if (    (name.charAt(0) >= 'A' && name.charAt(0) <= 'Z')
	&&  name.charAt(1) == ':'
	)
      {
	name = name.substring(2);
      }

    // Drops the leading '/' so the entry name is relative. For example, "/public/a.txt" becomes
    // "public/a.txt".
    return name.substring(1);
  }

/**
 Close the output file created for this zip operation.
 @exception IOException - thrown if there was a problem closing the output
 file.
*/
  public void
  close()
    throws IOException
  {
    if (m_zos != null)
      {
	m_zos.close();
      }

    // Cleared so that later process* calls fail with "No output file assigned" rather than writing
    // to a closed stream.
    m_zos = null;

    long
      percent;

    percent = 0;

    if (m_bytesIn != 0)
      {
	percent = m_bytesOut * 100 / m_bytesIn;
      }

    printMessage("Total", new Object[] {new Long(m_bytesIn), new Long(m_bytesOut), new Long(percent)});
  }

/**
 Display the given message to the user. The user can set the
 system property SILENT to reduce the output to only that messages
 that indicate errors.

 The message key allows support for multiple language support.
 @param msgKey - the key used to select the message format to be used
 @param args - the arguments to be inserted into the message
*/
  protected void
  printMessage(
    String msgKey,
    Object[] args)
  {
    if (   m_verbose
	|| msgKey.equals("Error")
       )
      {
	String
	  msg;

	msg = getMessage(msgKey, args);

	// Messages ending in "..." (Progress) stay on the current line so the following Percent text
	// is appended to it.
	if (msg.endsWith("..."))
	  {
	    System.out.print(msg);
	  }
	else
	  {
	    System.out.println(msg);
	  }
      }
  }

  protected String
  getMessage(
    String msgKey,
    Object[] args)
  {
    String
      s;

    if (m_catalog == null)
      {
	initCatalog();
      }

    s = m_catalog.getProperty(msgKey);

    if (s == null)
      {
	s = "Error: " + msgKey + ", (no catalog entry for this error)";
      }

    MessageFormat
      f;

    f = new MessageFormat(s);

    // The arguments are applied with MessageFormat, so a literal apostrophe in a catalog entry
    // must be doubled.
    return f.format(args);
  }

  protected void
  initCatalog()
  {
    // Alternating key/value pairs ending in null; the loop below relies on that terminator and on
    // the even length.
    String[]
      defaultCatalog =
      {
        "U-00",
	"3",
	"U-01", "Usage: java Zip zipfile srcfile [srcfile...]",
	"U-02", "         or",
	"U-03", "       java Zip -l zipfile filelist",
	"Error", "Zip: *** {0}",
	"NameChange", "Zip: Output filename changed to \"{0}\"",
	"Progress", "Zip: {0} ...",
	"Percent", " ({0}kb / {1}%)",
	"Total", "Zip: Bytes in {0,number} / Bytes out {1,number} / {2}%",
	null
      };

    String
      catalogFile;

    m_catalog = new Properties();

    catalogFile = System.getProperty("CATALOG");

    // The built-in catalog is used only when CATALOG is unset or blank. A catalog file replaces it
    // entirely, and any key missing from the file falls back to the "no catalog entry" text.
    if (   catalogFile == null
	|| catalogFile.trim().equals("")
       )
      {
	int
	  i;

	i = 0;

        while(defaultCatalog[i] != null)
	  {
	    m_catalog.put(defaultCatalog[i], defaultCatalog[i + 1]);
	    i += 2;
	  }
      }
    else
      {
	try
	  {
	    FileInputStream
	      in;

	    in = new FileInputStream(catalogFile);

	    m_catalog.load(in);
	    in.close();
	  }
	catch(Exception e)
	  {
	    System.err.println("Cannot load catalog \"" + catalogFile + "\" " + e.toString());
	    // An unreadable catalog ends the process, even when Zip is used as a library.
	    System.exit(1);
	  }
      }
  }
}
