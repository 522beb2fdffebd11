/*
 * Holds one parent entry from the parent-list reply; Gson fills it by matching JSON keys to field
 * names exactly, such as NAME.
 */
package com.brimelin.schoolteacher.model;

public class ClassStudent {

	private String NAME;
	private int parentID;
	private String studentName;

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}
	
	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
}
