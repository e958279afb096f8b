/*
 * Login reply: JsonParser fills these from same-named keys beside the envelope fields.
 */
package com.prinorio.net.datasource.login;

import com.prinorio.beans.UserBean;
import com.prinorio.net.AbstractNetData;

/** Reply of login. */
public class LoginData extends AbstractNetData {
    public String userCode;
    public String sessionId;
    public UserBean user;
}
