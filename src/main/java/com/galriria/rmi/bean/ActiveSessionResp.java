/*
 * Holds a session response in three parts: a result, a config and a list of action strings, all
 * created in the constructor so that none is null.
 */
package com.galriria.rmi.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明名：登陆Response类
 */
public class ActiveSessionResp {
	
	public Result iResult = null;
	public Config iConfig = null;
	public List<String> iAction = null;
	
	public ActiveSessionResp() {
		iResult = new Result();
		iConfig = new Config();
		iAction = new ArrayList<String>();
	}
	
	/**
	 * Defaults stand until a value is set: code -1, next 3600, long connection 0 and uninstallable
	 * true. As an inner class, it needs an enclosing ActiveSessionResp.
	 */
	public class Result{
        public int iCode = -1;
		public int iNext = 3600;
		public int iUseLongConn = 0;
		public boolean iUninstallable = true;

        @Override
        public String toString() {
            return "Result [iCode=" + iCode + ", iNext=" + iNext + ", iUseLongConn=" + iUseLongConn + ", iUninstallable=" + iUninstallable
                    + "]";
        }
	}
	
	public class Config {
		public String iServerUrl = null;
		public String iServicePhone = null;
		/**
		 * The wrapper Boolean starts as null, so an unset flag can be told apart from false.
		 */
		public Boolean iUninstallable= null;
		public Boolean iSetStartupAutorun= null;
		public Boolean iForceStartupAutorun= null;
		public Boolean iSetCallerNumber = null;
		public Boolean iSetCallerDisplay = null;
		public String iPreferentialInfo = null;
		public String iUserRecommend = null;
		public Boolean iEnableSignIn = null;
	}
}
