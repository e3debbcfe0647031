/*
 * Holds one page of Shop results; Collection.getList("shops") reads the public shops field
 * reflectively.
 */
package com.evlabex.smg.collection;

import com.evlabex.smg.core.Collection;
import com.evlabex.smg.model.Shop;

import java.util.List;

public class ShopCollection extends Collection<Shop> {

    public List<Shop> shops;

    public ShopCollection() {

    }

}
