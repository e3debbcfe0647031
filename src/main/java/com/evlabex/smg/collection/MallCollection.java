/*
 * Holds one page of Mall results; Collection.getList("malls") reads the public malls field
 * reflectively.
 */
package com.evlabex.smg.collection;

import com.evlabex.smg.core.Collection;
import com.evlabex.smg.model.Mall;

import java.util.List;

public class MallCollection extends Collection<Mall> {

    public List<Mall> malls;

    public MallCollection() {

    }
}
