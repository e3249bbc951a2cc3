/*
 * Builds request parameter maps that hold the current user's id under "userId", and leaves alone a
 * "userId" a caller already put there.
 */
package net.ralrivel.wepass.utils;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.wepass.manager.UserManager;

/**
 * 处理请求参数
 */
public class RequestParamsUtil {
	
	/**
	 * 填充userId
	 * @param map
	 */
	public static void fillUserId(Map<String,String> map){
		// A null map is ignored rather than filled.
		if(map == null){
			return;
		}
		if(!map.containsKey("userId")){
			map.put("userId", UserManager.getInstance().getCurrentUserId());
		}
	}
	
	/**
	 * 获取一个参数集合，并填充了userId
	 * @return 填充了userId的参数Map
	 */
	public static Map<String,String> getParamsMapper(){
		Map<String,String> map = new HashMap<String,String>();
		String currentUserId = UserManager.getInstance().getCurrentUserId();
		if(!map.containsKey("userId")){
			map.put("userId", currentUserId);
		}
		return map;
	}
}
