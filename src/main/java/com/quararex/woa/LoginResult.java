/*
 * Carries a login's result code and token; LoginService sets the token only when the code is 0.
 */
package com.quararex.woa;

/**
 * 登录结果：code为0时token有效，否则是服务器或网络的错误码
 */
public class LoginResult {

	public int code;
	public String token;
}
