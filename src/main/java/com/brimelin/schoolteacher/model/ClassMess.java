/*
 * Read-only class record. MainActivity labels each class by joining its grade name and class name,
 * and filters contacts by its classID.
 */
package com.brimelin.schoolteacher.model;

/**
 * 班级
 */
public class ClassMess {

	private int classID;
	private String classCode;
	private String gradeName;
	private String className;

	public int getClassID() {
		return classID;
	}

	public String getClassCode() {
		return classCode;
	}

	public String getGradeName() {
		return gradeName;
	}

	public String getClassName() {
		return className;
	}
}
