/*
 * Serialises a HashMap into a flat JSON object string whose keys and values are all JSON strings.
 */
package com.galvoza.system.util;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HashMapToJsonUtil {

	/**
	 * HashMap集合转json
	 * @param map 为null时返回空字符串
	 * @return
	 */
    public static String hashMapToJson(HashMap map){
		String str = "";
		if(map != null){
			str += "{";
			Set entrys = map.entrySet();
	        for(Object entry:entrys) {
	        	Map.Entry e = (Map.Entry)entry;
	        	// quoted and escaped as JSON strings
	        	str += JSON.toJSONString(String.valueOf(e.getKey())) + ":";
	        	str += JSON.toJSONString(String.valueOf(e.getValue())) + ",";
	        }
	        // 去掉最后一个逗号（空map时没有逗号）
	        if (str.endsWith(",")) {
	        	str = str.substring(0, str.length() - 1);
	        }
			str += "}";
		}
		return str;
	}

}
