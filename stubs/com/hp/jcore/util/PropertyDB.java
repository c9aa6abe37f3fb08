// Stand-in: a small working replacement of an outside property database, so that this library's
// configuration, scheduler and event catalogue code can build and run.
package com.hp.jcore.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A named tree of subkeys holding string values. A value is addressed by (subkey, key): a null
 * (or empty) subkey is this DB itself, a dotted path such as "SCHEDULE.daily" a nested subkey.
 * Keys and subkeys keep their insertion order.
 * <p>
 * File format (UTF-8 text), as read by {@link #PropertyDB(File)} and written by {@link #store}:
 * <pre>
 * # comment line
 * TOP_KEY=value            keys before any header belong to the top
 * [CATEGORY]               header: the keys below belong to subkey CATEGORY
 * KEY = value              key and value are trimmed
 * [CATEGORY.EVENT]         dotted header: nested subkey EVENT of CATEGORY
 * VALUE=0x10
 * </pre>
 * Values are taken literally. Lines starting with # are comments; blank lines are ignored.
 */
public class PropertyDB implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private File file;
    private LinkedHashMap values = new LinkedHashMap();
    private LinkedHashMap subkeys = new LinkedHashMap();

    /**
     * An empty DB with the given name, not tied to any file.
     */
    public PropertyDB(String name) {
        this.name = name;
    }

    /**
     * Loads the DB from a file; its name is the file name and {@link #store} writes back there.
     *
     * @exception FileNotFoundException the file does not exist
     * @exception IOException the file cannot be read or has a malformed line
     */
    public PropertyDB(File file) throws IOException {
        this(file.getName());
        this.file = file;
        load(file);
    }

    public String getName() {
        return name;
    }

    /** @return the value, or null when the subkey or the key is absent */
    public String getString(String subkey, String key) {
        PropertyDB db = getSubkeyDB(subkey);
        return (db == null) ? null : db.get(key);
    }

    public String getString(String subkey, String key, String def) {
        String val = getString(subkey, key);
        return (val == null) ? def : val;
    }

    /**
     * Sets a value, creating the subkey path as needed; a null value removes the key.
     */
    public void setString(String subkey, String key, String value) {
        node(subkey, true).put(key, value);
    }

    /** "true" / "false" in any case; anything else gives the default. */
    public boolean getBoolean(String subkey, String key, boolean def) {
        String val = getString(subkey, key);
        if (val != null) {
            val = val.trim();
            if (val.equalsIgnoreCase("true")) return true;
            if (val.equalsIgnoreCase("false")) return false;
        }
        return def;
    }

    public void setBoolean(String subkey, String key, boolean value) {
        setString(subkey, key, String.valueOf(value));
    }

    /** An absent or non-numeric value gives the default. */
    public int getInteger(String subkey, String key, int def) {
        try {
            String val = getString(subkey, key);
            return (val == null) ? def : Integer.parseInt(val.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void setInteger(String subkey, String key, int value) {
        setString(subkey, key, String.valueOf(value));
    }

    /** An absent or non-numeric value gives the default. */
    public long getLong(String subkey, String key, long def) {
        try {
            String val = getString(subkey, key);
            return (val == null) ? def : Long.parseLong(val.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void setLong(String subkey, String key, long value) {
        setString(subkey, key, String.valueOf(value));
    }

    /**
     * @return the names of the direct children of the subkey, in order; empty when it is absent
     */
    public Vector getSubkeys(String subkey) {
        PropertyDB db = getSubkeyDB(subkey);
        if (db == null) return new Vector();
        synchronized (db) {
            return new Vector(db.subkeys.keySet());
        }
    }

    /**
     * @return the live child DB at the dotted path (this DB for a null or empty path), or null
     */
    public PropertyDB getSubkeyDB(String path) {
        return node(path, false);
    }

    /**
     * Adds the DB as a child named by its name, replacing (in place) any child of that name.
     */
    public synchronized void addSubkey(PropertyDB db) {
        subkeys.put(db.getName(), db);
    }

    /**
     * Removes the subkey at the dotted path with everything under it.
     *
     * @return whether it was there
     */
    public boolean removeSubkey(String path) {
        if (path == null || path.length() == 0) return false;
        int dot = path.lastIndexOf('.');
        PropertyDB parent = (dot < 0) ? this : node(path.substring(0, dot), false);
        if (parent == null) return false;
        synchronized (parent) {
            return parent.subkeys.remove(path.substring(dot + 1)) != null;
        }
    }

    /**
     * Merges every file in dir whose name ends with spec (a leading "*" is ignored) into this DB,
     * in file name order: their keys are set here and their subkeys merged in. A null dir is the
     * folder this DB was read from (the working directory for a DB made by name). A null spec
     * and a missing dir are skipped; unreadable files are reported on stderr.
     */
    public void scanFilespec(String dir, String spec) {
        if (spec == null) return;
        if (spec.startsWith("*")) spec = spec.substring(1);
        if (spec.length() == 0) return;
        File d = (dir != null) ? new File(dir)
               : (file != null) ? file.getAbsoluteFile().getParentFile() : new File(".");
        File[] files = d.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (!f.isFile() || !f.getName().endsWith(spec)) continue;
            try {
                merge(new PropertyDB(f));
            } catch (IOException e) {
                System.err.println("PropertyDB " + name + ": skipping " + f + ": " + e);
            }
        }
    }

    /**
     * Writes the DB back to the file it was read from. A DB made by name has no file, and
     * nothing is written.
     *
     * @param force ignored: the DB is always written
     */
    public synchronized void store(boolean force) throws IOException {
        if (file == null) return;
        StringBuffer sb = new StringBuffer("# " + name + "\n");
        write(sb, null);
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(sb.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    // ---- helpers

    private synchronized String get(String key) {
        return (String) values.get(key);
    }

    private synchronized void put(String key, String value) {
        if (key == null) throw new NullPointerException("null key");
        if (value == null) values.remove(key);
        else values.put(key, value);
    }

    private PropertyDB node(String path, boolean create) {
        PropertyDB db = this;
        if (path == null) return db;
        for (StringTokenizer st = new StringTokenizer(path, "."); st.hasMoreTokens() && db != null;)
            db = db.child(st.nextToken().trim(), create);
        return db;
    }

    private synchronized PropertyDB child(String n, boolean create) {
        PropertyDB db = (PropertyDB) subkeys.get(n);
        if (db == null && create) {
            db = new PropertyDB(n);
            subkeys.put(n, db);
        }
        return db;
    }

    /** Copies the other DB's keys here and merges its subkeys into the ones of the same name. */
    private synchronized void merge(PropertyDB other) {
        values.putAll(other.values);
        for (Iterator it = other.subkeys.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            PropertyDB mine = (PropertyDB) subkeys.get(e.getKey());
            if (mine == null) subkeys.put(e.getKey(), e.getValue());
            else mine.merge((PropertyDB) e.getValue());
        }
    }

    private void load(File f) throws IOException {
        BufferedReader in = new BufferedReader(
            new InputStreamReader(new FileInputStream(f), "UTF-8"));
        try {
            PropertyDB current = this;
            String line;
            for (int n = 1; (line = in.readLine()) != null; n++) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) continue;
                if (line.startsWith("[") && line.endsWith("]")) {
                    current = node(line.substring(1, line.length() - 1).trim(), true);
                    continue;
                }
                int eq = line.indexOf('=');
                if (eq <= 0)
                    throw new IOException(f + ":" + n + ": expected KEY=value: " + line);
                current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        } finally {
            in.close();
        }
    }

    private synchronized void write(StringBuffer sb, String path) {
        if (path != null) sb.append('[').append(path).append("]\n");
        for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        for (Iterator it = subkeys.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            ((PropertyDB) e.getValue()).write(sb, (path == null) ? (String) e.getKey()
                                                                 : path + "." + e.getKey());
        }
    }
}
