/*
 * Membership checks over lists of class students, users and class teachers, each matching on one
 * ID field rather than on object equality.
 */
package com.brimelin.schoolteacher.util;

import com.brimelin.schoolteacher.model.ClassStudent;
import com.brimelin.schoolteacher.model.Classteacher;
import com.brimelin.schoolteacher.model.Users;

import java.util.List;

public class MyArrayList {

	
	/** 
	 * 用于判断对象 是否存在列表
	 */
	public static boolean contains(ClassStudent classStudent,List<ClassStudent> listTemp) {
		// An empty list gives false. A match is any entry with the same parent ID.
		boolean b = false;
		for (ClassStudent temp : listTemp) {
			if(temp.getParentID() == classStudent.getParentID()){
				b = true;
				break;
			}
		}
		return b;
	}

	
	public static boolean contains(Users user,List<Users> listTemp) {
		boolean b = false;
		for (Users temp : listTemp) {
			// Uids are compared with equals, called on the list entry's uid.
			if(temp.getUid().equals( user.getUid())){
				b = true;
				break;
			}
		}
		return b;
	}
	
	public static boolean contains(Classteacher classteacher,List<Classteacher> listTemp) {
		boolean b = false;
		for (Classteacher temp : listTemp) {
			if(temp.getTeacherID() == classteacher.getTeacherID()){
				b = true;
				break;
			}
		}
		return b;
	}

}
