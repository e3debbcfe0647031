/*
 * Holds a single tag name, extends nothing, and reads the server URL into endPoint at class load.
 */
package com.evlabex.smg.model;

import com.evlabex.smg.annotations.Attribute;
import com.evlabex.smg.annotations.Mutable;
import com.evlabex.smg.client.SmgClient;

public class Tag {
    public static final String endPoint = SmgClient.getInstance()
            .getServerUrl();

    @Attribute
    @Mutable
    String name;
}
