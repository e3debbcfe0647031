/*
 * Holds User results in a field named user, in the singular, so getList needs "user" to reach it.
 */
package com.evlabex.smg.collection;

import com.evlabex.smg.core.Collection;
import com.evlabex.smg.model.User;

import java.util.List;

public class UserCollection extends Collection<User> {

    public List<User> user;

    public UserCollection() {

    }
}
