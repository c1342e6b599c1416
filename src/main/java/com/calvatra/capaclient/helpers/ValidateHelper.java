/*
 * Checks sign-up and login input against length and format rules and records the outcome in
 * errMsg. The checks set errMsg only on failure and never reset it, so a caller runs clearMsg,
 * calls one or more checks, then reads errMsg; when several checks fail, the message from the last
 * failing one is kept.
 */
package com.calvatra.capaclient.helpers;

import android.content.Context;

import com.calvatra.capaclient.others.ERR;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateHelper {
	private static ValidateHelper instance = null;
	private static Context context;
	public String errMsg = ERR.NO_ERROR;

	/**
	 * 初始化验证器
	 * 
	 * @param ctx
	 */
	public static synchronized void initial(Context ctx) {
		// Only the first call creates the instance; sharedApi returns null before that.
		if (instance == null) {
			instance = new ValidateHelper(ctx);
		}
	}

	/**
	 * 返回一份验证器
	 * 
	 * @return
	 */
	public static ValidateHelper sharedApi() {
		return instance;
	}

	/**
	 * 构造，保存上下文
	 */
	public ValidateHelper(Context ctx) {
		context = ctx;
	}

	/**
	 * 清空错误
	 */
	public void clearMsg() {
		this.errMsg = ERR.NO_ERROR;
	}

	/**
	 * 邮箱地址验证
	 * 
	 * @param email
	 */
	public void emailCheck(String email) {
		// An empty string fails; null input throws NullPointerException, as it does in every check
		// here.
		if (!email.equals("")) {
			Pattern p = Pattern.compile("[\\w.+-]+@([\\w-]+\\.)+[A-Za-z]{2,}"); // 正则表达式
			Matcher m = p.matcher(email) ;
			if (!m.matches()) {
				this.errMsg = ERR.ERROR_EMAIL_FORMAT;
			}
		} else {
			this.errMsg = ERR.ERROR_EMAIL_FORMAT;
		}
	}

	/**
	 * 手机号长度验证
	 * 
	 * @param mobile
	 */
	public void mobileLengthCheck(String mobile) {
		if (!mobile.equals("")) {
			if (mobile.length() != 11) {
				this.errMsg = ERR.ERROR_MOBILE_LENGTH;
			}
		} else {
			this.errMsg = ERR.ERROR_MOBILE_LENGTH;
		}
	}

	/**
	 * 用户名长度验证
	 * 
	 * @param username
	 */
	public void usernameLengthCheck(String username) {
		if (!username.equals("")) {
			int length = username.length();
			// Length counts UTF-16 chars and allows 2 to 12 inclusive, e.g. a one-letter name
			// fails.
			if (length < 2 || length > 12) {
				this.errMsg = ERR.ERROR_USERNAME_LENGTH;
			}
		} else {
			this.errMsg = ERR.ERROR_USERNAME_LENGTH;
		}
	}

	/**
	 * 密码长度验证
	 * 
	 * @param password
	 */
	public void passwordLengthCheck(String password) {
		if (!password.equals("")) {
			int length = password.length();
			if (length < 6 || length > 12) {
				this.errMsg = ERR.ERROR_PASSWORD_LENGTH;
			}
		} else {
			this.errMsg = ERR.ERROR_PASSWORD_LENGTH;
		}
	}

	/**
	 * 密码重复验证
	 * 
	 * @param password
	 * @param password_repeat
	 */
	public void passwordRepeatCheck(String password, String password_repeat) {
		passwordLengthCheck(password);
		// The equality test runs only when errMsg is NO_ERROR, so an earlier unrelated failure or
		// a bad password length skips it.
		if (this.errMsg.equals(ERR.NO_ERROR)) {
			if (!password.equals("")) {
				if (!password.equals(password_repeat)) {
					this.errMsg = ERR.ERROR_PASSWORD_EQUAL;
				}
			}
		}
	}

	/**
	 * 输入长度验证
	 * 
	 * @param str
	 * @param length
	 */
	public void strLengthCheck(String str, int length) {
		if (!str.equals("")) {
			int strLength = str.length();
			if (strLength != length) {
				this.errMsg = ERR.ERROR_VALIDATION_LENGTH_INCORRECT;
			}
		} else {
			this.errMsg = ERR.ERROR_VALIDATION_LENGTH_INCORRECT;
		}
	}
	
	/**
	 * 短信验证码验证
	 * 
	 * @param str
	 * @param length
	 */
	public void smsCodeCheck(String str, int length) {
		if (!str.equals("")) {
			int strLength = str.length();
			if (strLength != length) {
				this.errMsg = ERR.ERROR_SMSCODE_LENGTH;
			}
		} else {
			this.errMsg = ERR.ERROR_SMSCODE_LENGTH;
		}
	}

	/**
	 * 用户登录验证
	 * 
	 * @param mobile
	 * @param password
	 */
	public void userLoginCheck(String mobile, String password) {
		mobileLengthCheck(mobile);
		// The password is checked as a 4-character SMS code; a code failure overwrites a mobile
		// failure.
		smsCodeCheck(password, 4);
	}

	/**
	 * 用户注册验证
	 * 
	 * @param username
	 * @param mobile
	 * @param smsCode
	 *            验证码
	 */
	public void userRegistCheck(String username, String mobile, String smsCode) {
		usernameLengthCheck(username);
		mobileLengthCheck(mobile);
		smsCodeCheck(smsCode, 4);

	}
	

}
