/*
 * Keeps the connected and loginSuccess flags in ASmackHelper in step with the Smack connection and
 * logs each event. A close, an error close or a failed reconnect clears both flags, and a
 * successful reconnect sets both. When a stream error has the code conflict, it also asks the user
 * to log in again.
 */
package com.galriria.helper;

import com.galriria.common.utils.LogUtil;
import com.galriria.ui.SaveCallApplication;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;

class XMPPConnectionListener implements ConnectionListener {

    @Override
    public void connectionClosed() {
        LogUtil.writeLog("connectionClosed");

        ASmackHelper.connected = false;
        ASmackHelper.loginSuccess = false;

    }

    @Override
    public void connectionClosedOnError(Exception e) {
        LogUtil.writeLog("connectionClosedOnError Exception toString:" + e.toString());

        // Only an XMPPException carrying a stream error is examined; any other exception just
        // clears the flags.
        if (e instanceof XMPPException) {
            XMPPException xmppEx = (XMPPException) e;
            StreamError error = xmppEx.getStreamError();
            if (error != null) {
                String reason = error.getCode();
                if ("conflict".equals(reason)) {
                    LogUtil.writeLog("账号在其他地方登录或者被移除");

                    // Re-login is requested before the flags are cleared below.
                    SaveCallApplication.reLoginByUser();
                } else if ("system-shutdown".equals(reason)) {
                    // A system-shutdown error is only logged.
                    LogUtil.writeLog("服务器异常关闭");
                }
            }
        }
        ASmackHelper.connected = false;
        ASmackHelper.loginSuccess = false;
    }

    @Override
    public void reconnectingIn(int seconds) {
        // The reconnect countdown is only logged and leaves the flags as they are.
        LogUtil.writeLog("seconds:" + seconds);

    }

    @Override
    public void reconnectionSuccessful() {
        LogUtil.writeLog("reconnectionSuccessful");

        ASmackHelper.connected = true;
        ASmackHelper.loginSuccess = true;
    }

    @Override
    public void reconnectionFailed(Exception e) {
        LogUtil.writeLog("reconnectionFailed exception:" + e.getMessage());

        ASmackHelper.connected = false;
        ASmackHelper.loginSuccess = false;

    }

}
