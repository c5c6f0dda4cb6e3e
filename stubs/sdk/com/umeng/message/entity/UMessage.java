// Stand-in for the Umeng push SDK's UMessage (com.umeng.message.entity): a push message with its
// custom key/value extras.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

	public Map<String, String> extra;

	public UMessage(Map<String, String> extra) {
		this.extra = extra;
	}
}
