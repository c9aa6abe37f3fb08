/*
 * Reads module entries from configuration property files, sorts them by priority and then, in that
 * order, loads each class and calls a no-argument method on it. A top-level key that has a
 * className is itself one module; otherwise each of its subkeys is one module. All nodes are
 * built, loading jars and classes, before any of them runs. Errors while building or running a
 * node are printed, and the run goes on with the next node.
 */
package com.hp.sanmgr.cs.util;

import com.hp.jcore.util.JarClassLoader;
import com.hp.jcore.util.PropertyDB;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;

public class ModuleSequencer {

  /**
   * These are the property names read from each module's section.
   */
  public static final String CLASS_NAME = "className";
  public static final String METHOD_NAME = "methodName";
  public static final String JAR_FILES = "jarFiles";
  public static final String STATIC = "static";
  public static final String PRIORITY = "priority";
  /**
   * Empty arrays used to look up and invoke methods that take no arguments.
   */
  private static final Class[] NO_CLASSES = new Class[0];
  private static final Object[] NO_OBJECTS = new Object[0];


  private String configPath;
  private String configExtension;
  private ClassLoader classLoader;

  public ModuleSequencer(String configPath, String configExtension, 
                         ClassLoader classLoader) {

    this.configPath = configPath;
    this.configExtension = configExtension;
    this.classLoader = classLoader;
  }

  public void start() {
    PropertyDB configDB = new PropertyDB("ModuleSequencer");
    configDB.scanFilespec(configPath, configExtension);
    ArrayList nodes = new ArrayList();

    for (Enumeration pen = configDB.getSubkeys(null).elements();
         pen.hasMoreElements();) {
      PropertyDB db = configDB.getSubkeyDB((String)pen.nextElement());
      if (db.getString(null, CLASS_NAME) != null) {
        nodes.add(new SequenceNode(db));
      }
      else {
        for (Enumeration en = db.getSubkeys(null).elements();
             en.hasMoreElements();) {
          String key = (String) en.nextElement();
          nodes.add(new SequenceNode(db.getSubkeyDB(key)));
        }
      }
    }

    // Collections.sort is stable, so nodes with equal priority keep the order they were found in;
    // a node without a priority uses Integer.MAX_VALUE and runs last.
    Collections.sort(nodes);
    for (Iterator it=nodes.iterator(); it.hasNext();)
      ((SequenceNode)it.next()).execute();
  }

  protected class SequenceNode implements Comparable {
    private int priority = Integer.MAX_VALUE;
    private boolean isStatic;
    private Class objectClass;
    private Method method = null;

    public SequenceNode(PropertyDB db) {
      try {
        // Static is the default: no instance is created, and the method is invoked with a null
        // target.
        isStatic = db.getBoolean(null, STATIC, true);
        priority = db.getInteger(null, PRIORITY, priority);

        // Extra jars are loaded only when the loader is a JarClassLoader; the value is a
        // comma-separated list with each name trimmed.
        if (classLoader instanceof JarClassLoader) {
          JarClassLoader jcl = (JarClassLoader)classLoader;
          String jarFiles = db.getString(null, JAR_FILES);
          if (jarFiles != null && jarFiles.length() > 0) {
            for (StringTokenizer st = new StringTokenizer(jarFiles, ",");
                 st.hasMoreTokens();) {
              jcl.loadupJar(st.nextToken().trim());
            }
          }
        }

        String className = db.getString(null, CLASS_NAME);
        // Initialization is requested, so the class's static initializers run while start is
        // building nodes, before any sorting or execution.
        objectClass = Class.forName(className, true, classLoader);
        String methodName = db.getString(null, METHOD_NAME);
        // getMethod finds only public methods, here with no parameters.
        if (methodName != null && methodName.length() > 0)
          method = objectClass.getMethod(methodName, NO_CLASSES);
      }
      catch(Exception e) {
        e.printStackTrace();
        System.err.println("Recovering..."); // just ignore this node
      }
    }

    public int compareTo(Object o) {
      return (o instanceof SequenceNode) ?
        Integer.compare(priority, ((SequenceNode)o).priority) : -1;
    }

    public void execute() {
      try {
        // A non-static node needs a public no-argument constructor, and a new instance is made on
        // each execute, even when no method is named.
        Object object = (isStatic) ? null : objectClass.newInstance();
        if (method != null)
          method.invoke(object, NO_OBJECTS);
      }
      catch(Exception e) {
        e.printStackTrace();
        System.err.println("Recovering..."); // just ignore this node
      }
    }
  }
}
