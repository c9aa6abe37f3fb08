/*
 * Command-line status checker that reports, for each given host, the state of two remote
 * components of a host agent. main builds the host list from arguments or a host file, then each
 * cycle prints a time line and calls showStatus for every host. showStatus fetches XML host data
 * from one component and parses it through this class's own SAX callbacks, then pings the other
 * component. Each connection runs in a ConnectionDrone thread that the caller waits on with a
 * timeout, so a hung login cannot stall the loop. All output goes through a lazily loaded message
 * catalog, and m_errors, once set by any failure, makes a single run exit with status 1.
 */
package com.hp.sanmgr.cs.util;

import com.hp.jcore.framework.ClientComponentMgr;
import com.hp.jcore.framework.ClientFramework;
import com.hp.jcore.framework.ServiceDescriptor;
import com.hp.jcore.util.ProfileDictionary;
import com.hp.sanmgr.hostagent.HostDiscovery;
import com.hp.sanmgr.hostagent.JibAccess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.ParserFactory;

public class HostStatus extends HandlerBase implements DocumentHandler {

  private final String REV = "May 11, 2000";
  private final String WHAT = "@(#)HostStatus May 11, 2000";
  /**
   * Milliseconds to wait for a connection thread; the TIMEOUT system property overrides it, for
   * example -DTIMEOUT=30000 waits 30 seconds.
   */
  private final String TIMEOUT_DEFAULT = "10000";

  /**
   * Filled on first use by initCatalog, from built-in text or from the file named by the
   * HostStatus.catalog property.
   */
  protected Properties m_catalog;
  protected Locator m_locator;
  protected boolean m_verbose = false;
  /**
   * Once set it stays set, so in a single run one failing host among many still gives exit code 1.
   */
  protected boolean m_errors = false;

  public static void main(String args[]) {

    int cycle = 0;
    HostStatus dl = new HostStatus();
    Vector hosts = new Vector(10);

    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("-v")) {
        dl.m_verbose = true;
      } else if (args[i].equals("-r")) {
        // A trailing -r or -l with no value stops option parsing, and the hosts gathered so far
        // are kept.
        if (args.length == i + 1) {
          break;
        } else {
          i++;
          int n = Integer.parseInt(args[i]);
          // Values below 1 become 0, meaning run once and exit; for example -r 30 repeats every
          // 30000 ms. A non-numeric value throws NumberFormatException out of main.
          if (n < 1) {
            n = 0;
          }
          cycle = n;
        }
      } else if (args[i].equals("-l")) {
        if (args.length == i + 1) {
          break;
        } else {
          i++;
          // Replaces any hosts named before -l, while hosts named after it are appended to the
          // file's list.
          hosts = dl.getHosts(args[i]);
        }
      } else if (args[i].startsWith("-")) {
        // An unknown option empties the list so the usage text is printed below.
        hosts = new Vector();
        break;
      } else {
        hosts.addElement(args[i]);
      }
    } // eof for(args)

    if (args.length == 0 || hosts.size() == 0) {
      System.out.println("Usage: java HostStatus [-v] [-r secs] host [...host]");
      System.out.println("          or");
      System.out.println("       java HostStatus [-v] [-r secs] -l hostlist");
      System.exit(1);
    }

    while (true) {
      Date now = new Date();
      dl.printMessage("cycle",new Object[] {
        Long.toString(now.getTime()/1000),
        now.toString()
      });

      // Hosts are checked one after another, so a cycle can take up to two connection timeouts per
      // host before the sleep starts.
      for (int i = 0; i < hosts.size(); i++) {
        dl.showStatus((String) hosts.elementAt(i));
      }

      if (cycle == 0) {
        System.exit((dl.m_errors)?1:0);
      } else {
        try {
          Thread.sleep(cycle*1000); // (convert millis)
        } catch (Exception ee) {
          // ignore
        }
      }
    }
  }
// 
// Utility:
// 
  protected Vector getHosts(String hostlist) {
    int lineNo = 0;
    Vector v = new Vector(100);
    String host = "";
    try {
      BufferedReader in = new BufferedReader(new FileReader(hostlist));
      while ((host = in.readLine()) != null) {
        lineNo++;
        host = host.trim();
        // Skips blank lines and lines starting with # or :, and cuts anything after a colon, so
        // "hostA : extra" yields "hostA".
        if (! host.equals("") && ! host.startsWith("#") && ! host.startsWith(":")) {
          int n = host.indexOf(":");
          if (n >= 0) {
            host = host.substring(0,n).trim();
          }
          v.addElement(host);
        } 
      } // eof while

      in.close();
      in = null;

    } catch (FileNotFoundException ff) {
      // A missing host file ends the program, but any other read error returns the hosts read so
      // far.
      System.err.println(ff);
      System.exit(1);
    } catch (Exception ee) {
      // ignore, keep the hosts read so far
    }

    return v;
  }

  protected void showStatus(String hostname) {
    printMessage("host", new Object[] { hostname });

    printMessage("dial",null);
    showDialStatus(hostname);
    printMessage("gw",null);
    showGatewayStatus(hostname);
  }

  protected void showDialStatus(String hostname) {
    try {
      byte[] dialData = getDialData(hostname);
      parseXML(dialData);
    } catch (Throwable t) {
      m_errors = true;
      printMessage("error", new Object[] { t.toString() });
    }
  }


  protected void showGatewayStatus(String hostname) {
    try {
      String component;
      JibAccess ja = (JibAccess)connectTo(hostname,"HP SAN Manager HostAgent",(component = "ScsiGateway"));
      // connectTo returns null when the thread connected but the component lookup gave nothing; a
      // timeout instead throws and is caught below.
      if (ja == null) {
        m_errors = true;
        printMessage("error",new Object[] {
          "Connection to \""+component+"\" failed"
        });
        return; // eof if
      }
      printMessage("status", new Object[] { ja.ping() });

    } catch (Throwable t) {
      m_errors = true;
      printMessage("error", new Object[] { t.toString() });
    }
  }

  protected byte[] getDialData(String hostname) throws Throwable {
    String component;
    HostDiscovery hd = (HostDiscovery)connectTo(hostname,"HP SAN Manager HostAgent",(component = "Dial_IfServer"));
    if (hd == null) {
      throw new Throwable("Connection to \""+component+"\" failed");
    }

    int version = hd.getVersion();

    // The returned bytes are the XML document that showDialStatus passes to parseXML.
    byte[] hostdata = hd.getHostData();
    return hostdata;
  }

  protected byte[] getFileData(String filename) {
    try { 
      File f = new File(filename);
      // Sizes the buffer to the file length; any failure prints the stack trace and ends the
      // process, so the final return is reached only if exit returns.
      int length = (int)f.length();
      FileInputStream fs = new FileInputStream(filename);
      byte[] hostdata = new byte[length];
      length = fs.read(hostdata);
      fs.close();
      return hostdata;
    } catch (Throwable t) {
      System.err.println(t);
      t.printStackTrace();
      System.exit(1);
    }
    return null;
  }

  protected Object connectTo(String host, String service, String component) throws Throwable {
    // The worker thread does the login and lookup, and the caller waits for it only up to the
    // timeout.
    ConnectionDrone drone = new ConnectionDrone(m_verbose,host,service,component);
    drone.start();
    String s = System.getProperty("TIMEOUT", TIMEOUT_DEFAULT);
    drone.join(Integer.parseInt(s));

    // m_state is volatile, so the value written by the worker is seen here after join returns
    // whether or not the thread finished.
    int state = drone.getDroneState();
    if (state != ConnectionDrone.CONNECTION_ACHIEVED) {
      // The state text says how far the connection got, for example "Connection Timeout (JCore
      // login Error)" or "(Acquired Component Mgr)".
      String msg = drone.getStateText(state);
      drone.interrupt();
      drone = null; // gc

      throw new Exception("Connection Timeout ("+msg+")");
    }

    // Only reached once the state is CONNECTION_ACHIEVED, which the worker sets after storing
    // m_connection.
    Object connection = drone.getConnection();
    if (connection == null) {
      printMessage("error",new Object[] {
        drone.getErrorMsg()
      });
    }
    drone = null; // gc

    return connection;
  }

  /**
  * Parses XML, reporting elements through this handler.
  *
  * @param dialData the XML bytes to parse.
  */
  public void parseXML(byte[] dialData) throws Throwable {

    String parserName = "com.hp.sanmgr.cs.xml.LiteParser";

    try {
      InputSource in = new InputSource(new java.io.ByteArrayInputStream(dialData));
      // The parser is created from a class name at run time, and this object receives its element
      // callbacks while parse runs.
      Parser parser = ParserFactory.makeParser(parserName);
      parser.setDocumentHandler(this);
      parser.parse(in);

    } catch (Throwable t) {
      throw t;
    }

    return;
  }
// 
// XML DocumentHandler:
// 
  public void setDocumentLocator(Locator locator) {
    m_locator = locator;
  }

  public void startElement(String name, AttributeList atts) throws SAXException {
    // getValue returns null for a missing attribute, which string concatenation prints as "null".
    if (name.equals("Host")) {
      printMessage("status", new Object[] {
        "O/S: "+atts.getValue("OsType")+" "+atts.getValue("OsVersion")
      });
    } else if (name.equals("DialAgent")) {
      printMessage("status", new Object[] {
        "Version: "+atts.getValue("Version")
      });
      printMessage("status", new Object[] {
        "Build: "+atts.getValue("Build")
      });
    }
  }
// 
//  Message catalog:
// 
  protected void printMessage(String msgKey, Object[] args) {
    // Every line of output goes through the catalog, so a custom catalog file can change all
    // wording.
    System.out.println(getMessage(msgKey, args));
  }

  protected String getMessage(String msgKey, Object[] args) {
    if (m_catalog == null) {
      initCatalog();
    }
    // An unknown key does not fail; it yields an error line that names the key.
    String s = (String) m_catalog.get(msgKey);
    if (s == null) {
      s = "Error: "+msgKey+", (no catalog entry for this error)";
    }
    MessageFormat f = new MessageFormat(s);
    return f.format(args);
  }

  protected void initCatalog() {

    // Alternates keys and patterns, and the final null ends the loop below, which reads entries
    // two at a time.
    String[] defaultCatalog = new String[] {
      "cycle",
        "\nTime: {0} {1}",

      "host",
        "\nHost: {0}",

      "dial",
        "  -Dial-",

      "gw",
        "  -ScsiGateway-",

      "status",
        "    {0}",
        
      "error",
        "    *** {0}",

      "trace",
        "    === {0}",

      null
    };

    m_catalog = new Properties();

    String catalogFile = System.getProperty("HostStatus.catalog");

    // Built-in text is used only when the property is unset or blank. A catalog file replaces it
    // fully, so keys missing from the file hit the error line in getMessage.
    if (catalogFile == null || catalogFile.trim().equals("")) {
      for (int i = 0; defaultCatalog[i] != null; i += 2) {
        m_catalog.put(defaultCatalog[i],defaultCatalog[i+1]);
      }
      return; // ------- eof void -------------------------

    } else {
      try {
        FileInputStream in = new FileInputStream(catalogFile);
        m_catalog.load(in);
        in.close();

      } catch (Exception ee) {
        // An unreadable catalog file ends the program, since no message could be printed without
        // it.
        System.err.println("Cannot load catalog \""+catalogFile+"\" "+ee.toString());
        System.exit(1);
      }
    }
  }


  //  
  //  ConnectionDrone: accesses connection via thread to avoid hangs
  // 

  private class ConnectionDrone extends Thread {
    // 
    // constants

    public final static int NOT_STARTED = 0;
    /**
     * The state values count up as the worker gets further and double as indexes into STATES.
     */
    public final static int CLIENT_FRAMEWORK = 1;
    public final static int LOGIN_ERROR = 2;
    public final static int COMPONENT_MGR = 3;
    public final static int COMPONENT_INTERFACE = 4;
    public final static int CONNECTION_ACHIEVED = 5;

    /**
     * Must keep the same order as the state constants, since getStateText indexes it by state.
     */
    private final String[] STATES = new String[] {
      "Not Started",
      "Acquired Client framework, waiting for login",
      "JCore login Error",
      "Acquired Component Mgr",
      "Achieved Component Interface",
      "Connection achieved"
    };

    // 
    // variables

    protected volatile int m_state = NOT_STARTED;
    /**
     * Written by the worker thread and read by the caller after join; it is read only when the
     * state shows it was stored.
     */
    protected Object m_connection = null;
    protected String m_host;
    protected String m_service;
    protected String m_component;
    protected boolean m_verbose = false;
    protected String m_errorMsg;

    // 
    // constructor
    ConnectionDrone(
      boolean verbose,
      String host, 
      String service, 
      String component) {
        m_verbose = verbose;
        m_host = new String(host);
        m_service = new String(service);
        m_component = new String(component);
    }

    // 
    // utility #1

    public int getDroneState() {
      return m_state;
    }

    public String getStateText(int state) {
      try {
        // An index outside the array is caught and gives text such as "Unknown state: 7".
        return STATES[state];
      } catch (Throwable t) {
        return "Unknown state: "+Integer.toString(state);
      }
    }

    // 
    // utility #2

    public Object getConnection() {
      return m_connection;
    }

    public String getErrorMsg() {
      return m_errorMsg;
    }

    // 
    // utility #3
    protected void say(String message) {
      System.out.println("Drone: "+message);
    }

    // 
    // main worker thread method (runtime)

    public void run() {

      if (m_verbose) {
        say(m_host+": "+m_service+"/"+m_component);
      }

      ServiceDescriptor target = new ServiceDescriptor();
      target.setStringValue("SERVER_HOST", m_host);
      target.setStringValue("SERVICE_NAME", m_service);

      ProfileDictionary profile = new ProfileDictionary();

      // A NO_UPDATE value of "true" is passed in the login profile for this framework connection.
      profile.setStringValue("NO_UPDATE", "true");
      if (m_verbose) {
        profile.setBooleanValue("VERBOSE", true);
      }

      ClientFramework cf = new ClientFramework(profile, target);
      m_state = CLIENT_FRAMEWORK;

      // A nonzero return ends the thread with LOGIN_ERROR, which the caller reports as a timeout
      // with that state's text.
      int rc = cf.waitForLogon();
      // 0 means the logon succeeded
      if (rc != 0) {
        m_errorMsg = "JCore login failed: "+ClientFramework.getLoginResultMsg(rc);
        m_state = LOGIN_ERROR;
        return; // (break - eof thread)
      }

      ClientComponentMgr cmgr = cf.getComponentMgr();
      m_state = COMPONENT_MGR;

      if (m_verbose) {
        Vector v = cmgr.listServerInterfaces();
        say(v.toString());
      }

      // The component interface may be null, in which case connectTo prints m_errorMsg and returns
      // null.
      m_connection = cmgr.getServerInterface(m_component);
      m_state = COMPONENT_INTERFACE;

      cf.shutdown();
      // Set last, after shutdown, so the caller never sees CONNECTION_ACHIEVED before m_connection
      // is stored.
      m_state = CONNECTION_ACHIEVED;

      // interface remains in m_connection (must try/catch connection I/O - please)

      return;
    }
  }

}
