/*
 * Holds the user-facing message strings shown for network, data and input-validation failures,
 * plus one confirmation for a sent SMS code. Only text is held and none of the limits quoted in
 * the messages is checked here, so when a limit changes its message must be updated to match.
 */
package com.calvatra.capaclient.others;

/**
 * 错误提示相关
 */
public class ERR {

    public static final String NO_ERROR =                               "";                     //无错信息
    public static final String ERROR_JSONRESULT =                       "亲，数据错误，联系管理员吧~";       //结果非正常返回的错误
    public static final String ERROR_UNKNOW =                           "未知错误!";              //未知错误
    /**
     * Timeout and connection failures get separate texts, so the user can be told which one
     * occurred.
     */
    public static final String ERROR_NETWORK_TIMEOUT =                  "亲，连接不给力呀，连接超时~";          //网络错误
    public static final String ERROR_NETWORK_CONNECTION =               "亲，连接不给力呀，请检查网络连接~";    //网络错误
    public static final String ERROR_IMAGE_DOWNLOAD =                   "图片加载失败";                       //图片加载错误

    public static final String ERROR_VALIDATION_LENGTH_INCORRECT =      "输入长度不正确";                     //身份验证信息长度不正确

    public static final String ERROR_USERNAME_LENGTH =                  "用户名长度在2-12字符";    //用户名介于2-12之间
    public static final String ERROR_PASSWORD_EQUAL =                   "两次密码输入不一致";      //两次密码不一致
    public static final String ERROR_PASSWORD_LENGTH =                  "密码长度6-12位~";        //密码介于6-12之间
    public static final String ERROR_MOBILE_LENGTH =                    "手机号长度需要11位";      //手机号长度是11位
    public static final String ERROR_EMAIL_FORMAT =                     "邮件格式不正确";          //邮件格式不正确
    public static final String ERROR_MOBILE_FORMAT =                    "手机号码不合法";          //手机号格式不正确

    /**
     * Although it sits in ERR, this entry is a success notice rather than an error.
     */
    public static final String MESSAGE_SMSCODE_OK =                     "验证码已发送";            //验证码已发送
    public static final String ERROR_SMSCODE_LENGTH=                    "验证码长度4位";          //验证码必须为4位
}
