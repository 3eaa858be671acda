/*
 * Wraps one named, app-private SharedPreferences file that holds a user's login details. The
 * constructor opens the file and keeps a single Editor that every setter reuses. Each setter
 * writes one key and commits it synchronously before returning. Getters read straight from the
 * file and return an empty string, or false for the flag, when a key was never written.
 */
package com.lantador.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {

	 private SharedPreferences sp;  
	 private SharedPreferences.Editor editor;  
	 /**
	  * These are the key names stored on disk; renaming one leaves values already saved under the
	  * old key unreachable.
	  */
	 private String LOGIN_USER_NAME = "usermobile";
	 private String LOGIN_USER_FLAG = "userloginflag";
	 private String LOGIN_USER_COOKIE = "usertoken";
	 private String LOGIN_USER_ID = "userid";
	 private String LOGIN_USER_ICON = "usericon";
	 private String LOGIN_USER_SEX = "usersex";
	 private String LOGIN_USER_NICK = "nickname";  

	 /**
	  * The Editor is created here without a commit; because every setter commits, the lint warning
	  * is suppressed.
	  */
	 @SuppressLint("CommitPrefEdits")
	 public SharePreferenceUtil(Context context, String name){  
	  //本地私有，该文件只能被应用本身访问  
	     sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);  
	     //编辑器  
	     editor = sp.edit();  
	    }  
	 
	 public void setName(String Name){  
	  editor.putString(LOGIN_USER_NAME, Name);  
	  editor.commit();  
	 }  
	 
	 public String getName(){  
	  return sp.getString(LOGIN_USER_NAME, "");  
	 }
	 
	 public void setquiteflag(boolean quiteflag){  
	  editor.putBoolean(LOGIN_USER_FLAG, quiteflag);  
	  editor.commit();  
	 }  
	 
	 public boolean getquiteflag(){  
	  return sp.getBoolean(LOGIN_USER_FLAG, false);  
	 }
	 
	 public void setCookie(String Cookie){  
	  editor.putString(LOGIN_USER_COOKIE, Cookie);  
	  editor.commit();  
	 }  
	 
	 public String getCookie(){  
	  return sp.getString(LOGIN_USER_COOKIE, "");  
	 }
	 
	 public void setId(String Id){  
	  editor.putString(LOGIN_USER_ID, Id);  
	  editor.commit();  
	 }  
	 
	 public String getId(){  
	  return sp.getString(LOGIN_USER_ID, "");  
	 }
	 
	 public void setIcon(String Id){  
	  editor.putString(LOGIN_USER_ICON, Id);  
	  editor.commit();  
	 }  
	 
	 public String getIcon(){  
	  return sp.getString(LOGIN_USER_ICON, "");  
	 }
	 
	 public void setSex(String Id){  
	  editor.putString(LOGIN_USER_SEX, Id);  
	  editor.commit();  
	 }  
	 
	 public String getSex(){  
	  return sp.getString(LOGIN_USER_SEX, "");  
	 }
	 
	 public void setNickName(String NickName){  
	  editor.putString(LOGIN_USER_NICK, NickName);  
	  editor.commit();  
	 }  
	 
	 public String getNickName(){  
	  return sp.getString(LOGIN_USER_NICK, "");  
	 }
	 
}
