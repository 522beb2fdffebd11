/*
 * Turns JSON reply text into model objects with Gson, or pulls one named field out with org.json.
 * Each parse method builds a fresh Gson and passes a TypeToken so generic list element types
 * survive erasure. getDateByName catches its own parse errors, while the Gson methods let theirs
 * propagate.
 */
package com.brimelin.schoolteacher.http;

import com.brimelin.schoolteacher.model.ClassMess;
import com.brimelin.schoolteacher.model.ClassStudent;
import com.brimelin.schoolteacher.model.Classteacher;
import com.brimelin.schoolteacher.model.FailMessage;
import com.brimelin.schoolteacher.model.Info;
import com.brimelin.schoolteacher.model.RongcloudRet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {

	/**
	 * 解析登录
	 * @param jsonData
	 * @return
	 */
	public static Info parseToInfo(String jsonData) {
		// A null jsonData gives null; malformed text makes Gson throw an unchecked exception,
		// which is not caught here.
		Type listType = new TypeToken<Info>(){}.getType();
		Gson gson = new Gson();
		Info info = gson.fromJson(jsonData, listType);
		return info;
	}

	/**
	 * 解析错误返回信息
	 * @param jsonData
	 * @return
	 */
	public static FailMessage parseToFailMessage(String jsonData) {
		Type listType = new TypeToken<FailMessage>(){}.getType();
		Gson gson = new Gson();
		FailMessage info = gson.fromJson(jsonData, listType);
		return info;
	}
	
	/**
	 *  解析融云服务器返回结果
	 * @param jsonData
	 * @return
	 */
	public static RongcloudRet parseToRongcloudRet(String jsonData) {
		Type listType = new TypeToken<RongcloudRet>(){}.getType();
		Gson gson = new Gson();
		RongcloudRet info = gson.fromJson(jsonData, listType);
		return info;
	}
	
	/**
	 * 班级列表解析
	 * @param jsonData
	 * @return
	 */
	public static List<ClassMess> parseToClassMessList(String jsonData)  {
        // The anonymous TypeToken subclass keeps ArrayList<ClassMess> at runtime, so Gson builds
        // ClassMess elements rather than generic maps.
        Type listType = new TypeToken<ArrayList<ClassMess>>(){}.getType();
        Gson gson = new Gson();
        ArrayList<ClassMess> info = gson.fromJson(jsonData, listType);
        return info;
    }

	/**
	 * 家长列表
	 * @param jsonData
	 * @return
	 */
	public static List<ClassStudent> parseToClassStudent(String jsonData)  {
        Type listType = new TypeToken<ArrayList<ClassStudent>>(){}.getType();
        Gson gson = new Gson();
        ArrayList<ClassStudent> info = gson.fromJson(jsonData, listType);
        return info;
    }
	
	/**
	 * 老师列表
	 * @param jsonData
	 * @return
	 */
	public static List<Classteacher> parseToClassteachers(String jsonData)  {
        Type listType = new TypeToken<ArrayList<Classteacher>>(){}.getType();
        Gson gson = new Gson();
        ArrayList<Classteacher> info = gson.fromJson(jsonData, listType);
        return info;
    }
	
	/**
	 * 解析json
	 * @param res
	 * @param tag
	 * @return
	 */
	public static Object getDateByName(String res,String tag) {
		JSONObject jsonObject;
		Object object = null;
		try {
			jsonObject = new JSONObject(res);
			// A missing tag and an explicit JSON null both give null, e.g. tag data in
			// {"data":null}. Otherwise the raw org.json value comes back, such as a String, a
			// number, a JSONObject or a JSONArray.
			object = jsonObject.isNull(tag) ? null : jsonObject.get(tag);
		} catch (JSONException e) {
			// Unparsable res is logged and the method returns null, the same as a missing tag.
			e.printStackTrace();
		}
		return object;
	}

	
}
