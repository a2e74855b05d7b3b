/*
 * Base callback pair for a request: success with a result object, or failure with a message and
 * the request object.
 */
package com.obronia.gjs.mvp.listener;

public interface RequestListener {
  void onSuccess(Object object);

  void onFailure(String msg, Object objectReq);
}
