/*
 * Declares an empty model type with no fields or methods.
 */
package com.brimelin.schoolteacher.model;

public class ContactsInfo {

}
