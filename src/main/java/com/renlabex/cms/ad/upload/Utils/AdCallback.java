/*
 * Generic callback that passes an integer result code and typed data to its listener.
 */
package com.renlabex.cms.ad.upload.Utils;

public interface AdCallback <T>{
	public void onResult(int what,T data);

}
