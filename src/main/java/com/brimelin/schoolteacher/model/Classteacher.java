/*
 * Holds a single teacher id for a class, with no setter or constructor.
 */
package com.brimelin.schoolteacher.model;

/**
 * 班级老师
 */
public class Classteacher {

	private int teacherID;

	public int getTeacherID() {
		return teacherID;
	}
}
