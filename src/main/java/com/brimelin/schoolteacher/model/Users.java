/*
 * Mutable contact row. ContactsPeopleAdatper draws type 1 as a bold golden class entry and treats
 * any other type as an ordinary contact.
 */
package com.brimelin.schoolteacher.model;

/**
 * 联系人：type 1 为班级（群组），0 为家长
 */
public class Users {

	private int type;
	private String name;
	private String uid;
	private int classId;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}
}
