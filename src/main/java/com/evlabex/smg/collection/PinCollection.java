/*
 * Holds one page of Pin results; Collection.getList("pins") reads the public pins field
 * reflectively.
 */
package com.evlabex.smg.collection;

import com.evlabex.smg.core.Collection;
import com.evlabex.smg.model.Pin;

import java.util.List;

public class PinCollection extends Collection<Pin> {

    public List<Pin> pins;

    public PinCollection() {

    }

}
