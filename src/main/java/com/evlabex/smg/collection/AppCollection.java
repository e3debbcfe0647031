/*
 * Holds one page of App results; its public apps field is what Collection.getList("apps") reads by
 * reflection.
 */
package com.evlabex.smg.collection;

import com.evlabex.smg.core.Collection;
import com.evlabex.smg.model.App;

import java.util.List;

public class AppCollection extends Collection<App> {
    public List<App> apps;

    public AppCollection() {

    }
}
