// Stand-in for StringUtils of the utdid2 library bundled with the Umeng SDK
// (com.ta.utdid2.android.utils): null-or-empty string check.
package com.ta.utdid2.android.utils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
