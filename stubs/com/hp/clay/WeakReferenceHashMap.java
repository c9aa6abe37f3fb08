// Stand-in: a small working replacement of an outside map whose keys are held weakly.
package com.hp.clay;

import java.util.WeakHashMap;

/**
 * A Map whose keys are held weakly: an entry goes once nothing else refers to its key.
 */
public class WeakReferenceHashMap extends WeakHashMap {
}
