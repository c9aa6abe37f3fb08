// Stand-in: part of a small replacement of the outside component framework. Holds a framework's
// components by name.
package com.hp.jcore.framework;

import java.util.Hashtable;

/**
 * The named components of one side (server or client) of a framework.
 */
public abstract class ComponentMgr {

    private JCoreFramework m_framework;
    private Hashtable m_components = new Hashtable();

    protected ComponentMgr(JCoreFramework framework) {
        m_framework = framework;
    }

    public JCoreFramework getFramework() {
        return m_framework;
    }

    /**
     * The local component registered under name, null when there is none.
     */
    public Object getInterface(String name) {
        return (name == null) ? null : m_components.get(name);
    }

    /**
     * Registers a local component under name; a null component removes the name.
     */
    public void addInterface(String name, Object component) {
        if (component == null)
            m_components.remove(name);
        else
            m_components.put(name, component);
    }

    /** The names of the local components. */
    protected java.util.Enumeration names() {
        return m_components.keys();
    }

    /**
     * The server's component of that name, null when there is none.
     */
    public abstract Object getServerInterface(String name);
}
