package com.hp.sanmgr.model;

import java.io.Serializable;

/**
 * A named filter over storage events, held as a filter specification.
 */
public class EventFilter implements Serializable {

    private String spec;

    public EventFilter(String spec) {
        // The spec is stored unparsed; nothing checks it here.
        this.spec = spec;
    }

    public String getSpec() {
        return spec;
    }
}
