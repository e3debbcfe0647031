/*
 * Holds one page of Product results; getList must be given "products", the exact name of the
 * public field.
 */
package com.evlabex.smg.collection;

import com.evlabex.smg.core.Collection;
import com.evlabex.smg.model.Product;

import java.util.List;

public class ProductCollection extends Collection<Product> {

    public List<Product> products;

    public ProductCollection() {

    }
}
