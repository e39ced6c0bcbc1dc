/*
 * Abstract ContentProvider base holding one per-thread Boolean, which the shown code never sets.
 */
package com.ixlerel.dev494477.app701800;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider 
extends ContentProvider {

	private final ThreadLocal<Boolean> transactionActive = new ThreadLocal<Boolean>();
	
}
