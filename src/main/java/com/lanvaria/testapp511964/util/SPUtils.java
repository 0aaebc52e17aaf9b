/*
 * Wraps the private most_ynsp preferences file and stores one boolean flag under is_define, read
 * as false until set.
 */
package com.lanvaria.testapp511964.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
	
	private final String SP_NAME = "most_ynsp";

	private final String KEY_DEFINE = "is_define";
	
	private SharedPreferences sp;

	public SPUtils(Context context){
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}
	public SharedPreferences getSP(){
		return sp;
	}

    public boolean isDefine(){
    	return getSP().getBoolean(KEY_DEFINE,false);
    }
    
    public void setDefine(boolean isDefine){
    	// commit writes synchronously; its result is not returned.
    	getSP().edit().putBoolean(KEY_DEFINE,isDefine).commit();
    }
}
