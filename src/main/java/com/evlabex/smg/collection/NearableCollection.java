/*
 * Holds Nearable results in nearables; with no constructor declared, Java supplies the default
 * one.
 */
package com.evlabex.smg.collection;

import com.evlabex.smg.core.Collection;
import com.evlabex.smg.model.Nearable;

import java.util.List;

public class NearableCollection extends Collection<Nearable> {
    public List<Nearable> nearables;
}
