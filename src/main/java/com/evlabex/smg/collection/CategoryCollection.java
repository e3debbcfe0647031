/*
 * Holds one page of Category results; getList must be given "categories", the exact name of the
 * public field.
 */
package com.evlabex.smg.collection;

import com.evlabex.smg.core.Collection;
import com.evlabex.smg.model.Category;

import java.util.List;

public class CategoryCollection extends Collection<Category> {
    public List<Category> categories;

    public CategoryCollection() {

    }
}
