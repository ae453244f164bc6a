/*
 * Reads the server's response envelope, whose status, msg and data fields are described below.
 * Each method parses the whole string again. On a JSON error it prints the stack trace and returns
 * null, or false for getStatus. getBean and getBeanlist turn JSON objects into instances of the
 * given class through one shared Gson.
 */
package com.talbenix.android.utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtli {
 //解析json数据的工具包
	 /*{           
		status: //1表示成功，0非法参数、-1请重新登录
		msg: string     // 提示错误消息或正确消息
		data: json object      // 封装的Json数据
		}*/
	private Gson gson = new Gson();
	
	
	public String getMsg(String StrJsonObj) {
		JSONObject json;
		String msg = null;
		try {
			json = new JSONObject(StrJsonObj);

			msg = json.getString("msg");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	public  boolean getStatus(String StrJsonObj)
	{
		JSONObject json;
		String status = null;
		 try {
			json = new JSONObject(StrJsonObj);

			status = json.getString("status");
			
			// org.json's getString turns a numeric 1 into "1", so status 1 and "1" both count as
			// success. 0, -1 or a missing field return false.
			if ("1".equals(status)) {
				return true;
			}
			
		 } catch (JSONException e) {
			e.printStackTrace();
		 }
		return false;
	}
	public JSONObject getData(String StrJsonObj){
		JSONObject json ;
		JSONObject data = null;
		try {
			json = new JSONObject(StrJsonObj);
			data = json.getJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return data;
	}
	public JSONArray getDatas(String StrJsonObj){
		JSONObject json ;
		JSONArray data = null;
		try {
			json = new JSONObject(StrJsonObj);
			data = json.getJSONArray("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	public Object getBean(JSONObject jsonobject,Class t){
		Object jsonobj = gson.fromJson(jsonobject.toString() ,t);

		return jsonobj;
	}
	public List<Object> getBeanlist(JSONArray jsonarray,Class t)
	{
		List<Object> ls = new ArrayList<>();
		try {			
			
			// If element i is not an object, the exception ends the loop and the list returned
			// holds only elements 0 to i-1.
			for (int i = 0; i < jsonarray.length(); i++) {
				
				JSONObject js = jsonarray.getJSONObject(i);
				String jsons = js.toString();
				Object jj = gson.fromJson(jsons,t);
				
				ls.add(jj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return ls;
	}
	
	
}
