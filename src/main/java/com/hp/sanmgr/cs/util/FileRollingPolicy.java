/*
 * Keeps numbered output files of four kinds, each in its own subdirectory of the web output
 * folder, and loads a list of device entries from a config file. A writer fills the fixed temp
 * file from retrieveFixedTempFile; renameToFinal then asks getNextName for the next slot, which
 * uses getNextSequence and deletes the file after that slot, and renames the temp file into it.
 * Slot numbers run from 0 to MAX_SEQUENCE_NUMBER and wrap around. The singleton constructor fills
 * the shared static ppu_device_list, which testPPUConfiguration checks against the serial|product
 * pairs of loaded StorageDevices.
 */
package com.hp.sanmgr.cs.util;

import com.hp.clay.StorableObject;
import com.hp.jcore.util.RemoteOutputStreamIF;
import com.hp.sanmgr.model.StorageDevice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

public class FileRollingPolicy
{
	/**
	 * Kind ids used to pick a file name; for any other value retrieveFixedTempFile returns null
	 * and renameToFinal returns false.
	 */
	public static final int LUN_ID = 0;
	public static final int CAPACITY_ID = 1;
	public static final int USER_ID = 2;
	public static final int DIRECTORY_ID = 3;

	public static final String COMMENT_STR = "//";
	public static final String SEPARATOR = "|";
	public static final String ENDLINE = "\n"; 
	public static final String FORMAT_DATE = "M/d/yyyy HH:mm:ss z";

	/**
	 * Filled by setupPPUList with each trimmed line of PPU_FILE_NAME that is neither blank nor a
	 * comment, each expected as serial|product; lines are appended, never cleared.
	 */
	public static final ArrayList ppu_device_list = new ArrayList();
	public static final String PPU_FILE_NAME = 
		"config" + File.separator + "PPUDevices.txt";

	private static FileRollingPolicy m_instance = null;

	/**
	 * getNextSequence reads back only the one character before the extension, so slot numbers are
	 * single digits.
	 */
	private int MAX_SEQUENCE_NUMBER = 9;
	private String m_sLunName = "LunSize";
	private String m_sCapacityName = "CapacityUsage";
	private String m_sUserName = "UserUsage";
	private String m_sDirectoryName = "DirectoryUsage";
	private String m_sExtension = ".txt";
	private String m_sTempExtension = ".tmp";
	private String m_sOutputDir = 
		"." + File.separator + "webroot" + File.separator + "3rdPartyDataFiles" + File.separator;

	private FileRollingPolicy()
	{
		// Set here rather than in getInstance, so the instance is already registered while
		// setupPPUList runs.
		m_instance = this;
		setupPPUList();
	}

	public static FileRollingPolicy getInstance()
	{
		if( m_instance == null )
			new FileRollingPolicy();
		return( m_instance );
	}

	/**
	 * Builds m_sOutputDir/<name>/<name>.tmp, creating the <name> directory if it is missing; for
	 * example CAPACITY_ID gives ./webroot/3rdPartyDataFiles/CapacityUsage/CapacityUsage.tmp.
	 * Returns null for an unknown id or when mkdirs fails.
	 */
	public File retrieveFixedTempFile( int id )
	{
		String name = null;
		String tempFileName = null;

		switch( id )
		{
			case LUN_ID:
				name = m_sLunName;
				break;
			case CAPACITY_ID:
				name = m_sCapacityName;
				break;
			case USER_ID:
				name = m_sUserName;
				break;
			case DIRECTORY_ID:
				name = m_sDirectoryName;
				break;
		}

		if( name == null )
			return( null );

		tempFileName = name;
		File output = new File( m_sOutputDir + tempFileName );
		if( !output.exists() )
		{
			boolean created = output.mkdirs();
			if( !created )
				return( null );
		}

		return( new File( m_sOutputDir + 
			tempFileName + File.separator + tempFileName + m_sTempExtension ) );
	}

	public boolean renameToFinal( int id )
	{
		// Called before the temp file is looked up; getNextName also deletes the file in the slot
		// after the chosen one.
		String nextFileName = getNextName( id );
		if( nextFileName == null )
			return( false );

		File tmpFile = retrieveFixedTempFile( id );
		if( tmpFile == null )
			return( false );

		File nextFile = new File( nextFileName );
		// Any file already in the chosen slot is removed first so the rename has a free target.
		if( nextFile.exists() )
			nextFile.delete();

		return( tmpFile.renameTo( nextFile ) );
	}

	public String getNextName( int id )
	{
		String nextFileName = null;
		String oldFileName = null;

		String name = null;
		switch( id )
		{
			case LUN_ID:
				name = m_sLunName;
				break;
			case CAPACITY_ID:
				name = m_sCapacityName;
				break;
			case USER_ID:
				name = m_sUserName;
				break;
			case DIRECTORY_ID:
				name = m_sDirectoryName;
				break;
		}

		int iSequence = getNextSequence( name );
		nextFileName = 
			m_sOutputDir + name + File.separator + name 
				+ Integer.toString( iSequence ) + m_sExtension;

		// The slot after the new one is emptied, so the ring always keeps a gap for the next call
		// to find; a next slot of 3 deletes file 4, and a next slot of 9 deletes file 0.
		int iOldSequence = iSequence + 1;
		if( iSequence == MAX_SEQUENCE_NUMBER )
			 iOldSequence = 0;

		oldFileName = 
			m_sOutputDir + name + File.separator 
				+ name + Integer.toString( iOldSequence ) + m_sExtension;

		if (nextFileName == null)
			return null;

		if (oldFileName != null) {
			File oldFile = new File (oldFileName);
			if (oldFile.exists () && !oldFile.delete ())
				return null;
		}
		return nextFileName;

	}

	/**
	 * Returns the first missing number above the smallest existing one, otherwise the largest plus
	 * one, wrapping to 0 past MAX_SEQUENCE_NUMBER; a missing or empty directory gives 0.
	 */
	public int getNextSequence( String name )
	{
		// Get the directory according to the
		// given name
		File fileDir = new File( m_sOutputDir + name );

		// List all the files within the directory
		File [] fileList = fileDir.listFiles();

		// If no file exists return first sequence number
		if( fileList == null ) 
			return( 0 );

		// TreeSet will keep track of all files within that directory
		TreeSet ts = new TreeSet();

		// For each file in the list figure out what is its sequence
		// number by looking at its name and adding it to the TreeSet
		for( int i=0; i<fileList.length; i++ )
		{
			File file = fileList[i];
			String fileName = file.getName();

			// If the file does not begin with the same name or
			// does not have the same extension, just continue
			if( !fileName.startsWith( name ) || 
					!fileName.endsWith( m_sExtension ) )
			{
				continue;
			}


			int ind = fileName.indexOf( m_sExtension );
			if (ind > 0)
			{
				// Keeps only the character just before the first ".txt"; "LunSize3.txt" yields
				// "3", and a non-digit there is dropped by the catch below.
				fileName = fileName.substring ( ind - 1, ind );      
				try
				{
					ts.add (Integer.valueOf( fileName ));
				}
				catch (NumberFormatException e)
				{
					// Just ignore it
				}
			}
		}

  		
		// If there is no file which starts with the name and
		// and this extension, just start with zero as the first
		// sequence number
		if( ts.isEmpty() )
			return( 0 );

		// The set is sorted and holds no duplicates, so the equality test below only skips the
		// first element. With files {0,1,2,4} the walk returns 3.
		int prevNum = ((Integer) ts.first()). intValue();
		for( Iterator iter = ts.iterator(); iter.hasNext();  )
		{
			int num = ((Integer) iter.next() ).intValue();
			if( num == prevNum )
				continue;

			if( num != prevNum + 1 )
				return( prevNum + 1 );

			prevNum = num;
		}

		// With files {1,…,9}, left after a wrap deleted 0, prevNum ends at 9 and the next slot is
		// 0.
		if( prevNum >= MAX_SEQUENCE_NUMBER )
			return( 0 );

		return( prevNum + 1 );
	}

	public static void setupPPUList()
	{
		try
		{
			// Any exception, such as a missing file, ends reading silently and leaves the entries
			// read so far.
			FileInputStream fis = new FileInputStream( new File( PPU_FILE_NAME ) );
	        InputStreamReader isr = new InputStreamReader( fis, "UTF-8" );
	        BufferedReader br = new BufferedReader( isr );
	        
			String line = null;
			while( ( line=br.readLine() ) != null )
			{
				line = line.trim();
				if( ( line.length() == 0 ) || ( line.startsWith( COMMENT_STR ) ) )
					continue;
				ppu_device_list.add( line );
			}
			
			br.close();
		}
		catch( Exception e ) {}
	}
	
	public static void testPPUConfiguration( Object[] args, String[] errors )
	{
		RemoteOutputStreamIF outStream = null; 
		try {
			// args[0] must be the remote stream; otherwise a message goes to the console and
			// nothing is checked.
			outStream = (RemoteOutputStreamIF)args[0];
		} catch( Exception e ) {   
			System.out.println( "Cannot find output stream" );
			return;
		}

		
		Vector sdList = null;
		ArrayList sd_list = new ArrayList();
		String name = "";
		sdList = StorableObject.loadAll(
		        "com.hp.sanmgr.model.StorageDevice" );
		
		// get all the storageDevices that are discovered
		// and put serialnumber|productID in a list
		for (Iterator i = sdList.iterator(); i.hasNext(); )
		{
		    StorageDevice sdev = (StorageDevice) i.next();
		    // Builds the same serial|product form as the config lines so they can be compared as
		    // whole strings.
		    name = sdev.getSerialNumber() + SEPARATOR + sdev.getProductId();
		    if ( !sd_list.contains( name ) )
		    	sd_list.add( name );
		}
	    
	    // for each entry in PPUDevices.txt
		// check if the sequence matches
		boolean aDeviceIsInvalid = false;
		boolean aDeviceIsValid = false;
		
		// Makes sure the config list has been loaded through the constructor before it is read.
		FileRollingPolicy frp = FileRollingPolicy.getInstance();
		try	{    
		    String line = null;
		    for( int j=0; j<frp.ppu_device_list.size(); j++ )
			{
		    	line = (String)(frp.ppu_device_list.get(j));
		    	
		    	// Tokens serialNumber, productNumber
		    	StringTokenizer token = new StringTokenizer( line, SEPARATOR );
		    	String serial = null;
		    	String product = null;
			    try {
			    	serial = token.nextToken();
			    	// Fewer than two tokens marks the entry as ill formatted and skips the device
			    	// lookup.
			    	product = token.nextToken();
			    } catch( NoSuchElementException nsee ){
			    	try {
			    		outStream.println( "-->Ill formatted entry: " + line );
			    	} catch( RemoteException re ) { re.printStackTrace(); return; }
			    	aDeviceIsInvalid = true;
			        continue;
			    }
			    
			    // The whole line must equal a discovered pair exactly; spaces around the separator
			    // or extra tokens make it fail to match.
			    if ( !sd_list.contains( line ) )
			    {
			    	try {
			    		outStream.println( "-->The values " + serial + "," + product + 
			    			" do not correspond to any device discovered by OVSAM" );
			    		outStream.println("   Make sure the values were entered properly in the PPU file");
			    	} catch( RemoteException re ) { re.printStackTrace(); return; }
			    	aDeviceIsInvalid = true;
			    }
			    else
			    	aDeviceIsValid = true;
			}      
		}
		catch( Exception e )
		{
	    	try {
	    		outStream.println( "Trouble reading the PPU Devices file." ); 
	    	} catch( RemoteException re ) { re.printStackTrace(); return; }
		
		}
		
		try {
			outStream.println( "--------------------------" );
	    	// Both flags set means some entries failed, neither means the list was empty, and only
	    	// one set means all entries failed or all passed.
	    	if( aDeviceIsInvalid && aDeviceIsValid )
	    		outStream.println( "All other devices listed in the PPU file are valid StorageDevices that have been discovered." );
	    	else if ( !aDeviceIsInvalid && !aDeviceIsValid )
	    		outStream.println( "There are no devices listed in the PPU file." );
	    	else if ( aDeviceIsInvalid )
	    		outStream.println( "None of the listed PPU devices are valid StorageDevices that have been discovered." );
	    	else // aDeviceIsValid 
	    		outStream.println( "All devices listed in the PPU file are valid StorageDevices and have been discovered." );
		} catch( RemoteException re ) { re.printStackTrace(); }
	    
	}
}
