package com.hp.sanmgr.cs.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 ** Returns true if the file name extension matches the filter's extension.
 **/
public class ExtensionFilter implements FilenameFilter
{
    private String extension;
    
    /** Construct a filter with a file name extension such as "cxt".
     **/
    public ExtensionFilter(String ext)
    {
        // The dot is added here, so callers pass "cxt", not ".cxt"; the match is case-sensitive.
        extension = '.' + ext;
    }
    
    /** Return whether the name matches the extention for this filter.
     **/
    public boolean accept(File dir, String name)
    {
        return name.endsWith(extension);
    }
}
