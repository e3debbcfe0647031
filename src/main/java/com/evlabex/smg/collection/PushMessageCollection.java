/*
 * Holds one page of PushMessage results in a field named push_messages, the exact string getList
 * must be given.
 */
package com.evlabex.smg.collection;

import com.evlabex.smg.core.Collection;
import com.evlabex.smg.model.PushMessage;

import java.util.List;

	public class PushMessageCollection extends Collection<PushMessage> {
		
		public List<PushMessage> push_messages;
		
		public PushMessageCollection() {
			
		}
	}
