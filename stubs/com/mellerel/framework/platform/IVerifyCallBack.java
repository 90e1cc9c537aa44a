/*
 * Stand-in for the channel framework that loads the plugin (not served): the answer of its login
 * verify service.
 */
package com.mellerel.framework.platform;

public interface IVerifyCallBack {
    void callBack(int resultType, String message);
}
