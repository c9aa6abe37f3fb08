// Stand-in: a small working replacement of an outside class loader, so that modules can load
// classes from jars named at run time.
package com.hp.jcore.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * A class loader that jars can be added to while it is in use.
 */
public class JarClassLoader extends URLClassLoader {

    /** Loads through this class's own loader first, then the jars added. */
    public JarClassLoader() {
        super(new URL[0], JarClassLoader.class.getClassLoader());
    }

    /**
     * Adds a jar (or class folder) to the places classes are loaded from.
     *
     * @exception FileNotFoundException the path does not exist
     */
    public void loadupJar(String path) throws IOException {
        File f = new File(path);
        if (!f.exists())
            throw new FileNotFoundException(path);
        addURL(f.toURI().toURL());
    }
}
