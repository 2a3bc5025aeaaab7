package com.calranor.smartDialer;

/**
 * SQL fragments shared by the database callers.
 */
public class DBConstants {
	public static final String DELETE_DATA = "delete from ";
}
