// Stand-in: a small working replacement of an outside object store's list type.
package com.hp.clay;

import java.util.ArrayList;

/**
 * A list of storable objects.
 */
public class StorableList extends ArrayList {

    private static final long serialVersionUID = 1L;
}
