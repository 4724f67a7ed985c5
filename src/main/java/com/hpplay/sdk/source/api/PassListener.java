/*
 * Callback that receives PassBean objects; bind passes a stored one to
 * SdkController.setPassListener.
 */
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.bean.PassBean;

public interface PassListener {
	
	 void onPass(PassBean passBean);

}
