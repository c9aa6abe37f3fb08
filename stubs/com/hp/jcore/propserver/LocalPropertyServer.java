// Stand-in: part of a small replacement of the outside component framework. Reads property DBs
// from this side's property folder and reaches the server's.
package com.hp.jcore.propserver;

import com.hp.jcore.framework.JCoreUnicastRemoteObject;
import com.hp.jcore.framework.ServerIF;
import com.hp.jcore.framework.ServiceManager;
import com.hp.jcore.util.PropertyDB;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;

/**
 * The property server component: "SERVER_PROPERTY_SERVER" on a server,
 * "CLIENT_PROPERTY_SERVER" on a client. DBs are files in the property folder, the system
 * property <code>jcore.property.dir</code> (default <code>config</code>).
 */
public class LocalPropertyServer {

    public static final String PROPERTY_DIR = "jcore.property.dir";

    private ServerIF m_server;
    private File m_dir;

    /**
     * @param server the server a client is logged on to; null on the server itself
     */
    public LocalPropertyServer(ServerIF server) {
        m_server = server;
        m_dir = new File(System.getProperty(PROPERTY_DIR, "config"));
    }

    /** The folder this side's DBs are read from. */
    public File getPropertyDir() {
        return m_dir;
    }

    /**
     * The named DB read from this side's property folder (the file name, else name + ".prp");
     * null when there is no such file.
     *
     * @exception IOException the file cannot be read
     */
    public PropertyDB getLocalDB(String name) throws IOException {
        File f = new File(m_dir, name);
        if (!f.isFile())
            f = new File(m_dir, name + ".prp");
        return f.isFile() ? new PropertyDB(f) : null;
    }

    /**
     * The server's named DB, null when the server has none. On the server this side's DB,
     * freshly read.
     */
    public PropertyDBIF getServerDB(String name) throws RemoteException {
        if (m_server != null)
            return m_server.getServerDB(name);
        try {
            PropertyDB db = getLocalDB(name);
            return (db == null) ? null : new DBServer(db);
        } catch (RemoteException e) {
            throw e;
        } catch (IOException e) {
            throw new RemoteException("Cannot read property DB " + name, e);
        }
    }

    /**
     * A server's DB as a remote object. A relative scan folder is taken as relative to the
     * property folder the DB was read from.
     */
    public class DBServer extends JCoreUnicastRemoteObject implements PropertyDBIF {

        private static final long serialVersionUID = 1L;
        private PropertyDB m_db;

        public DBServer(PropertyDB db) throws RemoteException {
            super(ServiceManager.getSuggestedRemotePort());
            m_db = db;
        }

        public String getString(String subkey, String key) {
            return m_db.getString(subkey, key);
        }

        public void scanFilespec(String dir, String spec) {
            boolean asGiven = (dir == null || new File(dir).isAbsolute());
            m_db.scanFilespec(asGiven ? dir : new File(m_dir, dir).getPath(), spec);
        }

        public PropertyDB makePropertyDB() {
            return m_db;
        }
    }
}
