/*
 * Shared base that holds the Context and the HttpRequestDao callback that subclasses set.
 */
package com.obronia.gjs.dao;

import android.content.Context;

public class BaseDao {

	protected Context context;
	protected HttpRequestDao dao;
}
