package com.hp.sanmgr.cs.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The <code>FilenameFilterFactory</code> class provides a mechanism for retrieving
 * instances of the <code>FilenameFilter</code> interface that accept a 
 * single extension. 
 */
public class FilenameFilterFactory {
	private static final FilenameFilterFactory INSTANCE = new FilenameFilterFactory();
	private static Map filters = new HashMap();
	
	/**
	 * The sole constructor--private for the singleton pattern
	 * @see FilenameFilterFactory#getInstance()
	 */
	private FilenameFilterFactory() { }
	
	/**
	 * Retrieves the class's singleton.
	 * @return The factory singleton.
	 */
	public static FilenameFilterFactory getInstance() { return INSTANCE; }
	
	/**
	 * Retrieves an instance of the <code>FilenameFilter</code> interface that
	 * accepts a single extension.  If the desired filter does not exist,
	 * it will be created.
	 * @param extension The filename extension accepted by the filter.  If prepended
	 * with ".", then the "." will be discarded.
	 * @return A filename filter that accepts a single filename extension.
	 * @throws NullPointerException If the specified string is null.
	 * @throws IllegalArgumentException If the specified string is empty or a lone ".".
	 */
	public static FilenameFilter getFilenameFilter( String extension ) {
		if ( extension == null )
			throw new NullPointerException("Cannot pass a null file extension.");
		if ( extension.length() == 0 || extension.equals(".") )
			throw new IllegalArgumentException("Empty string is not a valid extension.");
			
		// Only one leading dot is stripped, so ".txt" and "txt" share a cache entry.
		if ( extension.startsWith(".") )
			extension = extension.substring(1);
		// The map is not synchronized; concurrent first requests for one extension may create two
		// filters, the later one replacing the earlier in the map.
		FilenameFilter ff = (FilenameFilter)filters.get( extension );
		if ( ff == null ) 
			ff = createFilenameFilter(extension);
		filters.put( extension, ff );
		return ff;
	}
		
	/**
	 * Creates a new filter instance for a given filename extension.
	 * @param extension The filename extension accepted by the new filter.
	 * @return The new filter instance.
	 */
	private static FilenameFilter createFilenameFilter(final String extension) {
		return new FilenameFilter() {
			public boolean accept( File dir, String name ) {
				return name.endsWith( "." + extension );
			}
			// The extension itself is the filter's text form.
			public String toString() { return extension; }
		};
	}
	
	/**
	 * Lists all previously created filters.
	 * @return The filter collection.
	 */
	public static Collection listFilters() { return filters.values(); }
}
