/*
 * Paged result for BaiduChannel models that declares no list field, only Collection's paging
 * counters.
 */
package com.evlabex.smg.collection;

import com.evlabex.smg.core.Collection;
import com.evlabex.smg.model.BaiduChannel;

public class BaiduChannelCollection extends Collection<BaiduChannel> {

    public BaiduChannelCollection() {

    }
}
