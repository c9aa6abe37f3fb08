// Stand-in: part of a small replacement of the outside component framework. Describes a
// service: the settings a server publishes about itself and a client uses to find it.
package com.hp.jcore.framework;

import com.hp.jcore.util.ProfileDictionary;

/**
 * The settings that describe a service. Keys in use: SERVICE_NAME (the name the server is
 * bound under), SERVER_HOST (where a client looks for it), UniqueID (the server's identity),
 * DEMO_MODE and SPECIAL_LIC_MODE (boolean flags).
 */
public class ServiceDescriptor extends ProfileDictionary {

    private static final long serialVersionUID = 1L;
}
