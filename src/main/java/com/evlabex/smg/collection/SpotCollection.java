/*
 * Holds one page of Spot results; Collection.getList("spots") reads the public spots field
 * reflectively.
 */
package com.evlabex.smg.collection;

import com.evlabex.smg.core.Collection;
import com.evlabex.smg.model.Spot;

import java.util.List;

public class SpotCollection extends Collection<Spot> {

    public List<Spot> spots;

    public SpotCollection() {

    }
}
