/*
 * Null-tolerant list checks: a null list counts as empty with size 0, so callers need no null test
 * of their own.
 */
package com.galvoza.system.util;

import java.util.List;

/**
 * 类描述：List工具
 */
public class ListUtils {

	/**
	 * @return null或者没有元素时为true
	 */
	public static <V> boolean isEmpty(List<V> sourceList) {
		return sourceList == null || sourceList.size() == 0;
	}

	/**
	 * @return null时为0
	 */
	public static <V> int getSize(List<V> sourceList) {
		return sourceList == null ? 0 : sourceList.size();
	}

}
